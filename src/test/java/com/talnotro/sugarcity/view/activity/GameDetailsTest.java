/*
 * Opens the game details screen with a partly filled App, as a list would hand it over, and checks
 * that the fuller record fetched for that id is shown. It follows a screenshot tap into the image
 * gallery and builds that gallery from the passed intent. It then takes request counts, taps
 * install and waits for both the my-games upload and the APK fetch before waiting for the install.
 * A second test checks that the video player shows the video id taken from a long and a short
 * link.
 */
package com.talnotro.sugarcity.view.activity;

import static com.talnotro.sugarcity.view.activity.GamesTestSupport.await;
import static com.talnotro.sugarcity.view.activity.GamesTestSupport.received;
import static com.talnotro.sugarcity.view.activity.GamesTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import ape.game.download.DownloadTestSupport;

import com.talnotro.sugarcity.CoreTestSupport;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.view.adapter.GalleryAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** A game's details from the stand-in, its download button, its screenshots and its video. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailsTest {

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void detailsShowTheServedGameAndTheButtonDownloadsIt() throws Exception {
        // Download support is started before the install tap, which relies on it to fetch the APK.
        DownloadTestSupport.start();
        // The install adds the game to the user's games on the server, which needs a logged-in
        // session.
        CoreTestSupport.loggedIn();
        // as a list hands over the tapped game
        App listed = new App();
        listed.setAppId("101");
        listed.setName("Candy Run");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailsActivity.class);
        // The extra key must match the activity's own spelling exactly, or the screen gets no
        // game.
        intent.putExtra("appdeatails", listed);
        final GameDetailsActivity activity = Robolectric.buildActivity(GameDetailsActivity.class, intent).setup().get();
        // the served copy: its download count, size and description
        await(() -> texts(activity).contains("Run through the candy town and collect sugar."));
        // The served download count is shown grouped with a comma, and the size with two decimals
        // and MB.
        assertTrue(texts(activity).contains("12,000"));
        assertTrue(texts(activity).contains("10.00MB"));
        // a screenshot opens the gallery at that picture
        ((View) activity.findViewById(R.id.review_image).getParent()).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), gallery.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<GalleryAdapter.GalleryImg> images = (List<GalleryAdapter.GalleryImg>) gallery.getSerializableExtra("images");
        // The picture named 101-1 sits at index 1, so the gallery list holds one entry before it.
        assertEquals("https://main.service.example/SugarCity/shots/101-1.png", images.get(1).url);
        ImageDetailActivity pictures = Robolectric.buildActivity(ImageDetailActivity.class, gallery).setup().get();
        assertTrue(pictures.findViewById(R.id.picture_viewpager).isShown());

        View install = activity.findViewById(R.id.app_install);
        assertEquals(View.VISIBLE, install.getVisibility());

        // Counts are read before the tap so the later checks only see requests the tap caused.
        final int uploads = received("/SugarCity/api/userManageGames/uploadMyGames");
        final int downloads = received("/download/game.apk");
        install.performClick();
        // the game joins "my games" on the server, then its APK is fetched
        await(() -> received("/download/game.apk") > downloads);
        // The upload count is checked without polling because the APK fetch, already awaited,
        // comes after it.
        assertTrue(received("/SugarCity/api/userManageGames/uploadMyGames") > uploads);
        GamesTestSupport.awaitInstall();
    }

    @Test
    public void videoPlayerLoadsTheLinkedVideo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamesVideoPlayer.class);
        // In the long form the id is the v query parameter.
        intent.putExtra("videourl", "https://www.youtube.com/watch?v=bubble903");
        final GamesVideoPlayer player = Robolectric.buildActivity(GamesVideoPlayer.class, intent).setup().get();
        await(() -> texts(player).contains("bubble903"));
        // a short link holds the id as its path
        intent.putExtra("videourl", "https://youtu.be/fruit904");
        final GamesVideoPlayer shortLink = Robolectric.buildActivity(GamesVideoPlayer.class, intent).setup().get();
        await(() -> texts(shortLink).contains("fruit904"));
    }
}
