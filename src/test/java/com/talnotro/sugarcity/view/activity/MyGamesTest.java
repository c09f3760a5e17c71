/*
 * Checks the my-games screen against the user's game list on the server. After a fresh download
 * manager and a login, games 102 and 101 are uploaded and only app 101's package is installed, at
 * version code 1. The screen is then opened the way MyGamesHelper chooses. The installed tab must
 * list Candy Run and not Sugar Farm, and update-all must download and install it again. The
 * unfinished tab must list only Sugar Farm until its delete button removes it on the server.
 */
package com.talnotro.sugarcity.view.activity;

import static com.talnotro.sugarcity.view.activity.GamesTestSupport.await;
import static com.talnotro.sugarcity.view.activity.GamesTestSupport.received;
import static com.talnotro.sugarcity.view.activity.GamesTestSupport.texts;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;

import ape.game.download.DownloadTestSupport;

import com.talnotro.sugarcity.CoreTestSupport;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.controller.MyGames.GameUpload;
import com.talnotro.sugarcity.controller.MyGames.MyGamesHelper;
import com.talnotro.sugarcity.view.fragment2.MyGamesFragment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** My games: the installed and the unfinished tab from the user's games on the server; deleting one. */
@RunWith(RobolectricTestRunner.class)
public class MyGamesTest {

    /**
     * The game is uploaded to the user's list, and the wait lasts until the callback has given any
     * result, true or false. This way each upload is answered before the next request.
     */
    private static void upload(Application app, String appId) throws Exception {
        AtomicReference<Boolean> done = new AtomicReference<>();
        GameUpload.uploadGame(app, appId, done::set);
        await(() -> done.get() != null);
    }

    @Test
    public void tabsSplitTheGamesByInstallUpdateAllAndDelete() throws Exception {
        DownloadTestSupport.start();
        Application app = CoreTestSupport.loggedIn();
        upload(app, "102");
        upload(app, "101");
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.candyrun";
        installed.versionCode = 1;
        // Only the Candy Run package is installed, at version code 1, which is below the listed
        // version 3.
        shadowOf(app.getPackageManager()).installPackage(installed);

        // as a screen's "download" menu item opens it: no download pending, the installed tab first
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper starts the games screen for this host with the tab it picks. The wait covers
        // a start that comes only after later looper passes.
        MyGamesHelper.navigateByInstallState(host);
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        final MyGamesActivity activity = Robolectric.buildActivity(MyGamesActivity.class, intent).setup().get();
        await(() -> texts(activity).contains("Candy Run"));
        assertFalse(texts(activity).contains("Sugar Farm"));

        // "update all": the installed game is older than the listed version 3, so it is downloaded again
        final int downloads = received("/download/game.apk");
        activity.findViewById(R.id.update_all).performClick();
        await(() -> received("/download/game.apk") > downloads);
        // Skips over any other started activities until one with the APK type shows that the
        // download was handed to the installer.
        GamesTestSupport.awaitInstall();

        // the unfinished tab holds the game not installed
        ((ViewPager) activity.findViewById(R.id.fragment_home_phone_pager)).setCurrentItem(1);
        // Switching the pager to page 1 lets it create the second fragment, which pageOf finds by
        // its class.
        final View unfinished = pageOf(activity, MyGamesFragment2.class);
        await(() -> texts(unfinished).contains("Sugar Farm"));
        assertFalse(texts(unfinished).contains("Candy Run"));

        final int removals = received("/SugarCity/api/userManageGames/removeMyGames");
        // findViewById returns the first delete button in the tab's view tree; with one game
        // listed, that button is Sugar Farm's.
        unfinished.findViewById(R.id.games_item_delete).performClick();
        await(() -> received("/SugarCity/api/userManageGames/removeMyGames") > removals
                && !texts(unfinished).contains("Sugar Farm"));
    }

    /**
     * Returns the view of the first fragment of the given type held by the fragment manager. The
     * test fails if the pager has not created such a fragment.
     */
    private static View pageOf(MyGamesActivity activity, Class<?> type) {
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
