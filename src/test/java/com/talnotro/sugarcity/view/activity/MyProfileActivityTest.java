package com.talnotro.sugarcity.view.activity;

import static com.talnotro.sugarcity.CoreTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravimex.hotupdate.model.ModuleSet;
import com.talnotro.loginsdk.activity.UFOGameLoginWebActivity;
import com.talnotro.loginsdk.activity.bridge.JsInterface;
import com.talnotro.loginsdk.resource.ResourceUtil;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.CoreTestSupport;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.database.greendao.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** The profile: the user's fields from the login, a field saved on the server, the avatar upload, the QR code entry, a new phone through the login SDK. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {

    /** Opened from the "me" tab with a visitor logged in, as after the app's start. */
    private static MyProfileActivity open() throws Exception {
        CoreTestSupport.loggedIn();
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        await(() -> new UserManager(profile).loadUser() != null);
        return profile;
    }

    @Test
    public void genderIsSavedOnTheServerAndComesBackWithTheNextLogin() throws Exception {
        MyProfileActivity profile = open();
        TextView name = (TextView) profile.findViewById(R.id.gamer_name);
        assertEquals(GameSdk.getInstance().getUserInfo(profile).getNickName(), name.getText().toString());
        assertTrue(name.getText().toString().startsWith("Guest"));

        profile.findViewById(R.id.profile_gender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.female).performClick();
        TextView gender = (TextView) profile.findViewById(R.id.gamer_gender);
        await(() -> profile.getString(R.string.gamer_female).equals(gender.getText().toString()));
        assertEquals("1", new UserManager(profile).loadUser().getEmail());

        new UserManager(profile).clearUsers();
        gender.setText("");
        profile.loadUserInfo();
        await(() -> new UserManager(profile).loadUser() != null);
        assertEquals("1", GameSdk.getInstance().getUserInfo(profile).getGender());
        assertEquals(profile.getString(R.string.gamer_female), gender.getText().toString());
    }

    @Test
    public void croppedAvatarIsUploadedAndAnEmptyOneRefused() throws Exception {
        MyProfileActivity profile = open();
        Utils.testEnabled = false;
        File head = new File(profile.getExternalFilesDir(null), "head.jpg");
        new FileOutputStream(head).close();
        profile.onActivityResult(3, Activity.RESULT_OK, new Intent());
        await(() -> profile.getString(R.string.upload_image_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Utils.testEnabled);

        try (FileOutputStream out = new FileOutputStream(head)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        profile.onActivityResult(3, Activity.RESULT_OK, new Intent());
        await(() -> Utils.testEnabled);
        profile.loadUserInfo();
        await(() -> GameSdk.getInstance().getUserInfo(profile).getPhotoUrl().endsWith(".jpg"));
        Utils.testEnabled = false;
    }

    @Test
    public void qrCodeEntryOpensTheEncoderWithTheAccount() throws Exception {
        MyProfileActivity profile = open();
        profile.findViewById(R.id.profile_qr_code).performClick();
        Intent encode = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.talnotro.sugarcity.action.ENCODE", encode.getAction());
        assertEquals("QR_CODE", encode.getStringExtra("ENCODE_FORMAT"));
        assertTrue(JSON.parseObject(encode.getStringExtra("ENCODE_DATA")).containsKey("account"));
    }

    @Test
    public void newPhoneIsEnteredOnTheLoginSdkPageAndShownMasked() throws Exception {
        CoreTestSupport.loggedIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MySettingsActivityTest.registeredAndLoggedOut(host, "13955500012");
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        await(() -> new UserManager(profile).loadUser() != null);
        assertEquals(android.view.View.VISIBLE, profile.findViewById(R.id.profile_phone).getVisibility());

        profile.findViewById(R.id.profile_phone).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        UFOGameLoginWebActivity page = Robolectric.buildActivity(UFOGameLoginWebActivity.class, intent).setup().get();
        ModuleSet modules = new ModuleSet();
        modules.putModule("login", "login/index.html");
        page.onResult("file:///data/hotUpdate/www/1/", modules);
        WebView web = (WebView) page.findViewById(ResourceUtil.getViewId(page, "ufogame_login_web"));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("#/edit?type=phone"));

        // the page sends the new number to the server and hands the reply to its bridge
        HttpURLConnection conn = (HttpURLConnection) new URL("https://main.service.example/SugarCity/api/user/updateSdkUserInfo.do").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Cookie", "JSESSIONID=" + GameSdk.getInstance().getSid());
        try (OutputStream out = conn.getOutputStream()) {
            out.write("editType=PHONE&editValue=13912345678".getBytes("UTF-8"));
        }
        JSONObject reply = JSON.parseObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        reply.put("editType", "PHONE");
        reply.put("editValue", "13912345678");
        ((JsInterface) shadowOf(web).getJavascriptInterface("android")).updateSdkUserInfoHandler(reply.toJSONString());
        TextView phone = (TextView) profile.findViewById(R.id.gamer_phone);
        await(() -> "139****5678".equals(phone.getText().toString()));
    }
}
