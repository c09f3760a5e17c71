package com.talnotro.sugarcity.view.activity;

import static com.talnotro.sugarcity.view.activity.GamesTestSupport.await;
import static com.talnotro.sugarcity.view.activity.GamesTestSupport.texts;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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
    public void setUp() {
        GamesTestSupport.testServer();
    }

    @Test
    public void columnMoreListsTheColumnsGames() throws Exception {
        // as the home tab's "more" of a column opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppListActivity.class);
        intent.putExtra("ID", "c1");
        intent.putExtra("NAME", "Hot games");
        intent.putExtra("THEME_FROM", 0);
        intent.putExtra("THEME_TYPE", 0);
        intent.putExtra("THEME_STYLE", 1);
        final AppListActivity activity = Robolectric.buildActivity(AppListActivity.class, intent).setup().get();
        await(() -> texts(activity).contains("Sugar Farm"));
        assertTrue(texts(activity).contains("Hot games"));
        assertTrue(texts(activity).contains("Candy Run"));
    }
}
