/*
 * Drives the profile screen under Robolectric against the test server. Each test logs a user in,
 * builds the activity, and waits until the screen's own reload has stored a user through
 * UserManager before it touches any view. The gender test follows one value through the whole
 * trip: it is chosen in a dialog and saved, then cleared locally, then read back after a fresh
 * loadUserInfo. The other tests send an avatar file through onActivityResult, read the QR encoder
 * intent, and edit the nickname, phone and e-mail through the login SDK's web page and its bridge.
 * The last test checks the rows that stay shut for an account logged in by phone and password.
 */
package com.talnotro.sugarcity.view.activity;

import static com.talnotro.sugarcity.CoreTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talnotro.loginsdk.activity.UFOGameLoginWebActivity;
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

/** The profile: the user's fields from the login, a field saved on the server, the avatar upload, the QR code entry, the registered user's nickname, phone and e-mail, the rows an account run by Google keeps shut. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {

    /** Opened from the "me" tab with a visitor logged in, as after the app's start. */
    private static MyProfileActivity open() throws Exception {
        // The login must come before show, because show waits for a stored user of whoever is
        // logged in.
        CoreTestSupport.loggedIn();
        return show();
    }

    /** The screen for the user logged in, once its own reload (a login) has saved that user. */
    private static MyProfileActivity show() throws Exception {
        // setup() runs the activity through create, start and resume, so the screen's reload
        // starts here. The wait below lets that asynchronous reload store its user before any test
        // reads the screen.
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        await(() -> new UserManager(profile).loadUser() != null);
        return profile;
    }

    @Test
    public void genderIsSavedOnTheServerAndComesBackWithTheNextLogin() throws Exception {
        MyProfileActivity profile = open();
        TextView name = (TextView) profile.findViewById(R.id.gamer_name);
        // The name row must match the nickname the login SDK holds, and a visitor's nickname
        // begins with Guest.
        assertEquals(GameSdk.getInstance().getUserInfo(profile).getNickName(), name.getText().toString());
        assertTrue(name.getText().toString().startsWith("Guest"));

        // Tapping the row opens a choice dialog. Clicking female sends the change, and the label
        // changes only after the reply comes back, which is why the test waits below.
        profile.findViewById(R.id.profile_gender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.female).performClick();
        TextView gender = (TextView) profile.findViewById(R.id.gamer_gender);
        await(() -> profile.getString(R.string.gamer_female).equals(gender.getText().toString()));
        // After the female choice, the stored user's getEmail returns the code "1". The same code
        // comes back later as the SDK's gender.
        assertEquals("1", new UserManager(profile).loadUser().getEmail());

        // The stored users are cleared and the label is blanked, so the values checked below can
        // only come from a new login. loadUserInfo reloads, and the wait ends once that reload has
        // stored a user again.
        new UserManager(profile).clearUsers();
        gender.setText("");
        profile.loadUserInfo();
        await(() -> new UserManager(profile).loadUser() != null);
        // Gender "1" from the SDK and the female text on the label show that the server kept the
        // choice, not only the local store.
        assertEquals("1", GameSdk.getInstance().getUserInfo(profile).getGender());
        assertEquals(profile.getString(R.string.gamer_female), gender.getText().toString());
    }

    @Test
    public void croppedAvatarIsUploadedAndAnEmptyOneRefused() throws Exception {
        MyProfileActivity profile = open();
        // This static flag marks a finished upload. It must still be false after the empty file,
        // and the wait further down ends when the second upload turns it true.
        Utils.testEnabled = false;
        File head = new File(profile.getExternalFilesDir(null), "head.jpg");
        // The file is created empty on purpose, so the first upload attempt is refused with the
        // upload_image_error toast.
        new FileOutputStream(head).close();
        // Request code 3 with RESULT_OK hands the file in the external files directory to the
        // upload.
        profile.onActivityResult(3, Activity.RESULT_OK, new Intent());
        await(() -> profile.getString(R.string.upload_image_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Utils.testEnabled);

        try (FileOutputStream out = new FileOutputStream(head)) {
            // Four bytes make the file non-empty, so the same request is accepted this time.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        profile.onActivityResult(3, Activity.RESULT_OK, new Intent());
        await(() -> Utils.testEnabled);
        // A fresh login reloads the user. A photo URL ending in .jpg shows the server stored the
        // uploaded image.
        profile.loadUserInfo();
        await(() -> GameSdk.getInstance().getUserInfo(profile).getPhotoUrl().endsWith(".jpg"));
        // The flag is static, so it is set back to false and later tests start from the same
        // value.
        Utils.testEnabled = false;
    }

    @Test
    public void qrCodeEntryOpensTheEncoderWithTheAccount() throws Exception {
        MyProfileActivity profile = open();
        profile.findViewById(R.id.profile_qr_code).performClick();
        // getNextStartedActivity returns the intent Robolectric recorded for the tap. No encoder
        // screen is actually launched.
        Intent encode = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.talnotro.sugarcity.action.ENCODE", encode.getAction());
        assertEquals("QR_CODE", encode.getStringExtra("ENCODE_FORMAT"));
        // ENCODE_DATA is a JSON string. Only the presence of an account key is checked, not its
        // value.
        assertTrue(JSON.parseObject(encode.getStringExtra("ENCODE_DATA")).containsKey("account"));
    }

    @Test
    public void registeredUserEditsNicknameAndOnTheLoginSdkPagePhoneAndEmail() throws Exception {
        CoreTestSupport.loggedIn();
        // The visitor is registered from a plain host activity before the screen is built, so show
        // waits for the registered user and the edit rows are open to it.
        CoreTestSupport.register(Robolectric.buildActivity(Activity.class).setup().get(), "13955500012", "pw12");
        MyProfileActivity profile = show();

        // The name row opens a dialog with a text field. Its OK button sends the nickname, and the
        // label changes once the reply arrives.
        CoreTestSupport.tap(profile.findViewById(R.id.profile_name));
        Dialog nickname = ShadowDialog.getLatestDialog();
        ((EditText) nickname.findViewById(R.id.edit_information)).setText("Sugar Fan");
        nickname.findViewById(R.id.select_ok).performClick();
        TextView name = (TextView) profile.findViewById(R.id.gamer_name);
        await(() -> "Sugar Fan".equals(name.getText().toString()));

        // each row opens the login SDK's page, which sends the new value and hands the reply to its bridge
        String[][] edits = {{"PHONE", "13912345678"}, {"EMAIL", "fan@mail.example"}};
        // rows[i] pairs with edits[i]: the phone row with PHONE, the e-mail row with EMAIL.
        int[] rows = {R.id.profile_phone, R.id.profile_email};
        for (int i = 0; i < 2; i++) {
            CoreTestSupport.tap(profile.findViewById(rows[i]));
            UFOGameLoginWebActivity page = CoreTestSupport.openPage(profile);
            // The page URL ends with the lowercased edit type, so each row opens its own edit
            // route on the SDK page.
            assertTrue(shadowOf(CoreTestSupport.webView(page)).getLastLoadedUrl().endsWith("#/edit?type=" + edits[i][0].toLowerCase()));
            JSONObject reply = JSON.parseObject(CoreTestSupport.post("/api/user/updateSdkUserInfo.do",
                    "editType=" + edits[i][0] + "&editValue=" + edits[i][1]));
            // editType and editValue are added to the server's reply, so the bridge handler gets
            // the result and the edited value in one JSON string.
            reply.put("editType", edits[i][0]);
            reply.put("editValue", edits[i][1]);
            CoreTestSupport.bridge(page).updateSdkUserInfoHandler(reply.toJSONString());
        }
        TextView phone = (TextView) profile.findViewById(R.id.gamer_phone);
        TextView email = (TextView) profile.findViewById(R.id.gamer_email);
        // Both labels mask part of the value. Each keeps its first three characters and hides the
        // next four behind asterisks: an 11-digit phone shows 3 digits, 4 stars, then its last 4.
        await(() -> "139****5678".equals(phone.getText().toString()) && "fan****l.example".equals(email.getText().toString()));
    }

    @Test
    public void anAccountRunByGoogleKeepsItsNicknamePhoneAndEmailRowsShut() throws Exception {
        // This logs in a saved account by phone and password through the login SDK, not as a
        // visitor.
        RewardTestSupport.loggedIn("13900000011", "sweet11");
        // the screen's own reload ends before the test does, so its answer cannot reach the next test
        MyProfileActivity profile = show();
        // For this account the name row cannot be clicked and the phone and e-mail rows are GONE,
        // so none of the edits tested above can be started.
        assertFalse(profile.findViewById(R.id.profile_name).isClickable());
        assertEquals(View.GONE, profile.findViewById(R.id.profile_phone).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.profile_email).getVisibility());
    }
}
