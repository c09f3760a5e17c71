/*
 * Reports downloads through GameUpload.uploadGame and reads them back with MyGameApps.queryMyApps;
 * both answer through callbacks, so each helper stores the callback's value in an AtomicReference
 * and polls with await until it is set. Each test starts from CoreTestSupport.loggedIn and covers
 * a plain report, a report sent with an expired session id, and a refused report that is kept in
 * preferences for a later try.
 */
package com.talnotro.sugarcity.controller.MyGames;

import static com.talnotro.sugarcity.CoreTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talnotro.loginsdk.UFOGameSdkManager;
import com.talnotro.sugarcity.CoreTestSupport;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.model.app.MyGameApp;
import com.talnotro.sugarcity.model.app.MyGameApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** A started download is reported to "my games" through the request layer, whose session refresh it rests on. */
@RunWith(RobolectricTestRunner.class)
public class GameUploadTest {

    /**
     * The boxed Boolean stays null until the callback runs, so null means "no answer yet" and the
     * returned value is the upload's true or false.
     */
    private static Boolean upload(Application app, String appId) throws Exception {
        AtomicReference<Boolean> result = new AtomicReference<>();
        GameUpload.uploadGame(app, appId, result::set);
        await(() -> result.get() != null);
        return result.get();
    }

    private static List<MyGameApp> myGames(Application app) throws Exception {
        AtomicReference<OnFinishSelectEvent> reply = new AtomicReference<>();
        // Asks for the user's games with the arguments 0, 1 and 100 as given, and fails the test
        // unless the reply code is "0".
        new MyGameApps(app, MyGameApp.class).queryMyApps(0, 1, 100, reply::set);
        await(() -> reply.get() != null);
        assertEquals("0", reply.get().code);
        return reply.get().data;
    }

    @Test
    public void startedDownloadIsAddedToMyGames() throws Exception {
        Application app = CoreTestSupport.loggedIn();
        assertTrue(upload(app, "102"));
        List<MyGameApp> games = myGames(app);
        assertEquals(1, games.size());
        assertEquals("com.example.sugarfarm", games.get(0).getPackageName());
    }

    @Test
    public void expiredSessionIsRefreshedAndTheReportSentAgain() throws Exception {
        Application app = CoreTestSupport.loggedIn();
        // With the session id set to "expired" the upload must still succeed and the id must
        // change, showing a refresh followed by a resend.
        UFOGameSdkManager.getInstance().setSid("test", "expired");
        assertTrue(upload(app, "101"));
        assertFalse("expired".equals(UFOGameSdkManager.getInstance().getSid()));
        assertEquals("101", myGames(app).get(0).getAppId());
    }

    @Test
    public void refusedReportIsKeptForTheNextTry() throws Exception {
        Application app = CoreTestSupport.loggedIn();
        // App "999" is refused; its id must be kept in the upload_failed_apps set of the my_games
        // preferences, and nothing is listed.
        assertFalse(upload(app, "999"));
        assertTrue(app.getSharedPreferences("my_games", 0).getStringSet("upload_failed_apps", null).contains("999"));
        assertTrue(myGames(app).isEmpty());
    }
}
