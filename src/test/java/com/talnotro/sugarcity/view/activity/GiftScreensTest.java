/*
 * Drives the gift-card and game-gift screens under Robolectric and checks them against what the
 * server returns through the model classes. Each test calls player() first, opens a screen with
 * open(), and waits with awaitText or awaitDialog until a text shows. Server state carries over
 * from one request to the next, so counts and exchange codes are read before an action and
 * compared after it rather than fixed in advance. The helpers card, myCards and starterPack fetch
 * fresh data through call(), whose JSON reply they read.
 */
package com.talnotro.sugarcity.view.activity;

import static com.talnotro.sugarcity.view.activity.GamesTestSupport.await;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.awaitText;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.call;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.open;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.player;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import ape.game.download.DownloadManager;
import ape.game.download.column.AppTask;
import ape.game.download.model.AppDownloadTask;
import ape.game.download.status.Stats;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.CoreTestSupport;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.model.activity.AppHistory;
import com.talnotro.sugarcity.model.activity.Card;
import com.talnotro.sugarcity.model.activity.CardHistory;
import com.talnotro.sugarcity.model.activity.CardHistorys;
import com.talnotro.sugarcity.model.activity.Cards;
import com.talnotro.sugarcity.model.activity.GiftGame;
import com.talnotro.sugarcity.model.activity.GiftGames;
import com.talnotro.sugarcity.model.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Gift cards and game gifts: the lists, an exchange for sugar (refused when it cannot be made), the player's gifts. */
@RunWith(RobolectricTestRunner.class)
public class GiftScreensTest {

    /**
     * Parses only element 0 of the reply's "datas" array into the given type, so callers rely on
     * the reply holding at least one entry.
     */
    private static <T> T first(JSONObject reply, Class<T> type) {
        return JSON.parseObject(reply.getJSONArray("datas").getJSONObject(0).toJSONString(), type);
    }

    /**
     * Searches the "datas" of one cards request made with 1 and 10 for a matching cardsId and
     * parses that entry into a Card. If no entry matches, the test fails with the id as its
     * message.
     */
    private static Card card(String id) throws Exception {
        JSONObject cards = call(r -> new Cards(RuntimeEnvironment.getApplication(), Card.class).requestCards("", 1, 10, r::set));
        for (int i = 0; i < cards.getJSONArray("datas").size(); i++) {
            if (id.equals(cards.getJSONArray("datas").getJSONObject(i).getString("cardsId"))) {
                return JSON.parseObject(cards.getJSONArray("datas").getJSONObject(i).toJSONString(), Card.class);
            }
        }
        throw new AssertionError(id);
    }

    /**
     * The "datas" array of the player's card history for the current session id. The exchange test
     * compares its size before and after, and reads the new code from it.
     */
    private static com.alibaba.fastjson.JSONArray myCards() throws Exception {
        return call(r -> new CardHistorys(RuntimeEnvironment.getApplication(), CardHistory.class)
                .requestCardHistory(GameSdk.getInstance().getSid(), 1, 10, r::set)).getJSONArray("datas");
    }

    /**
     * The App that the gift screens receive as "appdeatails". Its id 101, package and version code
     * 3 are the same keys the download-task lookups below use, so the screens can match the game
     * to a task.
     */
    private static App candyRun() {
        App app = new App();
        app.setAppId("101");
        app.setName("Candy Run");
        app.setPackageName("com.example.candyrun");
        app.setVersionCode("3");
        app.setPackageSize("10485760");
        return app;
    }

    /**
     * The first gift of game 101 for this session. It is fetched again after an exchange, and its
     * exchange code shows whether the exchange reached the server.
     */
    private static GiftGame starterPack() throws Exception {
        return first(call(r -> new GiftGames(RuntimeEnvironment.getApplication(), GiftGame.class)
                .getGiftsOfGame("101", GameSdk.getInstance().getSid(), 1, 10, r::set)), GiftGame.class);
    }

    /**
     * List.contains compares whole strings, so the latest showing dialog must have a visible
     * TextView whose full text equals the given one; a partial message never matches.
     */
    private static void awaitDialog(String text) throws Exception {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
    }

