/*
 * Robolectric tests of GameSdk's public login calls. Each test resets the SDK through
 * SdkTestSupport.freshSdk and runs initSdk, then drives login, refresh or exit while polling for
 * callback results. loginAs saves a username and password in GameLoginUserStore first, so the
 * login that follows takes the password path. The visitor test saves no user and gets an
 * unregistered id. Asserts read the SharedPreferences the SDK writes to show that stored values
 * start with "SP_" and do not hold the plain text. The visitor test also checks the retention
 * table in LoginDatabase.
 */
package com.talnotro.loginsdk;

import static com.talnotro.loginsdk.SdkTestSupport.await;
import static com.talnotro.loginsdk.SdkTestSupport.freshSdk;
import static com.talnotro.loginsdk.SdkTestSupport.init;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.talnotro.loginsdk.SdkTestSupport.Result;
import com.talnotro.loginsdk.activity.UFOGameLoginWebActivity;
import com.talnotro.loginsdk.data.LoginDatabase;
import com.talnotro.loginsdk.user.GameLoginUserStore;
import com.talnotro.loginsdk.user.UFOGameLoginUserInfo;
import com.talnotro.loginsdk.user.UserProfile;
import com.talnotro.loginsdk.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/** Init, the three logins, the session queries and refresh, against the stand-in's user endpoints. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginSdkTest {

    /**
     * Credentials are saved after init completes and before any login, so the next login in the
     * test uses them.
     */
    private static Activity loginAs(String username, String password) throws Exception {
        Activity activity = freshSdk();
        await(init(activity));
        UFOGameLoginUserInfo user = new UFOGameLoginUserInfo();
        user.setUsername(username);
        user.setPassword(password);
        GameLoginUserStore.saveGameLoginUser(activity, user);
        return activity;
    }

    @Test
    public void initChecksItsArgumentsReportsSuccessAndLooksUpTheCountry() throws Exception {
        Activity activity = freshSdk();
        Result missing = new Result();
        // A null second argument must fail with -1. The code is read without waiting, so the
        // callback has to fire before initSdk returns.
        GameSdk.getInstance().initSdk(activity, null, false, new com.talnotro.loginsdk.open.LoginConfig(), missing);
        assertEquals(-1, (int) missing.code);

        assertEquals(0, (int) await(init(activity)).code);
        // The country id is filled in after init's callback, so the test polls for it instead of
        // reading it once.
        await(() -> "US".equals(UFOGameSdkManager.getInstance().getCountryId()));
    }

    @Test
    public void visitorIsCreatedThenLogsInByUserIdAndGetsOneRetentionRowUploaded() throws Exception {
        Activity activity = freshSdk();
        Result notInit = new Result();
        // Login before init must answer -2 before the call returns, since no wait precedes the
        // assert.
        GameSdk.getInstance().login(activity, notInit);
        assertEquals(-2, (int) notInit.code);
        await(init(activity));

        assertEquals(0, (int) await(login(activity)).code);
        String visitorId = GameSdk.getInstance().getUserId(activity);
        String firstSid = GameSdk.getInstance().getSid();
        assertFalse(visitorId.isEmpty());
        assertFalse(GameSdk.getInstance().isUserRegister(activity));
        // the user id is kept AES-encrypted
        String stored = activity.getSharedPreferences("ugogame_login_user_data", 0).getString("userid", "");
        assertTrue(stored, stored.startsWith("SP_") && !stored.contains(visitorId));

        // A second login reuses the stored visitor: the user id stays the same, but the session id
        // changes.
        assertEquals(0, (int) await(login(activity)).code);
        assertEquals(visitorId, GameSdk.getInstance().getUserId(activity));
        assertNotEquals(firstSid, GameSdk.getInstance().getSid());

        // Polls until exactly one row exists for today's date and its is_upload is 1, so two
        // logins on one day leave a single row.
        await(() -> {
            try (Cursor c = LoginDatabase.getInstance(activity).getDatabase().rawQuery(
                    "select is_upload from UserRetentionRate where date=?", new String[]{DateUtils.getDate()})) {
                return c.getCount() == 1 && c.moveToFirst() && c.getInt(0) == 1;
            }
        });
    }

    @Test
    public void passwordLoginStoresSessionAndProfileForTheStateQueries() throws Exception {
        Activity activity = loginAs("13800000001", "secret1");

        assertEquals(0, (int) await(login(activity)).code);
        UserProfile profile = GameSdk.getInstance().getUserInfo(activity);
        assertEquals("10001", GameSdk.getInstance().getUserId(activity));
        assertEquals("Player One", profile.getNickName());
        // an account of the SDK's own, not one run by Google or Facebook
        assertFalse(GameSdk.getInstance().isLoggedIn(activity));
        assertTrue(GameSdk.getInstance().isUserRegister(activity));
        assertTrue(GameSdk.getInstance().isRealNameValidation(activity));
        assertEquals("Li Lei 110101199001011234", GameSdk.getInstance().getRealNameInfo(activity));
        String nick = activity.getSharedPreferences("ufogame_login_user_info", 0).getString("nick_name", "");
        assertTrue(nick, nick.startsWith("SP_"));
        String password = activity.getSharedPreferences("ugogame_login_user_data", 0).getString("userpassword", "");
        assertTrue(password, password.startsWith("SP_") && !password.contains("secret1"));

        String sid = GameSdk.getInstance().getSid();
        Result refreshed = new Result();
        // refreshSid must answer 0 and replace the session id read just before it.
        GameSdk.getInstance().refreshSid(activity, refreshed);
        assertEquals(0, (int) await(refreshed).code);
        assertNotEquals(sid, GameSdk.getInstance().getSid());

        // the game centre keeps its session when the game exits
        sid = GameSdk.getInstance().getSid();
        // exitGame must leave the session id unchanged.
        GameSdk.getInstance().exitGame(activity);
        assertEquals(sid, GameSdk.getInstance().getSid());
    }

    @Test
    public void wrongPasswordReopensTheSignInPageAndStoresNoSession() throws Exception {
        Activity activity = loginAs("13800000001", "not-the-password");
        Result result = login(activity);

        Intent page = null;
        // The sign-in page is started only after the server rejects the password, so this polls
        // for it. On timeout page stays null and the next line fails.
        for (int i = 0; i < 400 && page == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            page = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(25);
        }
        assertEquals(UFOGameLoginWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("#/signin", page.getStringExtra("sub_url"));
        // The login callback must not have fired, and getSid gives an empty string rather than
        // null.
        assertNull(result.code);
        assertEquals("", GameSdk.getInstance().getSid());
    }

    /**
     * Starts a login without waiting; the caller passes the Result to await or inspects it later.
     */
    private static Result login(Activity activity) {
        Result result = new Result();
        GameSdk.getInstance().login(activity, result);
        return result;
    }
}
