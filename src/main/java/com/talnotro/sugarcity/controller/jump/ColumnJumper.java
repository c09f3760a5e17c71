/*
 * Builds the Intent that opens whatever a clicked column points to, choosing the target from the
 * column's special type parsed as an integer. Type 1 opens the column link in WebViewActivity,
 * type 2 opens GameDetailsActivity for an App carrying only the column's jump point as its id, and
 * type 3 opens AppListActivity as a topic list. Type 8 starts DiscoverActivity itself, so the
 * caller gets an empty Intent back. The caller should check the result before starting it, because
 * other codes, a parse failure or no network also give an Intent with no target.
 */
package com.talnotro.sugarcity.controller.jump;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.column.Column;
import com.talnotro.sugarcity.view.activity.AppListActivity;
import com.talnotro.sugarcity.view.activity.DiscoverActivity;
import com.talnotro.sugarcity.view.activity.GameDetailsActivity;
import com.talnotro.sugarcity.view.activity.WebViewActivity;

/**
 * 专栏统一跳转处理类
 *
 */

public class ColumnJumper {
    /**
     * 跳转
     * @param context 上下文
     * @param column 所点击专栏对象
     */
    public static Intent createJumpIntent(final Context context,final Column column) {
        // Created before the switch so every path, including an exception or an unknown type,
        // returns a non-null but possibly empty Intent.
        Intent intent =new Intent();
        try {
            // A null or non-numeric special type throws here; the catch below swallows it and the
            // empty Intent is returned.
            switch (Integer.parseInt(column.getSpecialType())) {
                // 跳转外部链接
                case 1:
                    // With no network the user only gets a toast and the Intent stays empty, so
                    // the caller must not treat it as startable.
                    if (NetworkUtils.isNetworkConnected(context)) {
                        String mode = "WEBVIEW";
                        if ("NATIVE".equals(mode)) {
                            Uri uri = Uri.parse(column.getJumpPoint());
                            intent.setAction("android.intent.action.VIEW");
                            intent.setData(uri);
                        } else {
                            intent.setClass(context, WebViewActivity.class);
                            // The web page reads the target address and title from these extras,
                            // and the column flag marks it as opened from a column.
                            intent.putExtra("extra_url", column.getJumpPoint());
                            intent.putExtra("extra_name", column.getName());
                            intent.putExtra("extra_column", true);
                        }
                    } else {
                        ToastUtils.showToastText(context.getApplicationContext(), context.getResources().getString(R.string.network_failed), Toast.LENGTH_SHORT);
                    }
                    break;

                case 2:
                    App app = new App();
                    app.setAppId(column.getJumpPoint());
                    Bundle bundle =new Bundle();
                    // The details screen gets a bare App with only its id set and reads it under
                    // this key, which must match the receiving screen's spelling exactly.
                    bundle.putSerializable("appdeatails", app);
                    intent.putExtras(bundle);
                    intent.setClass(context, GameDetailsActivity.class);
                    break;
                // 跳转到专题
                case 3:
                    intent.setClass(context, AppListActivity.class);
                    intent.putExtra("ID", column.getColumnId());
                    intent.putExtra("NAME", column.getName());
                    // Both theme values are fixed at 0 for columns, while the topic image and
                    // editor notes come from the column itself.
                    intent.putExtra("THEME_TYPE", 0);
                    intent.putExtra("THEME_STYLE", 0);
                    intent.putExtra("THEME_TOPIC_URL", column.getImgBig());
                    intent.putExtra("THEME_TOPIC_NOTES", column.getEditorNotes());
                    break;
                // 直接打开发现页，返回的 intent 保持为空
                case 8:
                    Intent discoverIntent = new Intent();
                    discoverIntent.setClass(context, DiscoverActivity.class);
                    // Started here with the caller's context, so a non-Activity context needs the
                    // usual new-task flag for this call to succeed.
                    context.startActivity(discoverIntent);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

}