    /** The user's tap on the list's first row. */
    private static void tapFirstRow(Activity screen, int list) {
        // findViewHolderForAdapterPosition returns null until row 0 is laid out. Each caller
        // therefore waits for that row's text before tapping.
        CoreTestSupport.tap(((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(0).itemView);
    }

    @Test
    public void cardListOpensTheDetailOfACard() throws Exception {
        player();
        GiftsMoreCardActivity screen = open(GiftsMoreCardActivity.class, null);
        // Waiting for a row's text makes sure the list has loaded and laid out before the tap.
        awaitText(screen, "500");
        tapFirstRow(screen, R.id.cardlist_listview);
        // The tap starts the detail screen with the tapped Card under "carddeatails", and the
        // first row is expected to be card c1.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(GiftCardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c1", ((Card) detail.getSerializableExtra("carddeatails")).getCardsId());
    }

    @Test
    public void cardDetailRefusesASoldOutCardAndExchangesACardForSugar() throws Exception {
        player();
        // Card c2 is one the server lists as not exchangeable. Its button is already disabled
        // right after setup, before any wait, and the refusal text follows.
        GiftCardDetailActivity soldOut = open(GiftCardDetailActivity.class, new Intent().putExtra("carddeatails", card("c2")));
        assertFalse(soldOut.findViewById(R.id.exchange).isEnabled());
        awaitText(soldOut, "This card cannot be exchanged");

        // The size is taken first because the history persists across the run. The exchange must
        // add exactly one entry, and the test expects that entry at index before, holding the code
        // the final dialog shows.
        int before = myCards().size();
        GiftCardDetailActivity screen = open(GiftCardDetailActivity.class, new Intent().putExtra("carddeatails", card("c1")));
        awaitText(screen, "A cup of coffee");
        screen.findViewById(R.id.exchange).performClick();
        // The confirmation shows the price before anything is sent; the exchange request goes out
        // only after the positive button is clicked.
        awaitDialog("Exchange for 50 points?");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> myCards().size() == before + 1);
        awaitDialog(myCards().getJSONObject(before).getString("code"));
    }

    @Test
    public void gameListOpensTheGiftsOfAGame() throws Exception {
        player();
        GiftsMoreGameActivity screen = open(GiftsMoreGameActivity.class, null);
        awaitText(screen, "Candy Run");
        // Row 0 is expected to be Candy Run, and the test checks that its App, id 101, is passed
        // as "appdeatails".
        tapFirstRow(screen, R.id.applist_listview);
        Intent gifts = shadowOf(screen).getNextStartedActivity();
        assertEquals(GiftsOfGameActivity.class.getName(), gifts.getComponent().getClassName());
        assertEquals("101", ((App) gifts.getSerializableExtra("appdeatails")).getAppId());
    }

    @Test
    public void giftsOfAGameAskForTheGameBeforeAnExchange() throws Exception {
        player();
        // If the download manager already holds a task for this package and version, it is put
        // back to the downloading state. The game then does not count as installed, and the
        // exchange must ask for an install.
        AppDownloadTask task = DownloadManager.getInstance().findTaskByKeys("com.example.candyrun", "3");
        if (task != null) {
            task.getStats().setState(Stats.ENUM.STATS_DOWNLOAD);
        }
        GiftsOfGameActivity screen = open(GiftsOfGameActivity.class, new Intent().putExtra("appdeatails", candyRun()));
        awaitText(screen, "Starter pack");
        // Calls the screen's exchange handler for gift row 0 directly instead of tapping the row.
        screen.onPointsClick(0);
        awaitDialog("Install the game first");
    }

    @Test
    public void giftDetailExchangesTheGiftOfAnInstalledGame() throws Exception {
        player();
        AppTask installed = new AppTask();
        installed.setAppId("101");
        installed.setAppPackage("com.example.candyrun");
        installed.setVersion("3");
        // An installed task with the same package and version as candyRun() is what lets this
        // detail screen go on to the confirmation.
        AppDownloadTask task = DownloadManager.getInstance().addTask(new AppDownloadTask(installed));
        task.getStats().setState(Stats.ENUM.STATS_INSTALLED);
        GiftGame gift = starterPack();
        // The gift may already carry a code from an earlier exchange in this run. That code is
        // kept so the wait below can demand a different one.
        String earlier = gift.getGiftExcCode();
        // The screen is opened with a gift that has no exchange code.
        gift.setGiftExcCode(null);
        GiftGameDetailActivity screen = open(GiftGameDetailActivity.class, new Intent()
                .putExtra("carddeatails", gift).putExtra("appdeatails", candyRun()));
        screen.findViewById(R.id.btn_exchange).performClick();
        awaitDialog("Exchange for 20 points?");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each check calls starterPack() twice, and each call is a separate request. The condition
        // holds only once the server returns a non-null code that differs from the earlier one.
        await(() -> starterPack().getGiftExcCode() != null && !starterPack().getGiftExcCode().equals(earlier));
        awaitText(screen, starterPack().getGiftExcCode());
    }

    @Test
    public void myGiftsShowTheExchangedCardsAndGames() throws Exception {
        player();
        Application app = RuntimeEnvironment.getApplication();
        // Card c1 and gift g1 are exchanged directly through the models, and each reply must carry
        // code "0". This gives the screens below something to list.
        assertEquals("0", call(r -> new Cards(app, Card.class).requestExchangeCash(app, GameSdk.getInstance().getSid(), "c1", r::set))
                .getString("code"));
        assertEquals("0", call(r -> new GiftGames(app, GiftGame.class).exchangeGiftByPoint(GameSdk.getInstance().getSid(), "g1", r::set))
                .getString("code"));
        // The first history entry; its code must appear both on the list screen and on the card
        // detail screen.
        CardHistory card = first(call(r -> new CardHistorys(app, CardHistory.class)
                .requestCardHistory(GameSdk.getInstance().getSid(), 1, 10, r::set)), CardHistory.class);
        MyGiftActivity screen = open(MyGiftActivity.class, null);
        awaitText(screen, card.getCode());
        awaitText(screen, "Candy Run");

        awaitText(open(MyCardsDetailActivity.class, new Intent().putExtra("cardhistory", card)), card.getCode());

        // The game gifts screen receives only an id and a name, and must still list gift "Starter
        // pack" together with its current exchange code.
        AppHistory game = new AppHistory();
        game.setAppId("101");
        game.setAppName("Candy Run");
        MyGameGiftsActivity gifts = open(MyGameGiftsActivity.class, new Intent().putExtra("appinfo", game));
        awaitText(gifts, "Starter pack");
        assertTrue(texts(gifts).contains(starterPack().getGiftExcCode()));
    }
}
