/*
 * Walks the search screen from opening to results against GamesTestSupport's test server, which
 * starts before each test. Opening with THEME_TYPE 0 shows the hot games. Setting a query without
 * submitting it fills the suggestion list. Firing the editor action on the SearchView's inner text
 * field submits the word, which shows a BestChoiceFragment with the results and hides the
 * suggestions.
 */
package com.talnotro.sugarcity.view.activity;

import static com.talnotro.sugarcity.view.activity.GamesTestSupport.await;
import static com.talnotro.sugarcity.view.activity.GamesTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.view.fragment.BestChoiceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search: the hot games first, suggestions while typing, the results of a submitted word. */
@RunWith(RobolectricTestRunner.class)
public class SearchGameTest {

    @Before
    public void setUp() throws Exception {
        // Starting the server before each test gives the hot list, suggestions and results the
        // same games every run.
        GamesTestSupport.testServer();
    }

    @Test
    public void hotGamesThenSuggestionsThenResults() throws Exception {
        // as the home tab's search button opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchGameActivity.class);
        intent.putExtra("THEME_TYPE", 0);
        final SearchGameActivity activity = Robolectric.buildActivity(SearchGameActivity.class, intent).setup().get();
        await(() -> texts(activity).contains("Old Racer"));

        SearchView search = (SearchView) activity.findViewById(R.id.search_view);
        // false means the text changes without a submit, so only suggestions load.
        search.setQuery("farm", false);
        // the suggestion list under the box: only the matching game
        final ListView suggestions = (ListView) activity.findViewById(R.id.search_result_list);
        // Of the games on the server, only one matches farm.
        await(() -> suggestions.isShown() && suggestions.getAdapter().getCount() == 1);
        assertEquals("Sugar Farm", ((App) suggestions.getAdapter().getItem(0)).getName());

        // The SearchView's own text field is found by the platform id search_src_text. Calling
        // onEditorAction(0) on it submits the query the way the keyboard's action key would.
        TextView box = (TextView) search.findViewById(search.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null));
        box.onEditorAction(0);
        // the results page, with the APK's size under the name
        await(() -> texts(activity).contains("20.00MB"));
        Fragment shown = null;
        // The loop keeps the last visible fragment in the manager's list, so that is the one the
        // assertion checks.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            shown = fragment.isVisible() ? fragment : shown;
        }
        assertTrue(shown instanceof BestChoiceFragment);
        // Once results show, the suggestion list is hidden.
        assertFalse(activity.findViewById(R.id.search_result_list).isShown());
        assertTrue(texts(activity).contains("Sugar Farm"));
    }
}
