/*
 * Robolectric tests of the jobs GameSdk hands to UFOGameLoginWebActivity. A call such as
 * switchAccount, updateEmail or updatePassword starts the page, and openPage builds it and loads
 * the login module. The test then makes the page's server request itself with post and passes the
 * reply to the matching JsInterface method, as the page's script would. The host's Result fires
 * only after the bridge method accepts the reply, so each test awaits it before checking the SDK
 * state. Other tests cover the page's WebViewClient link and error handling, the web dialog, the
 * welcome toast and UFOGameLoginService over a Messenger.
 */
package com.talnotro.loginsdk;

import static com.talnotro.loginsdk.SdkTestSupport.await;
import static com.talnotro.loginsdk.SdkTestSupport.freshSdk;
import static com.talnotro.loginsdk.SdkTestSupport.init;
import static com.talnotro.loginsdk.SdkTestSupport.post;
import static com.talnotro.sugarcity.CoreTestSupport.bridge;
import static com.talnotro.sugarcity.CoreTestSupport.openPage;
import static com.talnotro.sugarcity.CoreTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.talnotro.loginsdk.SdkTestSupport.Result;
import com.talnotro.loginsdk.activity.UFOGameLoginWebActivity;
import com.talnotro.loginsdk.activity.bridge.JsInterface;
import com.talnotro.loginsdk.activity.widget.LoginDialogManager;
import com.talnotro.loginsdk.activity.widget.ToastHelper;
import com.talnotro.loginsdk.resource.ResourceUtil;
import com.talnotro.loginsdk.service.UFOGameLoginService;
import com.talnotro.loginsdk.user.GameLoginUserStore;
import com.talnotro.loginsdk.user.UFOGameLoginUserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs that end on the login page: the page's own server calls are made as it makes them,
 * then the bridge methods it calls complete the job.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginWebFlowTest {

    /**
     * Registers the phone directly with the server, expecting a code of "0" as a string in the
     * JSON, then saves the credentials and logs in with them. The result is a registered,
     * logged-in user for tests that need one.
     */
    private static Activity registered(String phone, String password) throws Exception {
        Activity host = freshSdk();
        await(init(host));
        JSONObject reg = new JSONObject(post("/api/user/regist.do", "loginName=" + phone + "&registType=0&password=" + password));
        assertEquals("0", reg.getString("code"));
        UFOGameLoginUserInfo user = new UFOGameLoginUserInfo();
        user.setUsername(phone);
        user.setPassword(password);
        GameLoginUserStore.saveGameLoginUser(host, user);
        Result login = new Result();
        GameSdk.getInstance().login(host, login);
        assertEquals(0, (int) await(login).code);
        return host;
    }

    @Test
    public void switchAccountOpensSignUpAndCompletesThroughRegisterAndSetUserInfo() throws Exception {
        Activity host = freshSdk();
        await(init(host));
        Result visitor = new Result();
        GameSdk.getInstance().login(host, visitor);
        await(visitor);
        String visitorId = GameSdk.getInstance().getUserId(host);

        Result switched = new Result();
        GameSdk.getInstance().switchAccount(host, switched);
        UFOGameLoginWebActivity page = null;
        // The page starts asynchronously after switchAccount. peekNextStartedActivity looks
        // without consuming, so openPage can still take the same intent.
        for (int i = 0; i < 400 && page == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shadowOf(host).peekNextStartedActivity() != null) {
                page = openPage(host);
            }
            Thread.sleep(25);
        }
        // For a visitor the switch opens the sign-up route, under the hot-update base that
        // openPage hands the page.
        assertEquals("file:///data/hotUpdate/www/1/login/index.html#/signup", shadowOf(webView(page)).getLastLoadedUrl());
        // back on the page of an unregistered user goes to the host's back callback
        Result back = new Result();
        // Back is reported through the callback set here with code 2, not through the switched
        // result.
        GameSdk.getInstance().setCallback(back);
        page.onBackPressed();
        assertEquals(2, (int) back.code);

        // the page registers the visitor with a phone number, hands the reply over, then logs in
        JsInterface js = bridge(page);
        JSONObject reg = new JSONObject(post("/api/user/regist.do",
                "loginName=13900000002&registType=0&password=pw2&userId=" + visitorId));
        // registHandler is given the server reply with the form values the page sent added to it.
        reg.put("loginName", "13900000002").put("registType", "0").put("password", "pw2");
        js.registHandler(reg.toString());
        // Runs what registHandler posted to the main thread before the login reply is handed over.
        shadowOf(Looper.getMainLooper()).idle();
        String login = post("/api/user/login.do", "loginName=13900000002&password=pw2");
        // Handing the raw login reply and credentials to setUserInfo is what completes the switch
        // and fires switched.
        js.setUserInfo(login, "13900000002", "pw2", false);
        await(() -> switched.code != null);

        assertEquals(0, (int) switched.code);
        assertEquals(visitorId, GameSdk.getInstance().getUserId(host));
        assertTrue(GameSdk.getInstance().isUserRegister(host));
        // checkPassword compares against the password the SDK now holds, here the one passed to
        // setUserInfo.
        assertTrue(js.checkPassword("pw2"));
        assertEquals(visitorId, new JSONObject(js.getUserInfo()).getString("userId"));
    }

    @Test
    public void updateEmailEditsTheEmailAndLeavesThePhone() throws Exception {
        Activity host = registered("13900000003", "pw3");
        Result updated = new Result();
        GameSdk.getInstance().updateEmail(host, updated);
        UFOGameLoginWebActivity page = openPage(host);
        // updateEmail opens the edit route with type=email.
        assertTrue(shadowOf(webView(page)).getLastLoadedUrl().endsWith("#/edit?type=email"));

        String reply = post("/api/user/updateSdkUserInfo.do", "editType=EMAIL&editValue=new@mail.example");
        // As with registration, the handler gets the server reply with the edited field and its
        // new value added.
        bridge(page).updateSdkUserInfoHandler(new JSONObject(reply)
                .put("editType", "EMAIL").put("editValue", "new@mail.example").toString());
        await(() -> updated.code != null);

        assertEquals(0, (int) updated.code);
        // Only the email changes; the phone registered earlier is still returned.
        assertEquals("new@mail.example", GameSdk.getInstance().getUserInfo(host).getEmail());
        assertEquals("13900000003", GameSdk.getInstance().getUserInfo(host).getPhone());
    }

    @Test
    public void updatePasswordStoresTheNewPasswordForTheNextLogin() throws Exception {
        Activity host = registered("13900000004", "old4");
        Result updated = new Result();
        GameSdk.getInstance().updatePassword(host, updated);
        UFOGameLoginWebActivity page = openPage(host);
        // updatePassword opens the forget route with type=reset.
        assertTrue(shadowOf(webView(page)).getLastLoadedUrl().endsWith("#/forget?type=reset"));

        String reply = post("/api/user/updateSdkPassword.do", "loginName=13900000004&password=old4&newPassword=new4");
        // The new password is passed beside the reply. The later login succeeds only if it
        // replaced the stored one.
        bridge(page).updateSdkPasswordHandler(reply, "new4");
        await(() -> updated.code != null);
        assertEquals(0, (int) updated.code);

        Result again = new Result();
        GameSdk.getInstance().login(host, again);
        // Logs in with the stored credentials, which now carry the new password.
        assertEquals(0, (int) await(again).code);
    }

    @Test
    public void otherSitesOpenInTheBrowserAndAMissingPictureKeepsThePage() throws Exception {
        Activity host = registered("13900000007", "pw7");
        GameSdk.getInstance().updateEmail(host, new Result());
        UFOGameLoginWebActivity page = openPage(host);
        WebView web = webView(page);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // a link to another site leaves the page and its bridge for the browser
        client.shouldOverrideUrlLoading(web, "https://other.example/news");
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("#/edit?type=email"));
        assertEquals("https://other.example/news", shadowOf(page).getNextStartedActivity().getDataString());
        // A URL under the channel address set in freshSdk loads in the web view itself.
        client.shouldOverrideUrlLoading(web, "https://main.service.example/Smart/login/#/");
        assertEquals("https://main.service.example/Smart/login/#/", shadowOf(web).getLastLoadedUrl());

        // two pictures of the page are missing: the page stays
        for (int i = 0; i < 2; i++) {
            // isForMainFrame is false, marking a sub-resource. Two 404 replies for it must not
            // replace the URL the view last loaded.
            client.onReceivedHttpError(web, new WebResourceRequest() {
                public Uri getUrl() { return Uri.parse("https://main.service.example/Smart/login/logo.png"); }
                public boolean isForMainFrame() { return false; }
                public boolean isRedirect() { return false; }
                public boolean hasGesture() { return false; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
            }, new WebResourceResponse("image/png", "UTF-8", 404, "Not Found", null, null));
        }
        assertEquals("https://main.service.example/Smart/login/#/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageRejectedByTheServerChangesNothing() throws Exception {
        Activity host = registered("13900000005", "pw5");
        Result updated = new Result();
        GameSdk.getInstance().updatePassword(host, updated);
        UFOGameLoginWebActivity page = openPage(host);

        // The wrong current password makes the server reject the change. The handler must not fire
        // the callback, and the old password must stay valid.
        String reply = post("/api/user/updateSdkPassword.do", "loginName=13900000005&password=wrong&newPassword=x");
        bridge(page).updateSdkPasswordHandler(reply, "x");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(updated.code);
        assertTrue(bridge(page).checkPassword("pw5"));
    }

    @Test
    public void webDialogWelcomeToastAndLoginServiceWork() throws Exception {
        Activity host = registered("13900000006", "pw6");

        // The dialog is the latest one shown, and its web view, looked up by the resource name,
        // must have loaded the given URL.
        LoginDialogManager.getInstance().showWebViewDialog(host, "https://main.service.example/Smart/help");
        WebView dialogWeb = (WebView) ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getViewId(host, "ufogame_webview"));
        assertEquals("https://main.service.example/Smart/help", shadowOf(dialogWeb).getLastLoadedUrl());

        // The greeting is built from the name and read back from the toast's custom view.
        ToastHelper.getInstance().showWelcomeToast(host, "Ann", Toast.LENGTH_SHORT);
        TextView text = (TextView) ShadowToast.getLatestToast().getView()
                .findViewById(ResourceUtil.getViewId(host, "ufogame_welcome_content"));
        assertEquals("Welcome, Ann", text.getText().toString());

        // another game asks the game centre's service for its user
        Messenger service = new Messenger(Robolectric.buildService(UFOGameLoginService.class).create().get()
                .onBind(new Intent("com.talnotro.loginsdk.login_connection.action")));
        final UFOGameLoginUserInfo[] reply = new UFOGameLoginUserInfo[1];
        // A request with what 1 and another game's app key. The answer comes back to replyTo on
        // the main looper.
        Message request = Message.obtain(null, 1);
        Bundle data = new Bundle();
        data.putString("ufo_appkey", "OTHER_GAME");
        request.setData(data);
        request.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = (UFOGameLoginUserInfo) msg.getData().getSerializable("ufo_user_info");
            }
        });
        service.send(request);
        // Idling delivers the queued messages, so reply is set before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13900000006", reply[0].getUsername());
    }
}
