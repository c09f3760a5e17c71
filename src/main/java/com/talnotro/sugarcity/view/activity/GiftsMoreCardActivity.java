/*
 * Shows a paged list of gift cards, first from the local cache and then from the server, and lets
 * the user open or exchange a card. onCreate fills the adapter from CardManager's cache, then
 * after one second loadCards fetches page 1 of 16 cards. On a non-empty reply, loadCards raises
 * page, replaces the list, saves it to the cache and sets endReached. Scrolling to the bottom
 * while idle sends message 2 to the handler, which runs loadMoreCards once page has passed 1; the
 * loading flag keeps a second request from starting meanwhile. An exchange stores selectedCard in
 * onExchange, waits for message 4 from the confirmation dialog, runs exchangeCard and passes the
 * server's code to handleErrorCode.
 */
package com.talnotro.sugarcity.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.talnotro.sugarcity.common.Logger;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.loginsdk.open.ResultCallback;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.DialogUtils;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.view.base.BaseActivity;
import com.talnotro.sugarcity.database.greendao.manager.CardManager;
import com.talnotro.sugarcity.model.activity.Card;
import com.talnotro.sugarcity.model.activity.Cards;
import com.talnotro.sugarcity.view.RecycleView.OnImageBindListener;
import com.talnotro.sugarcity.view.adapter.GiftsMoreCardListRecyleAdapter;

import java.util.List;

public class GiftsMoreCardActivity extends BaseActivity implements OnImageBindListener, GiftsMoreCardListRecyleAdapter.OnExchangeListener {

    private static final String TAG = GiftsMoreCardActivity.class.getSimpleName();

    private android.support.v7.widget.Toolbar toolbar;
    private MenuItem searchMenuItem;

    /**
     * Handles of the latest request of each kind, kept so onDestroy can cancel them; each new
     * request overwrites its field.
     */
    private TaskHandle cardsRequest;
    private TaskHandle loadMoreRequest;
    private TaskHandle exchangeRequest;

    private Context context;
    private RecyclerView recyclerView;

    private GiftsMoreCardListRecyleAdapter adapter;
    private CardManager cardManager;

    /**
     * Set by every loadCards reply with code "0", even an empty one; after that, pull-to-refresh
     * only stops the spinner.
     */
    private boolean endReached = false;
    /**
     * Next page to request, starting at 1; raised only when a reply carries at least one card, so
     * a failed page is asked for again.
     */
    private int page = 1;
    /**
     * True while a load-more is pending; set by the scroll listener, cleared by a non-empty
     * load-more page or by message 2 or 3.
     */
    private boolean loading = false;
    /**
     * Kept up to date by onScrolled and read when scrolling stops, to tell whether the last item
     * is on screen.
     */
    private int lastVisiblePosition;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager layoutManager;

