/*
 * Holds app-wide constants: the base package string, which is passed through PasswordUtils.decode
 * once at class load, and two enums whose toString returns their numeric code as text.
 */
package com.talnotro.sugarcity.common.configs;

import com.talnotro.sugarcity.common.utils.PasswordUtils;

public class Constant {
    public static final String basePackage = PasswordUtils.decode("com.talnotro.sugarcity");      // 应用包名

    /**
     *广告类型
     */
    public enum AdsType{
        SPLASH(1),
        BANNER(2),
        PUSH(3);

        private int value;

        private AdsType(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // SPLASH prints as "1" and BANNER as "2", so a value can be dropped straight into a
            // string parameter.
            return String.valueOf(value);
        }
    }

    /**
     * 推荐游戏类型: the featured game and the common grid of the shortcut screen
     */
    public enum AppType{
        RECOMMEND(1),
        COMMON(2);

        private int value;

        private AppType(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }
}
