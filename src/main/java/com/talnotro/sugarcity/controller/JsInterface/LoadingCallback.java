/*
 * Callback the web bridge calls when the page asks to hide its loading indicator.
 */
package com.talnotro.sugarcity.controller.JsInterface;

public interface LoadingCallback {
    void hide();
}