    /**
     * Set in onExchange and read when the confirmation dialog sends message 4, so it must be set
     * before that dialog is shown.
     */
    private Card selectedCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gifts_more_card_layout);
        context = this;
        cardManager = new CardManager(context);
        themeType = 2;
        initViews();

        // More than 10 cached cards leaves the list open for load-more; 10 or fewer, e.g. 7, marks
        // the end at once.
        List<Card> caches = cardManager.getCachedCards();
        int size = caches.size();
        if (size > 0) {
            if (size > 10) {
                adapter.setCards(caches);
            } else {
                adapter.setCardsAndEnd(caches);
            }
        } else if (swipeRefreshLayout != null) {
            // With an empty cache the spinner shows only if a network is up, since no request
            // would follow otherwise.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (NetworkUtils.isNetworkConnected(context)) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                }
            });
        }

        // The first request waits one second and asks for page, still 1 here, with 16 cards per
        // page.
        if (NetworkUtils.isNetworkConnected(context)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadCards(page, 16);
                }
            }, 1000);
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.cardlist_listview);
        toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar_view);
        toolbar.setTitle(getText(R.string.gift_cards));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        inflateSearchMenu(toolbar);
        searchMenuItem = toolbar.getMenu().findItem(R.id.action_search);
        toolbar.setOnMenuItemClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.tab_discover_color);
        // This spinner runs whenever a network is up, even when the cache already filled the list;
        // loadCards stops it when its reply arrives.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtils.isNetworkConnected(context)) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.log("swipeRefreshLayout getCards page:" + page);
                if (NetworkUtils.isNetworkConnected(context)) {
                    // After the first successful load, a pull only clears the spinner and sends no
                    // request.
                    if (endReached) {
                        stopRefreshing();
                    } else {
                        loadCards(page, 16);
                    }
                } else {
                    stopRefreshing();
                    ToastUtils.showToastResource(context.getApplicationContext(), R.string.network_failed, 0);
                }
            }
        });

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GiftsMoreCardListRecyleAdapter(this);
        adapter.setCardClickListener(this);
        adapter.setExchangeListener(this);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newstate) {
                super.onScrollStateChanged(recyclerView, newstate);
                if (NetworkUtils.isNetworkConnected(context)) {
                    Logger.log("newState:" + newstate + " ,lastVisibleItem:" + lastVisiblePosition + " ,applistAdapter.getItemCount:" + adapter.getItemCount() + " ,isloading:" + loading);
                    /*如果是停止滚动而且最后一个选项是总个数-1那么就说明到底了*/
                    if (newstate == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()) {
                        if (!loading) {
                            loading = true;
                            // The footer is hidden while the request runs and shown again by
                            // messages 2 or 3.
                            adapter.hideFooter();
                            if (handler != null) {
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }
                }
                //下面是显示图片逻辑。
                switch (newstate) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Image loading resumes once the list stops and is paused in the two
                        // moving states.
                        if (Fresco.getImagePipeline().isPaused()) {
                            Fresco.getImagePipeline().resume();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (!Fresco.getImagePipeline().isPaused()) {
                            Fresco.getImagePipeline().pause();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Asks for the current page with 16 cards per page; a reply with cards raises page and clears
     * loading.
     */
    private void loadMoreCards() {
        Logger.log("loadMore: page:" + page);
        Cards cardListResponse = new Cards(getApplicationContext(), Card.class);
        loadMoreRequest = cardListResponse.requestCards("", page, 16, new OnFinishSelectEventListener() {

            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                if (!event.networkError) {
                    if (event.sidExpired) {
                        // Same retry rule as loadCards; any other message sends message 3, which
                        // clears loading.
                        if ("refresh sid success".equals(event.message)) {
                            loadMoreCards();
                        } else if (handler != null) {
                            handler.sendEmptyMessage(3);
                        }
                    } else if (event.code != null && event.code.equals("0")) {
                        if (event.data != null && event.data.size() > 0) {
                            page++;
                            loading = false;
                            // A short page counts as the last one: for example 7 cards go to
                            // appendCards with the end flag set, while 10 or more go to
                            // refreshCards.
                            if (event.data.size() < 10) {
                                adapter.appendCards(event.data, true);
                            } else {
                                adapter.refreshCards(event.data);
                            }
                        } else {
                            // An empty or null page also reaches appendCards with the end flag;
                            // loading stays true here, so no later scroll sends message 2.
                            adapter.appendCards(event.data, true);
                        }
                    } else {
                        if (handler != null) {
                            handler.sendEmptyMessage(3);
                        }
                    }
                } else {
                    Logger.log("network failed");
                    if (handler != null) {
                        handler.sendEmptyMessage(3);
                    }
                }
            }
        });
    }

    private void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Created on the thread that builds the activity, so messages posted here run on that thread's
     * looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Codes 0 and 1 are sent by loadCards on success and on failure; both only show
                // the footer.
                case 0:
                    adapter.showFooter();
                    break;
                case 1:
                    adapter.showFooter();
                    break;
                case 2:
                    // More pages load only once page has passed 1, which happens after the first
                    // page arrives in loadCards; before that, a scroll to the bottom sends no
                    // request and loading is cleared again.
                    if (page >= 2) {
                        loadMoreCards();
                    } else {
                        loading = false;
                        adapter.showFooter();
                    }
                    break;
                // Sent when load-more fails; clears loading so the next scroll to the bottom can
                // try again.
                case 3:
                    loading = false;
                    adapter.showFooter();
                    break;
                case 4:
                    // sent by the exchange confirmation dialog
                    showProgress(R.string.ufogame_login_wait);
                    exchangeCard(selectedCard);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fetches one page and, if it has cards, replaces the adapter's whole list and the cache with
     * it; every path that does not retry ends the spinner.
     */
    public void loadCards(final int pageIndex, final int pageSize) {
        Logger.log("getCards: ");

        Cards cardListResponse = new Cards(getApplicationContext(), Card.class);
        cardsRequest = cardListResponse.requestCards("", pageIndex, pageSize, new OnFinishSelectEventListener() {

            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                if (!event.networkError) {
                    if (event.sidExpired) {
                        // On a refreshed session the same page is asked for again, and the return
                        // skips stopRefreshing so the spinner stays for the retry.
                        if ("refresh sid success".equals(event.message)) {
                            loadCards(pageIndex, pageSize);
                            return;
                        }
                        stopRefreshing();
                        return;
                    } else if (event.code != null && event.code.equals("0")) {
                        if (event.data != null && event.data.size() > 0) {
                            if (handler != null) {
                                handler.sendEmptyMessage(0);
                            }
                            // page moves to 2 here, which is what lets message 2 start loading
                            // more pages.
                            page++;
                            adapter.setCards(event.data);
                            cardManager.saveCards(event.data);
                        }

                        // Reached for code "0" whether or not data arrived.
                        endReached = true;
                    } else {
                        if (handler != null) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                } else {
                    Logger.log("card-network failed");
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                }
                stopRefreshing();
            }
        });
    }

    /**
     * Maps the exchange reply's numeric code to a dialog or toast; codes not listed, e.g. 2, 5 or
     * 8, show nothing.
     */
    public void handleErrorCode(int code, String excCode) {
        switch (code) {
            case 0:
                // Code 0 passes excCode from the reply to the gift code dialog.
                DialogUtils.showGiftCode(context, excCode, null, null);
                break;
            case 1:
                //SID验证失败得情况下用户刷新sid
                Toast.makeText(context, R.string.sid_failed, Toast.LENGTH_SHORT).show();
                // Only logs the refresh result; the user must start the exchange again.
                GameSdk.getInstance().refreshSid(context.getApplicationContext(), new ResultCallback<String>() {
                    @Override
                    public void onResult(int i, String s) {
                        Logger.log("GiftMoreCardActivity-refreshSid,i:" + i + " ,s:" + s);
                    }
                });
                break;
            case 3:
                DialogUtils.showPurchaseTip(context, context.getString(R.string.gift_exchange), context.getString(R.string.gift_login_tip));
                break;
            // Codes 4 and 7 show the same dialog.
            case 4:
                DialogUtils.showNotEnoughDialog(context);
                break;
            case 6:
                DialogUtils.showPurchaseTip(context, context.getString(R.string.gift_exchange), context.getString(R.string.card_can_not_exchange));
                break;
            case 7:
                DialogUtils.showNotEnoughDialog(context);
                break;
            case 9:
                Toast.makeText(context, R.string.gift_used_for_test, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Set as the adapter's card click listener; opens GiftCardDetailActivity with the tapped card
     * stored under the key "carddeatails", spelled as here.
     */
    @Override
    public void onBindImage(SimpleDraweeView view, int position) {
        Logger.log("onItemClick");
        Card card = (Card) adapter.getCards().get(position);
        Intent detailIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("carddeatails", card);
        detailIntent.putExtras(bundle);
        detailIntent.setClass(context, GiftCardDetailActivity.class);
        context.startActivity(detailIntent);
    }

    /**
     * Sends the exchange for the card with the SDK's current session id; the reply's JSON body
     * carries "code" and "excCode", which go to handleErrorCode.
     */
    public void exchangeCard(final Card card) {
        Cards cards = new Cards(getApplicationContext(), Card.class);
        exchangeRequest = cards.requestExchangeCash(context, GameSdk.getInstance().getSid(), card.getCardsId(), new OnFinishSelectEventListener() {

            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                // The progress shown by message 4 is dismissed first, so a session retry runs with
                // no progress shown.
                dismissProgress();
                if (!event.networkError) {
                    JSONObject jsonObject = null;
                    if (event.sidExpired) {
                        if ("refresh sid success".equals(event.message)) {
                            // Any other message on an expired session ends the exchange without a
                            // dialog or toast.
                            exchangeCard(card);
                        }
                    } else {
                        try {
                            jsonObject = JSONObject.parseObject(event.xml);
                            // A null or unparsable body shows the failure toast and ends the
                            // exchange.
                            if (jsonObject == null) {
                                ToastUtils.showToastResource(context.getApplicationContext(), R.string.network_failed, Toast.LENGTH_SHORT);
                                return;
                            }
                        } catch (Exception e) {
                            Logger.log("getExchangeCashByPoint-parse object failed-xml: " + event.xml);
                            ToastUtils.showToastResource(context.getApplicationContext(), R.string.network_failed, Toast.LENGTH_SHORT);
                            return;
                        }
                        String retCode = jsonObject.getString("code");
                        String retDes = jsonObject.getString("excCode");
                        int errcode = 0;
                        // A non-numeric code is caught here, so handleErrorCode is skipped and
                        // the failure toast is shown.
                        try {
                            errcode = Integer.parseInt(retCode);
                            handleErrorCode(errcode, retDes);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToastResource(context.getApplicationContext(), R.string.network_failed, Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    ToastUtils.showToastResource(context.getApplicationContext(), R.string.network_failed, 0);
                    Logger.log("getExchangeCashByPoint-network failed");
                }
            }
        });
    }

    @Override
    protected void onNetworkStateChanged(boolean isok) {
        // Only a lost connection is handled; regaining it starts no reload.
        if (!isok) {
            stopRefreshing();
            dismissProgress();
            ToastUtils.showToastResource(context.getApplicationContext(), R.string.network_failed, 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRefreshing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRefreshing();
        // Each handle is cancelled and cleared so a stopped request cannot reach this activity's
        // views.
        if (cardsRequest != null) {
            cardsRequest.cancel();
            cardsRequest = null;
        }
        if (loadMoreRequest != null) {
            loadMoreRequest.cancel();
            loadMoreRequest = null;
        }

        if (exchangeRequest != null) {
            exchangeRequest.cancel();
            exchangeRequest = null;
        }

        // Pending messages are dropped and the field is nulled; callbacks check for null, so late
        // replies send no messages.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onExchange(int position) {
        Logger.log("onRightClick");
        // The card is stored before any dialog opens, because message 4 reads it later.
        selectedCard = (Card) adapter.getCards().get(position);
        GameSdk mLoginManager = GameSdk.getInstance();
        String phone = mLoginManager.getUserInfo(this.context).getPhone();
        String email = mLoginManager.getUserInfo(this.context).getEmail();
        Logger.log("onRightClick: phone:" + phone + " ,email:" + email);
        // A user with both phone and email empty is sent to register instead of exchanging.
        if (phone.equals("") && email.equals("")) {
            Logger.log("onRightClick: start register");
            DialogUtils.showRegisterDialog(context);
        } else {
            // The handler goes to the dialog so that confirming can send message 4 back here.
            DialogUtils.showExchangeConfirm(context, this.selectedCard.getCardsPoints(), handler);
        }
    }
}
