/*
 * Opens screens with hand-built intents carrying the extras each reads, then checks what they show
 * and start. The screens covered are the shortcut panel, an offer link followed to the store page
 * with a floating window started after it, the recommended-games picker, the full-screen
 * recommendation and the news article detail. The game helper builds the App records these screens
 * take; all share one APK download path, so request counts from received can be compared before
 * and after a tap. Tests that download start DownloadTestSupport and log in first, then wait on
 * request counts and the install rather than on fixed delays.
 */
package com.talnotro.sugarcity.view.activity;

import static com.talnotro.sugarcity.view.activity.GamesTestSupport.await;
import static com.talnotro.sugarcity.view.activity.GamesTestSupport.received;
import static com.talnotro.sugarcity.view.activity.GamesTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Html;
import android.widget.TextView;

import ape.game.download.DownloadTestSupport;

import com.talnotro.sugarcity.CoreTestSupport;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.controller.service.FloatWindowService;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.headLine.HeadLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The screens nothing in the code starts, opened with the extras they read; and the news detail. */
@RunWith(RobolectricTestRunner.class)
public class GamePanelsTest {

    /**
     * Fills only what these screens read: version code 3, IsGoogleObtain "0", the shared download
     * path and an icon address built from the app id.
     */
    private static App game(String appId, String name, String pkg) {
        App app = new App();
        app.setAppId(appId);
        app.setName(name);
        app.setPackageName(pkg);
        app.setVersionCode("3");
        app.setIsGoogleObtain("0");
        app.setApkDownloadPath("https://main.service.example/download/game.apk");
        // The icon name follows the app id, e.g. 101 gives 101.png, the same name the full-screen
        // test writes to external files.
        app.setIconUrl("http://test.service.example:8084/SugarCity/icons/" + appId + ".png");
        return app;
    }

