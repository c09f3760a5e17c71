/*
 * Opens each game-list activity with the intent extras its callers supply and waits until the game
 * names served for that list appear on screen. Each list loads its games asynchronously after
 * setup, so every check first polls the screen's visible texts with await. The developer list is
 * also checked for what it leaves out, and the HTML5 list test taps a play button and inspects the
 * intent it starts.
 */
package com.talnotro.sugarcity.view.activity;

import static com.talnotro.sugarcity.view.activity.GamesTestSupport.await;
import static com.talnotro.sugarcity.view.activity.GamesTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talnotro.sugarcity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game lists, each opened as its starter in the code opens it, show the stand-in's games. */
@RunWith(RobolectricTestRunner.class)
public class AppListScreensTest {

    @Before
    public void setUp() throws Exception {
        // Every list's games come from what this prepares, so it must run before any activity is
        // built.
        GamesTestSupport.testServer();
    }

    @Test
    public void columnMoreListsTheColumnsGames() throws Exception {
        // as the home tab's "more" of a column opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppListActivity.class);
        // ID picks the column whose games are requested; NAME becomes the title, which the later
        // check for Hot games relies on.
        intent.putExtra("ID", "c1");
        intent.putExtra("NAME", "Hot games");
        // THEME_FROM is set only for the column list; the category intents built by list() omit
        // it.
        intent.putExtra("THEME_FROM", 0);
        intent.putExtra("THEME_TYPE", 0);
        intent.putExtra("THEME_STYLE", 1);
        // setup() runs create, start, resume and makes the activity visible, so its request is
        // already under way when this returns.
        final AppListActivity activity = Robolectric.buildActivity(AppListActivity.class, intent).setup().get();
        // Once the awaited name is shown, the title and the other name are asserted without
        // further polling.
        await(() -> texts(activity).contains("Sugar Farm"));
        assertTrue(texts(activity).contains("Hot games"));
        assertTrue(texts(activity).contains("Candy Run"));
    }

    /**
     * Builds the intent a category shortcut sends: the category id as ID, its title as NAME, and
     * the same THEME_TYPE 0 and THEME_STYLE 1 as the column list.
     */
    private static Intent list(Class<? extends Activity> screen, String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("ID", id);
        intent.putExtra("NAME", name);
        intent.putExtra("THEME_TYPE", 0);
        intent.putExtra("THEME_STYLE", 1);
        return intent;
    }

    @Test
    public void categoryListsShowTheCategorysGames() throws Exception {
        // as the home tab's first and second category shortcuts open them
        final NewAppListActivity newList = Robolectric.buildActivity(NewAppListActivity.class,
                list(NewAppListActivity.class, "1", "Casual")).setup().get();
        // Category 1 must list both Old Racer and Candy Run, while category 2 is checked only for
        // Sugar Farm.
        await(() -> texts(newList).contains("Old Racer"));
        assertTrue(texts(newList).contains("Candy Run"));
        final PopularAppListActivity popular = Robolectric.buildActivity(PopularAppListActivity.class,
                list(PopularAppListActivity.class, "2", "Strategy")).setup().get();
        await(() -> texts(popular).contains("Sugar Farm"));
    }

    @Test
    public void developerListShowsTheDevelopersGames() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeveloperAppListActivity.class);
        // The developer list is keyed by CREATOR instead of ID; NAME is only its title.
        intent.putExtra("CREATOR", "Sweet Studio");
        intent.putExtra("NAME", "Sweet Studio");
        final DeveloperAppListActivity activity = Robolectric.buildActivity(DeveloperAppListActivity.class, intent)
                .setup().get();
        await(() -> texts(activity).contains("Old Racer"));
        assertTrue(texts(activity).contains("Candy Run"));
        // Sugar Farm's absence shows the list is filtered by creator rather than showing every
        // game.
        assertTrue(!texts(activity).contains("Sugar Farm"));
    }

    @Test
    public void h5ListPlaysTheTappedGame() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlListActivity.class);
        intent.putExtra("NAME", "H5 games");
        final HtmlListActivity activity = Robolectric.buildActivity(HtmlListActivity.class, intent).setup().get();
        await(() -> texts(activity).contains("Bubble Pop"));
        // findViewById returns the first matching play button in the hierarchy, so the game tapped
        // is the first one listed.
        activity.findViewById(R.id.tv_actionPlay).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5PlayActivity.class.getName(), play.getComponent().getClassName());
        // The play address carries the game id 903 as a query parameter, and play_h5 must be true
        // for the player screen.
        assertEquals("https://main.service.example/SugarCity/h5/play.html?game=903", play.getStringExtra("extra_url"));
        assertTrue(play.getBooleanExtra("play_h5", false));
    }
}
