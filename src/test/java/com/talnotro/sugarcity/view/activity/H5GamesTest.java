/*
 * Opens the H5 games screen the way the home tab does, and checks that playing a game is recorded
 * on the server and then shows a recent tab. The test counts upload requests before the play tap
 * and waits for that count to grow. It then opens a second screen, because the first one loaded
 * its tabs before any game was played.
 */
package com.talnotro.sugarcity.view.activity;

import static com.talnotro.sugarcity.view.activity.GamesTestSupport.await;
import static com.talnotro.sugarcity.view.activity.GamesTestSupport.received;
import static com.talnotro.sugarcity.view.activity.GamesTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.talnotro.sugarcity.CoreTestSupport;
import com.talnotro.sugarcity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The H5 games screen: its tabs by label, playing a game, and the recent tab it then shows. */
@RunWith(RobolectricTestRunner.class)
public class H5GamesTest {

    /**
     * Both openings use the same extras (category id 301, name, theme type 0, style 1), so only
     * the recorded play differs between them.
     */
    private static H5Activity open(Application app) {
        // as the home tab's H5 category opens it
        Intent intent = new Intent(app, H5Activity.class);
        intent.putExtra("ID", "301");
        intent.putExtra("NAME", "H5 games");
        intent.putExtra("THEME_TYPE", 0);
        intent.putExtra("THEME_STYLE", 1);
        return Robolectric.buildActivity(H5Activity.class, intent).setup().get();
    }

    @Test
    public void tabsListTheGamesAndAPlayedGameJoinsTheRecentTab() throws Exception {
        final Application app = CoreTestSupport.loggedIn();
        final H5Activity h5 = open(app);
        final String recent = app.getString(R.string.tab_recent_h5);
        await(() -> texts(h5).contains("Bubble Pop"));
        // The recent tab's label is absent before any play, so its later appearance comes from the
        // upload.
        assertFalse(texts(h5).contains(recent));

        // The request count persists across tests, so only growth past this value counts as this
        // play's upload.
        final int uploads = received("/SugarCity/api/userManageGames/uploadMyGames");
        h5.findViewById(R.id.tv_actionPlay).performClick();
        Intent play = shadowOf(h5).getNextStartedActivity();
        assertEquals(H5PlayActivity.class.getName(), play.getComponent().getClassName());
        H5PlayActivity page = Robolectric.buildActivity(H5PlayActivity.class, play).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        // The play page loads the game's address into its WebView during setup, without waiting.
        assertEquals("https://main.service.example/SugarCity/h5/play.html?game=903", shadowOf(web).getLastLoadedUrl());

        await(() -> received("/SugarCity/api/userManageGames/uploadMyGames") > uploads);
        final H5Activity again = open(app);
        await(() -> texts(again).contains(recent));
    }
}