    @Test
    public void shortcutPanelShowsTheRecommendedGamesAndPoints() throws Exception {
        Application app = CoreTestSupport.loggedIn();
        final GameShorActivity panel = Robolectric.buildActivity(GameShorActivity.class).setup().get();
        // the featured game, the grid and the user's points
        await(() -> texts(panel).contains("Old Racer") && texts(panel).contains("100"));
        // The featured slot shows Candy Run in app_name, apart from the names in the grid.
        assertEquals("Candy Run", ((TextView) panel.findViewById(R.id.app_name)).getText().toString());
        assertTrue(texts(panel).contains("Sugar Farm"));
        // The "more" control leads to the home screen.
        panel.findViewById(R.id.recommand_more).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adLinkIsFollowedToTheStorePage() throws Exception {
        Application app = CoreTestSupport.loggedIn();
        Intent intent = new Intent(app, GPWebViewActivity.class);
        intent.putExtra("extra_url", "https://offers.example/click?pkg=com.example.candyrun&offerId=7");
        intent.putExtra("extra_pkg_name", "com.example.candyrun");
        intent.putExtra("extra_name", "Candy Run");
        final GPWebViewActivity link = Robolectric.buildActivity(GPWebViewActivity.class, intent).setup().get();
        // Polls until the activity finishes; the store intent it started is then queued on the
        // application, not the activity.
        await(link::isFinishing);
        Intent store = shadowOf(app).getNextStartedActivity();
        // The referrer carries utm_source=offer7 percent-encoded, matching offerId=7 in the link.
        assertEquals("market://details?id=com.example.candyrun&referrer=utm_source%3Doffer7", store.getDataString());
        // then the floating window that brings the app back
        Intent floating = shadowOf(app).getNextStartedService();
        // Other services can be started before it, so the queue is drained until the
        // FloatWindowService start appears; an empty queue returns null and the loop ends with a
        // NullPointerException.
        while (!FloatWindowService.class.getName().equals(floating.getComponent().getClassName())) {
            floating = shadowOf(app).getNextStartedService();
        }
        // The operation extra must be 1; 0 is the default read back when the extra is missing.
        assertEquals(1, floating.getIntExtra("FLOAT_WINDOWS.OPERATION", 0));
    }

    @Test
    public void pickedRecommendedGameIsDownloaded() throws Exception {
        DownloadTestSupport.start();
        Application app = CoreTestSupport.loggedIn();
        Intent intent = new Intent(app, AppRecommendActivity.class);
        // Wrapped in an ArrayList so the list goes into the intent as a Serializable extra.
        intent.putExtra("recommendApps", new ArrayList<>(Arrays.asList(game("101", "Candy Run", "com.example.candyrun"),
                game("103", "Old Racer", "com.example.oldracer"))));
        final AppRecommendActivity offer = Robolectric.buildActivity(AppRecommendActivity.class, intent).setup().get();
        await(() -> texts(offer).contains("Old Racer"));
        // a tap on a game opens its details; its box picks it for the install
        offer.findViewById(R.id.recommend_app_area).performClick();
        assertEquals(GameDetailsActivity.class.getName(), shadowOf(offer).getNextStartedActivity().getComponent().getClassName());
        // Ticking the box selects the game that the install button then acts on.
        offer.findViewById(R.id.recommend_app_checked).performClick();
        // Counted after the pick and before the install tap, so only the install's upload is seen.
        final int uploads = received("/SugarCity/api/userManageGames/uploadMyGames");
        offer.findViewById(R.id.app_recommend_install).performClick();
        // The panel closes right away on install; the upload and download continue after it.
        assertTrue(offer.isFinishing());
        await(() -> received("/SugarCity/api/userManageGames/uploadMyGames") > uploads);
        GamesTestSupport.awaitInstall();
    }

    @Test
    public void fullScreenAdShowsTheGameAndDownloadsIt() throws Exception {
        DownloadTestSupport.start();
        Application app = CoreTestSupport.loggedIn();
        // Written before the activity is built, so a file named after the game's id already exists
        // when the screen starts.
        try (FileOutputStream icon = new FileOutputStream(new File(app.getExternalFilesDir(null), "101.png"))) {
            icon.write(new byte[]{1});
        }
        Intent intent = new Intent(app, RecommendFullScreenActivity.class);
        intent.putExtra("app", game("101", "Candy Run", "com.example.candyrun"));
        RecommendFullScreenActivity ad = Robolectric.buildActivity(RecommendFullScreenActivity.class, intent).setup().get();
        final int downloads = received("/download/game.apk");
        ad.findViewById(R.id.install_btn).performClick();
        // Only a rise in APK fetches is awaited, since the download runs in the background after
        // the tap.
        await(() -> received("/download/game.apk") > downloads);
        GamesTestSupport.awaitInstall();
        // the downloaded game, tapped again, is handed to the installer with its name shown
        ad.findViewById(R.id.install_btn).performClick();
        assertEquals("Installing Candy Run", ShadowToast.getTextOfLatestToast());
    }

    /** Opens a news article whose text is followed by the stand-in's picture of that name. */
    private static HeadLineDetailActivity openNews(String picture) throws Exception {
        // Each call logs in again and builds a fresh activity; the picture name is appended to the
        // image address inside the article's HTML.
        HeadLine news = new HeadLine();
        news.setTitle("Sugar City opens its shop");
        news.setPubdate("2026-12-01");
        news.setContent("<p>Spend your sugar on gift cards.</p><img src=\"https://main.service.example/SugarCity/icons/"
                + picture + "\"/>");
        Intent intent = new Intent(CoreTestSupport.loggedIn(), HeadLineDetailActivity.class);
        intent.putExtra("headline", news);
        return Robolectric.buildActivity(HeadLineDetailActivity.class, intent).setup().get();
    }

    @Test
    public void newsDetailShowsTheTextOnceItsPictureIsIn() throws Exception {
        final HeadLineDetailActivity detail = openNews("903.png");
        // The title is shown at once, before the article body.
        assertTrue(texts(detail).contains("Sugar City opens its shop"));
        final TextView content = (TextView) detail.findViewById(R.id.head_line_detail_content_tv);
        // The body is awaited rather than read at once, because it is set only after the picture
        // load settles.
        await(() -> content.getText().toString().contains("Spend your sugar on gift cards."));
    }

    @Test
    public void newsDetailShowsTheTextOfAnArticleWhosePictureIsMissing() throws Exception {
        final TextView content = (TextView) openNews("missing.png").findViewById(R.id.head_line_detail_content_tv);
        // A missing picture must still let the body text appear, so a failed image load can't hold
        // it back.
        await(() -> content.getText().toString().contains("Spend your sugar on gift cards."));
    }
}
