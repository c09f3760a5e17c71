/*
 * Exercises two content providers through the ContentResolver. One returns saved game rows
 * filtered by the app id in the URI path. The other adds or removes entries in the user's game
 * list by the app id in the URI. The first test saves a row with AppManager and reads it back
 * through a cursor. The second logs in, inserts and deletes through URIs, and polls MyGameManager
 * because the change is stored asynchronously.
 */
package com.talnotro.sugarcity.database.greendao.provider;

import static com.talnotro.sugarcity.CoreTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.talnotro.sugarcity.CoreTestSupport;
import com.talnotro.sugarcity.database.greendao.manager.AppManager;
import com.talnotro.sugarcity.database.greendao.manager.MyGameManager;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.MyGameApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The two providers other apps reach by URI: all games by app id, and my games added or removed by app id. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    /**
     * Linear scan comparing with appId as the receiver, so entries whose app id is null simply
     * don't match.
     */
    private static boolean has(List<MyGameApp> games, String appId) {
        for (MyGameApp game : games) {
            if (appId.equals(game.getAppId())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void allGamesAreQueriedByAppId() {
        Application app = RuntimeEnvironment.getApplication();
        App game = new App();
        game.setAppId("101");
        game.setName("Candy Run");
        new AppManager(app).saveApp(game);

        // The last path segment carries the app id; try-with-resources closes the cursor even when
        // an assertion fails.
        try (Cursor cursor = app.getContentResolver().query(Uri.parse("content://com.talnotro.sugarcity.allgames/appId/101"), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Candy Run", cursor.getString(cursor.getColumnIndex("NAME")));
            // Exactly one row shows the query is filtered by the id rather than returning every
            // saved game.
            assertEquals(1, cursor.getCount());
        }
    }

    @Test
    public void myGamesAreAddedFromTheServerAndRemovedByAppId() throws Exception {
        Application app = CoreTestSupport.loggedIn();
        ContentResolver resolver = app.getContentResolver();
        // No ContentValues are passed: the app id in the URI path is all the provider receives.
        resolver.insert(Uri.parse("content://com.sugarcity.mygame/appId/102"), null);
        await(() -> has(new MyGameManager(app).getAll(), "102"));
        // get(0) takes the first stored entry, which must carry its selected flag once added.
        assertTrue(new MyGameManager(app).getAll().get(0).isSelected());

        resolver.delete(Uri.parse("content://com.sugarcity.mygame/appId/102"), null, null);
        // Deleting by the same id must leave the list empty, not just drop the flag.
        await(() -> new MyGameManager(app).getAll().isEmpty());
    }
}
