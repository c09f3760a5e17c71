/*
 * Turns a column list, optional categories, per-column ad data and two load flags into
 * RecyclerView rows of ten view types. When there are columns, getItemCount walks them and
 * rebuilds unfoldApps, normalPositions and unfoldPositions. getItemViewType calls getItemCount and
 * then looks the position up in those tables. onBindViewHolder uses the same tables to turn an
 * adapter position back into a column index or an app index. Most data-changing methods then call
 * notifyDataSetChanged, but updateColumnApps only stores data, while loadMode and footerState only
 * decide whether the footer shows its progress bar.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ape.datacollect.action.AdsAction;

import com.bravimex.rshub.adplatform.api.DeliveryApi;
import com.bravimex.rshub.adplatform.data.AppData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.category.Category;
import com.talnotro.sugarcity.model.column.Column;
import com.talnotro.sugarcity.model.column.CustomColumnList;
import com.talnotro.sugarcity.view.RecycleView.OnImageBindListener;
import com.talnotro.sugarcity.view.RecycleView.OnItemMovedListener;
import com.talnotro.sugarcity.view.RecycleView.OnItemRemovedListener;
import com.talnotro.sugarcity.view.RecycleView.OnItemSelectedListener;
import com.talnotro.sugarcity.view.RecycleView.OnRangeChangedListener;
import com.talnotro.sugarcity.view.RecycleView.OnRangeUpdateListener;
import com.talnotro.sugarcity.view.holder.AppItemHolder;
import com.talnotro.sugarcity.view.holder.ColumnFoldHolder;
import com.talnotro.sugarcity.view.holder.ColumnFourAppHolder;
import com.talnotro.sugarcity.view.holder.ShortCutHolder;
import com.talnotro.sugarcity.view.holder.TopicDetailHolder;
import com.talnotro.sugarcity.view.holder.TopicHolder;
import com.talnotro.sugarcity.view.holder.UnfoldHolder;
import com.talnotro.sugarcity.view.widget.guide.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Flattens a column list into one scrolling list. The category shortcuts take the first row when
 * there are categories. Each column takes one row, an "unfold" column is
 * followed by one row per app in its getApp(), and a footer row always comes last. The position
 * tables are rebuilt inside getItemCount, so binding relies on getItemCount having run for the
 * current data.
 */
public class FeatureColumnRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds four ad slots, each an icon, a title and a gift icon. A tap on any of the four icons
     * reports the tapped view's id and the bound position to adsClickListener, which is read at
     * tap time without a null check, so it must be set before a tap.
     */
    public class AdsViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        RelativeLayout adsLayout;
        SimpleDraweeView adsImageFirst;
        TextView titleFirst;

        ImageView giftIconFirst;
        ImageView giftIconSecond;
        ImageView giftIconThird;
        ImageView giftIconFourth;

        SimpleDraweeView adsImageSecond;
        TextView titleSecond;

        SimpleDraweeView adsImageThird;
        TextView titleThird;

        SimpleDraweeView adsImageFourth;
        TextView titleFourth;
        List<App> appList;

        /**
         * Column index plus one, written by onBindViewHolder; for the column at index 2 the
         * listener receives 3.
         */
        int position;

        public AdsViewHolder(View view) {
            super(view);

            adsLayout = (RelativeLayout) view.findViewById(R.id.ads_layout);

            adsImageFirst = (SimpleDraweeView) view.findViewById(R.id.iv_ads_app_first);
            adsImageFirst.setOnClickListener(this);
            giftIconFirst = (ImageView) view.findViewById(R.id.gift_integral_first);
            titleFirst = (TextView) view.findViewById(R.id.tv_ads_app_first);

            adsImageSecond = (SimpleDraweeView) view.findViewById(R.id.iv_ads_app_second);
            adsImageSecond.setOnClickListener(this);
            giftIconSecond = (ImageView) view.findViewById(R.id.gift_integral_second);
            titleSecond = (TextView) view.findViewById(R.id.tv_ads_app_second);

            adsImageThird = (SimpleDraweeView) view.findViewById(R.id.iv_ads_app_third);
            adsImageThird.setOnClickListener(this);
            giftIconThird = (ImageView) view.findViewById(R.id.gift_integral_third);
            titleThird = (TextView) view.findViewById(R.id.tv_ads_app_third);

            adsImageFourth = (SimpleDraweeView) view.findViewById(R.id.iv_ads_app_four);
            adsImageFourth.setOnClickListener(this);
            giftIconFourth = (ImageView) view.findViewById(R.id.gift_integral_four);
            titleFourth = (TextView) view.findViewById(R.id.tv_ads_app_four);

            appList = new ArrayList<App>();
        }

        @Override
        public void onClick(View v) {
            adsClickListener.onItemMoved(v.getId(), position);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public FooterViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.load_progress);
        }
    }

    /**
     * Row for positions that getItemViewType cannot match to a known column type; binding hides
     * its layout.
     */
    public class InvalidViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;

        public InvalidViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.invalid_layout);
        }
    }

    /**
     * Unlike the other listeners, this one is read by AdsViewHolder at each tap, so replacing it
     * reaches holders already on screen; the others are handed over only in onCreateViewHolder.
     */
    public OnItemMovedListener adsClickListener;
    /**
     * Each holder field is overwritten whenever onCreateViewHolder makes a holder of that kind, so
     * it refers only to the latest one.
     */
    private AdsViewHolder adsViewHolder;

    public OnItemRemovedListener headClickListener;
    private ShortCutHolder homeHeadViewHolder;

    public OnRangeChangedListener themeClickListener;
    private ColumnFoldHolder commonThemeViewHolder;

    private UnfoldHolder unfoldViewHolder;

    public OnRangeUpdateListener columnClickListener;
    private ColumnFourAppHolder topicImageGamesViewHolder;
    private TopicHolder topicSingleImageViewHolder;
    private TopicDetailHolder topicTextImageViewHolder;

    public OnItemSelectedListener appClickListener;
    private AppItemHolder appItemViewHolder;

    private InvalidViewHolder invalidViewHolder;
    private CustomColumnList columnList = new CustomColumnList();
    private DeliveryApi deliveryApi;
    private HashMap<String, List<App>> appsByColumn = new HashMap<String, List<App>>();
    /**
     * Ad entries per column id, at most four each because updateAdData trims to four, one per slot
     * of AdsViewHolder.
     */
    private HashMap<String, List<AppData>> adDataByColumn = new HashMap<String, List<AppData>>();

    /**
     * Expanded flag per column id from setColumnUnfolded; the row count does not depend on it,
     * because getItemCount lists the apps of every unfold column either way.
     */
    private HashMap<String, Boolean> unfoldStateByColumn = new HashMap<String, Boolean>();
    private HashMap<String, CommonRecyclerViewAdapter> commonAdapters = new HashMap<String, CommonRecyclerViewAdapter>();
    private Context context;
    /**
     * Adapter positions, shortcut offset included, of the column rows in column order, so the
     * index of a position in this list is its column's index in columnList.
     */
    private List<Integer> normalPositions = new ArrayList<Integer>();
    /**
     * Adapter positions of the app rows under unfold columns, in the same order as unfoldApps, so
     * an index here is an index into unfoldApps.
     */
    private List<Integer> unfoldPositions = new ArrayList<Integer>();

    public OnImageBindListener itemClickListener;
    private List<App> unfoldApps = new ArrayList<App>();

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_INVALID = -1;
    private static final int TYPE_SHORTCUT = 0;
    private static final int TYPE_COMMON_THEME = 1;
    private static final int TYPE_UNFOLD_THEME = 2;
    private static final int TYPE_GAMES_THEME = 3;
    private static final int TYPE_COMMON_IMAGE_THEME = 4;
    private static final int TYPE_TEXT_IMAGE_THEME = 5;

    /**
     * Holds 0, 1 or LOAD_INIT, and the footer shows its progress bar only in mode 0.
     * replaceColumns, addMoreColumns, resetLoadMode and finishLoading can set 0, appendColumns and
     * setColumns set 1, and setLoadingMore sets LOAD_INIT.
     */
    private int loadMode = 0;
    /**
     * Holds 0 or 1: finishLoading sets 0 and showLoadingFooter sets 1, and the progress bar shows
     * only when this is 0 and loadMode is 0.
     */
    private int footerState = 0;

    public static final int TYPE_ADS_GAME_THEME = 6;

    public static final int TYPE_APP_ITEM = 8;
    public static final int TYPE_FOOTER = 9;

    public static final int LOAD_INIT = 2;

    private List<Category> categories = new ArrayList<Category>();

    /**
     * The context's application context must be MainApplication, or the cast throws
     * ClassCastException; the delivery API fetched here serves every ads row.
     */
    public FeatureColumnRecyleAdapter(Context ctx) {
        context = ctx;
        deliveryApi = ((MainApplication) context.getApplicationContext()).getAdPlatform().getDelivery();
    }

    /**
     * Sends a non-click exposure event for the column, tagged with the saved country and the fixed
     * location code "4". It runs on every bind of the three topic row kinds, so a rebind after
     * notifyDataSetChanged sends again.
     */
    private void sendAdsExposure(String columnId) {
        AdsAction adsAction = new AdsAction(columnId);
        adsAction.setIsClick(String.valueOf(Boolean.FALSE));
        adsAction.setExposureLoc("4");
        adsAction.setCountryId(Utils.getSavedCountry(context));
        adsAction.sendAction();
    }

    /**
     * Besides counting rows, this rebuilds unfoldApps, normalPositions and unfoldPositions, which
     * onBindViewHolder and getItemViewType index into. Example: columns A, B (unfold, 2 apps) and
     * C give 3 + 2 + 1 = 6 rows. A is at 0, B at 1, B's apps at 2 and 3, C at 4 and the footer at
     * 5, so normalPositions is [0, 1, 4] and unfoldPositions is [2, 3]. With categories the
     * shortcut row comes first and each of these positions is one higher.
     */
    @Override
    public int getItemCount() {
        // The shortcut row, when there are categories, shifts every other row down by one.
        int head = categories.size() > 0 ? 1 : 0;
        // With no columns the last row is the footer, as getItemViewType reports it.
        if (columnList == null || columnList.size() == 0) {
            // 当columnList为空时, 加载空view
            return 1 + head;
        }
        // Rebuilt from scratch on each call so it matches the current columns; apps are appended
        // column by column, in the same order isUnfoldPosition counts them.
        unfoldApps.clear();
        int total = 0;
        for (Column itemCloumn: columnList) {
            if ("unfold".equals(itemCloumn.getProperty())) {
                if (itemCloumn.getApp() != null) {
                    List<App> totalApps = Arrays.asList(itemCloumn.getApp());
                    if (totalApps != null) {
                        total += totalApps.size();
                        unfoldApps.addAll(totalApps);
                    }
                }
            }
        }
        // Rows for columns plus their unfold apps, without the shortcut and footer rows. Each is
        // tested by isUnfoldPosition, which works on positions without the shortcut offset, and is
        // then stored with head added.
        int positionCount = columnList.size() + total;
        normalPositions.clear();
        unfoldPositions.clear();
        for (int i = 0; i < positionCount; i++) {
            if (!isUnfoldPosition(i)) {
                normalPositions.add(Integer.valueOf(i + head));
            } else {
                unfoldPositions.add(Integer.valueOf(i + head));
            }
        }
        // Logs the three terms joined with no separator, so 3 columns and 2 apps print 321.
        Log.d("getItemCount", columnList.size() + "" + total + "1");
        // columnList加载非空
        int itemCount = columnList.size() + total + 1 + head;
        return itemCount;
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    /**
     * Returns the stored ad entries for the column (at most four), or null when updateAdData was
     * never called for it; an entry stored from a null input is an empty list, not null.
     */
    public List<AppData> getColumnAppData(String columnId) {
        if (adDataByColumn != null && adDataByColumn.containsKey(columnId)) {
            return adDataByColumn.get(columnId);
        }
        return null;
    }

    /**
     * Dispatches on the holder's class. Column rows get j, the index of i in normalPositions,
     * which equals the column's index in columnList. With a shortcut row and columns A, B (unfold,
     * 2 apps) and C, normalPositions is [1, 2, 5], so i = 5 gives j = 2, column C. App rows use
     * unfoldPositions the same way.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ColumnFoldHolder) {
            int j = normalPositions.indexOf(Integer.valueOf(i));
            ColumnFoldHolder commonThemeViewHolder = (ColumnFoldHolder) viewHolder;
            commonThemeViewHolder.bind(context, j, columnList);

        } else if (viewHolder instanceof UnfoldHolder) {
            int j = normalPositions.indexOf(Integer.valueOf(i));
            UnfoldHolder unfoldThemeViewHolder = (UnfoldHolder) viewHolder;
            unfoldThemeViewHolder.bind(columnList, j, context);

        } else if (viewHolder instanceof ColumnFourAppHolder) {
            ColumnFourAppHolder topicImageGamesViewHolder = (ColumnFourAppHolder) viewHolder;
            int j = normalPositions.indexOf(Integer.valueOf(i));
            topicImageGamesViewHolder.bind(columnList, j, context);
            sendAdsExposure(columnList.get(j).getColumnId());
        } else if (viewHolder instanceof TopicHolder) {
            int j = normalPositions.indexOf(Integer.valueOf(i));
            TopicHolder topicSingleImageViewHolder = (TopicHolder) viewHolder;
            topicSingleImageViewHolder.bind(columnList, j + 1);
            sendAdsExposure(columnList.get(j).getColumnId());

        } else if (viewHolder instanceof TopicDetailHolder) {
            int j = normalPositions.indexOf(Integer.valueOf(i));
            TopicDetailHolder topicTextImageViewHolder = (TopicDetailHolder) viewHolder;
            topicTextImageViewHolder.bind(columnList, j, context);
            sendAdsExposure(columnList.get(j).getColumnId());
        } else if (viewHolder instanceof AdsViewHolder) {
            boolean show = false;
            List<AppData> apps = null;
            int j = normalPositions.indexOf(Integer.valueOf(i));
            AdsViewHolder adsViewHolder = (AdsViewHolder) viewHolder;
            adsViewHolder.position = j + 1;
            adsViewHolder.appList.clear();

            Column columnItem = columnList.get(j);
            if (columnItem != null) {
                // Finds this column's ad entries and expanded flag by id; a column with no stored
                // ad data leaves apps null and is collapsed below.
                for (String columnId:adDataByColumn.keySet()) {
                    if (columnId.equals(columnItem.getColumnId())) {
                        apps = adDataByColumn.get(columnId);
                        break;
                    }
                }
                for (String columnId:unfoldStateByColumn.keySet()) {
                    if (columnId.equals(columnItem.getColumnId())) {
                        show = unfoldStateByColumn.get(columnId).booleanValue();
                        break;
                    }
                }
            }
            // The row's height follows the first slot alone: 128 passed through dp2px when the
            // first entry exists, and 0 otherwise, which hides the row even if later slots hold
            // ads.
            if (apps != null) {
                if (apps.size() > 0 && apps.get(0) != null) {
                    // The cast to RecyclerView.LayoutParams holds only while adsLayout is the root
                    // view of the item, whose params RecyclerView sets.
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) adsViewHolder.adsLayout.getLayoutParams();

                    layoutParams.height = DensityUtils.dp2px(context, 128);
                    adsViewHolder.adsLayout.setLayoutParams(layoutParams);
                    deliveryApi.showImage(adsViewHolder.adsImageFirst, apps.get(0), columnItem.getColumnId(),
                            -1, DeliveryApi.ImageType.APP_ICON);
                    adsViewHolder.titleFirst.setText(apps.get(0).getTitle());

                } else {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) adsViewHolder.adsLayout.getLayoutParams();
                    layoutParams.height = 0;
                    adsViewHolder.adsLayout.setLayoutParams(layoutParams);
                    adsViewHolder.adsImageFirst.setImageURI("");
                    adsViewHolder.titleFirst.setText("");
                }
                // Slots two to four are filled or cleared one by one; clearing matters because a
                // recycled holder would otherwise keep the icon and title of the column it showed
                // before.
                if (apps.size() > 1 && apps.get(1) != null) {
                    deliveryApi.showImage(adsViewHolder.adsImageSecond, apps.get(1), columnItem.getColumnId(),
                            -1, DeliveryApi.ImageType.APP_ICON);
                    adsViewHolder.titleSecond.setText(apps.get(1).getTitle());

                } else {
                    adsViewHolder.adsImageSecond.setImageURI("");
                    adsViewHolder.titleSecond.setText("");
                }
                if (apps.size() > 2 && apps.get(2) != null) {
                    deliveryApi.showImage(adsViewHolder.adsImageThird, apps.get(2), columnItem.getColumnId(),
                            -1, DeliveryApi.ImageType.APP_ICON);
                    adsViewHolder.titleThird.setText(apps.get(2).getTitle());

                } else {
                    adsViewHolder.adsImageThird.setImageURI("");
                    adsViewHolder.titleThird.setText("");
                }
                if (apps.size() > 3 && apps.get(3) != null) {
                    deliveryApi.showImage(adsViewHolder.adsImageFourth, apps.get(3), columnItem.getColumnId(),
                            -1, DeliveryApi.ImageType.APP_ICON);
                    adsViewHolder.titleFourth.setText(apps.get(3).getTitle());

                } else {
                    adsViewHolder.adsImageFourth.setImageURI("");
                    adsViewHolder.titleFourth.setText("");
                }
            } else {
                // No ad data for this column: collapse the row and clear all four slots.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) adsViewHolder.adsLayout.getLayoutParams();
                layoutParams.height = 0;
                adsViewHolder.adsLayout.setLayoutParams(layoutParams);
                adsViewHolder.adsImageFirst.setImageURI("");
                adsViewHolder.titleFirst.setText("");
                adsViewHolder.adsImageSecond.setImageURI("");
                adsViewHolder.titleSecond.setText("");
                adsViewHolder.adsImageThird.setImageURI("");
                adsViewHolder.titleThird.setText("");
                adsViewHolder.adsImageFourth.setImageURI("");
                adsViewHolder.titleFourth.setText("");
            }

        } else if (viewHolder instanceof AppItemHolder) {
            // j is the index of i in unfoldPositions and so the index of the app in unfoldApps;
            // with unfoldPositions [2, 3], i = 3 binds the second app of the unfold column.
            int j = unfoldPositions.indexOf(Integer.valueOf(i));
            Log.d("APP", "colunmPosition:" + j);
            AppItemHolder appItemViewHolder = (AppItemHolder) viewHolder;
            appItemViewHolder.position = j;
            // An index past the end of unfoldApps, or a null app, leaves the holder unbound.
            if (unfoldApps != null && unfoldApps.size() > j) {
                App app = unfoldApps.get(j);
                if (app != null) {
                    appItemViewHolder.bind(app, context);
                }
            }

        } else if (viewHolder instanceof InvalidViewHolder) {
            ((InvalidViewHolder) viewHolder).layout.setVisibility(View.GONE);

        } else if (viewHolder instanceof FooterViewHolder) {
            // With no columns, the bar's visibility is left as it was; otherwise it shows only
            // when loadMode and footerState are both 0. Example: after replaceColumns and
            // finishLoading the bar shows, and after showLoadingFooter or appendColumns it is
            // hidden.
            FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
            if (columnList.size() != 0) {
                if (loadMode == 0) {
                    if (footerState == 0) {
                        footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        footerViewHolder.progressBar.setVisibility(View.GONE);
                    }
                } else {
                    footerViewHolder.progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Listener setters reach only holders created afterwards, because onCreateViewHolder hands the
     * current value to each new holder; set them before the list is first laid out.
     */
    public void setAppClickListener(
            OnItemSelectedListener onItemSelectedListener) {
        appClickListener = onItemSelectedListener;
    }

    public void setHeadClickListener(OnItemRemovedListener onItemRemovedListener) {
        headClickListener = onItemRemovedListener;
    }

    public void setAdsClickListener(OnItemMovedListener onItemMovedListener) {
        adsClickListener = onItemMovedListener;
    }

    public void setThemeClickListener(OnRangeChangedListener onRangeChangedListener) {
        themeClickListener = onRangeChangedListener;
    }

    public void setItemClickListener(OnImageBindListener onImageBindListener) {
        itemClickListener = onImageBindListener;
    }

    public void setColumnClickListener(OnRangeUpdateListener onRangeUpdateListener) {
        columnClickListener = onRangeUpdateListener;
    }

    /**
     * Stores a copy of the apps under the column id (an empty list for null or empty input) and
     * passes it to that column's nested adapter when one is registered. There is no
     * notifyDataSetChanged here, so bound rows change only on the next refresh.
     */
    public void updateColumnApps(String columnId, List<App> itemApps) {
        List<App> tempApps = new ArrayList<App>();

        if (itemApps != null && itemApps.size() > 0) {
            for (App app: itemApps) {
                tempApps.add(app);
            }
        }
        // The break right after remove ends the loop before the key-set iterator advances, so
        // removing inside the for-each does not throw ConcurrentModificationException. Because
        // equals is called on columnId, it must not be null while the map has keys.
        for (String id:appsByColumn.keySet()) {
            if (columnId.equals(id)) {
                appsByColumn.remove(id);
                break;
            }
        }
        appsByColumn.put(columnId, tempApps);
        if (commonAdapters.get(columnId) != null) {
            commonAdapters.get(columnId).setApps(tempApps);
        }

    }

    public void setColumnUnfolded(String columnId, boolean expanded) {
        // Same remove-then-break pattern as in updateColumnApps; the new flag is then stored and
        // every row rebinds.
        for (String id:unfoldStateByColumn.keySet()) {
            if (columnId.equals(id)) {
                unfoldStateByColumn.remove(id);
                break;
            }
        }
        unfoldStateByColumn.put(columnId, Boolean.valueOf(expanded));
        notifyDataSetChanged();

    }

    /**
     * Replaces all columns and drops nested adapters; a null or empty list leaves only the footer
     * and, with categories, the shortcut row. Sets loadMode 0, so the footer may show its bar,
     * whereas setColumns does the same replacement but sets 1.
     */
    public void replaceColumns(List<Column> newColumns) {
        columnList.clearAll();
        commonAdapters.clear();

        if (newColumns != null && newColumns.size() > 0) {
            columnList.addAll(newColumns);
        }

        loadMode = 0;
        notifyDataSetChanged();

    }

    /**
     * Adds columns only when moveToEnd is true, but sets loadMode to 1 and refreshes in every
     * case, so a call with false just hides the footer's progress bar.
     */
    public void appendColumns(List<Column> moreColumns, boolean moveToEnd) {
        if (moveToEnd == true && moreColumns != null && moreColumns.size() > 0) {
            columnList.addAll(moreColumns);
        }

        Log.d("MORE", "addToEnd:" + columnList.size());
        loadMode = 1;
        notifyDataSetChanged();

    }

    /**
     * Checks run in a fixed order: the last position is the footer, position 0 with categories is
     * the shortcut, a listed app position is an app item, and anything else is a column row. The
     * getItemCount call also rebuilds the position tables before they are read.
     */
    @Override
    public int getItemViewType(int i) {
        // Footer
        if (i >= getItemCount() - 1) {
            return TYPE_FOOTER;
        }

        // Shortcut item
        if (i == 0 && categories.size() > 0) {
            return TYPE_SHORTCUT;
        }

        // Unfold item
        if (unfoldPositions.contains(Integer.valueOf(i))) {
            return TYPE_APP_ITEM;
        }

        // Common item
        int position = normalPositions.indexOf(Integer.valueOf(i));
        // A position missing from normalPositions maps to TYPE_INVALID.
        if (position == -1 || columnList.size() == 0) {
            return TYPE_INVALID;
        }
        Log.d("POS", "size:" + columnList.size());
        int type = TYPE_INVALID;
        if (columnList != null && position < columnList.size()) {
            if (columnList.get(position) != null) {
                String moduleType = columnList.get(position).getType();
                String moduleProperty = columnList.get(position).getProperty();
                String view_type = columnList.get(position).getSpecialType();
                String editorsChoice = columnList.get(position).getEditorNotes();
                String columnId = columnList.get(position).getColumnId();

                // Type strings "0" and "3" both split on the unfold property. "1" checks special
                // type "3" first and then whether editor notes are non-empty, and "2" is the ads
                // row. A null or other type string leaves TYPE_INVALID. Example: type "1", special
                // type "2" and empty notes give TYPE_COMMON_IMAGE_THEME.
                if (moduleType != null) {
                    switch (moduleType) {
                        case "0":
                            if ("unfold".equals(moduleProperty)) {
                                type = TYPE_UNFOLD_THEME;
                            } else {
                                type = TYPE_COMMON_THEME;
                            }
                            break;
                        case "1":
                            // 广告推荐
                            if ("3".equals(view_type)) {
                                type = TYPE_GAMES_THEME;
                            } else if (editorsChoice != null && editorsChoice.length() > 0) {
                                type = TYPE_TEXT_IMAGE_THEME;
                            } else {
                                type = TYPE_COMMON_IMAGE_THEME;
                            }
                            break;
                        case "2":
                            type = TYPE_ADS_GAME_THEME;
                            break;
                        case "3":
                            if ("unfold".equals(moduleProperty)) {
                                type = TYPE_UNFOLD_THEME;
                            } else {
                                type = TYPE_COMMON_THEME;
                            }
                            break;
                        default:
                    }
                }
            }
            return type;
        }
        return TYPE_INVALID;
    }

    /**
     * Inflates the layout for the view type and gives the holder its listener at creation; the
     * unfold, ads, invalid and footer holders get none here. Every type getItemViewType returns
     * has a branch, and any other value reaches the throw.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == TYPE_SHORTCUT) {
            homeHeadViewHolder = new ShortCutHolder(
                    LayoutInflater.from(context).inflate(R.layout.homelist_head_view, viewGroup, false));
            homeHeadViewHolder.setClickListener(headClickListener);
            return homeHeadViewHolder;
        } else if (i == TYPE_COMMON_THEME) {
            commonThemeViewHolder = new ColumnFoldHolder(LayoutInflater.from(context)
                    .inflate(R.layout.featured_common_theme, viewGroup, false));
            commonThemeViewHolder.setClickListener(themeClickListener);
            return commonThemeViewHolder;
        } else if (i == TYPE_UNFOLD_THEME) {
            unfoldViewHolder = new UnfoldHolder(
                    LayoutInflater.from(context).inflate(R.layout.featured_unfold_layout, viewGroup, false));
            return unfoldViewHolder;
        } else if (i == TYPE_GAMES_THEME) {
            topicImageGamesViewHolder = new ColumnFourAppHolder(LayoutInflater.from(context)
                    .inflate(R.layout.featured_topic_image_and_games_theme, viewGroup, false));
            topicImageGamesViewHolder.setClickListener(columnClickListener);
            return topicImageGamesViewHolder;
        } else if (i == TYPE_COMMON_IMAGE_THEME) {
            topicSingleImageViewHolder = new TopicHolder(LayoutInflater.from(context)
                    .inflate(R.layout.featured_topic_singleimage_theme, viewGroup, false));
            topicSingleImageViewHolder.setClickListener(columnClickListener);
            return topicSingleImageViewHolder;
        } else if (i == TYPE_TEXT_IMAGE_THEME) {
            topicTextImageViewHolder = new TopicDetailHolder(LayoutInflater.from(context)
                    .inflate(R.layout.featured_topic_text_and_image_theme, viewGroup, false));
            topicTextImageViewHolder.setClickListener(columnClickListener);
            return topicTextImageViewHolder;
        } else if (i == TYPE_ADS_GAME_THEME) {
            adsViewHolder = new AdsViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.featured_ads_theme, viewGroup, false));
            return adsViewHolder;
        } else if (i == TYPE_INVALID) {
            invalidViewHolder = new InvalidViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.featured_invalid_theme, viewGroup, false));
            return invalidViewHolder;
        } else if (i == TYPE_APP_ITEM) {
            appItemViewHolder = new AppItemHolder(
                    LayoutInflater.from(context).inflate(R.layout.featured_app_item, viewGroup, false));
            appItemViewHolder.setClickListener(appClickListener);
            return appItemViewHolder;
        } else if (i == TYPE_FOOTER) {
            return new FooterViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.homelist_foot_view, viewGroup, false));
        }
        throw new RuntimeException("there is no type that matches the type " + i +
                " make sure your using types correctly");
    }

    /**
     * Returns the live list, not a copy; changes made through it reach the screen only after a
     * notify call.
     */
    public List<Column> getColumns() {
        return columnList;
    }

    /**
     * Stores a copy trimmed to its first four entries, one per ad slot, then refreshes; for
     * example, six entries store entries 0 to 3. A null or empty input stores an empty list, which
     * collapses the ads row.
     */
    public void updateAdData(String columnId, List<AppData> appData) {
        List<AppData> tempAdData = new ArrayList<AppData>();

        if (appData != null && appData.size() > 0) {
            for (AppData data: appData) {
                tempAdData.add(data);
            }
        }
        for (String id:adDataByColumn.keySet()) {
            if (columnId.equals(id)) {
                adDataByColumn.remove(id);
                break;
            }
        }
        if (tempAdData.size() >= 4) {
            adDataByColumn.put(columnId, tempAdData.subList(0, 4));
        } else {
            adDataByColumn.put(columnId, tempAdData);
        }
        notifyDataSetChanged();

    }

    public void setColumns(List<Column> newColumns) {
        columnList.clearAll();
        commonAdapters.clear();
        if (newColumns != null && newColumns.size() > 0) {
            columnList.addAll(newColumns);
        }
        loadMode = 1;
        notifyDataSetChanged();
    }

    public List<Category> getCategories() {
        return categories;
    }

    /**
     * Replaces the categories: a non-empty list puts the shortcut row at position 0 and shifts
     * every other row down one, and a null or empty list removes it.
     */
    public void setCategories(List<Category> newCategories) {
        if (categories != null) {
            categories.clear();
        }
        if (newCategories != null && newCategories.size() > 0 && categories != null &&
                categories.size() < 3) {
            categories.addAll(newCategories);
        }
        notifyDataSetChanged();
    }

    /**
     * Takes a position without the shortcut offset and walks the columns, keeping len as the count
     * of positions used so far. An unfold column with apps adds its app count, reports i when len
     * - size < i <= len, then adds one for itself. For A, B (unfold, 2 apps) and C: A is 0, B is
     * 1, B's apps are 2 and 3, and C is 4.
     */
    public boolean isUnfoldPosition(int i) {
        int size = columnList.size();
        int len = 0;
        for (int j = 0; j < size; j++) {
            Column column = columnList.get(j);
            if ("unfold".equals(column.getProperty())) {
                if (column.getApp() != null) {
                    List<App> apps = Arrays.asList(column.getApp());
                    if (apps != null) {
                        len += apps.size();
                        if ((i > len - apps.size()) && (i <= len)) {
                            return true;
                        }
                    }
                }
                // the unfolded column itself also takes one position
                len++;
            } else {
                len++;
            }
        }
        return false;
    }

    /**
     * Appends columns and sets loadMode 0 so the footer may show its bar; unlike replaceColumns,
     * it keeps the existing columns and nested adapters.
     */
    public void addMoreColumns(List<Column> moreColumns) {
        if (moreColumns != null && moreColumns.size() > 0) {
            columnList.addAll(moreColumns);
        }
        Log.d("MORE", "addMore:" + columnList.size());
        loadMode = 0;
        notifyDataSetChanged();

    }

    /**
     * Returns the list that getItemCount last rebuilt, not a copy.
     */
    public List<App> getUnfoldApps() {
        return unfoldApps;
    }

    /**
     * Moves LOAD_INIT back to 0 and refreshes; mode 1 is left alone, and then no refresh happens.
     */
    public void resetLoadMode() {
        if (loadMode != 1) {
            loadMode = 0;
            notifyDataSetChanged();
        }
    }

    /**
     * Ends a load: LOAD_INIT becomes 0, footerState becomes 0, and the view refreshes, so the bar
     * shows if loadMode is now 0.
     */
    public void finishLoading() {
        if (loadMode == LOAD_INIT) {
            loadMode = 0;
        }
        footerState = 0;
        notifyDataSetChanged();
    }

    /**
     * Sets footerState 1, which hides the footer progress bar on the next bind.
     */
    public void showLoadingFooter() {
        footerState = 1;
        notifyDataSetChanged();
    }

    /**
     * While loadMode is LOAD_INIT, isLoadingMore returns true and the footer bar is hidden;
     * finishLoading or resetLoadMode return it to 0.
     */
    public void setLoadingMore() {
        loadMode = LOAD_INIT;
        notifyDataSetChanged();
    }

    public boolean isLoadingMore() {
        if (loadMode == LOAD_INIT) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isFooterLoading() {
        if (footerState == 1) {
            return true;
        } else {
            return false;
        }
    }
}
