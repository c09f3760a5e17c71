/*
 * Builds a home feed for a RecyclerView. Row 0 is a header of three category shortcuts. Each later
 * row shows one Column, chosen by its type string, as an app row, a big or small topic pair, an ad
 * row or a hidden placeholder. getItemViewType turns a column's type (and, for topics, its index
 * in gridColumns) into a view type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it from columns, categories and the per-column maps keyed by column id.
 * Adapter positions are one higher than column indices because of the header, and clicks leave
 * through four public listener fields.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ape.game.download.widget.DownloadCircleView;

import com.bravimex.rshub.adplatform.api.DeliveryApi;
import com.bravimex.rshub.adplatform.data.AppData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.AppUtils;
import com.talnotro.sugarcity.controller.download.TaskBuilder;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.category.Category;
import com.talnotro.sugarcity.model.column.Column;
import com.talnotro.sugarcity.view.RecycleView.AdsClickListener;
import com.talnotro.sugarcity.view.RecycleView.CommonItemClickListener;
import com.talnotro.sugarcity.view.RecycleView.ShortcutClickListener;
import com.talnotro.sugarcity.view.RecycleView.TopicClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * RecyclerView adapter with mixed view types. Every holder is an inner, non-static class so that
 * its click handler can reach the listener fields of this adapter.
 */
public class HomeColumnRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Feed rows after the header. Row p (p >= 1) shows columns.get(p - 1), and the item count is
     * the size of this list plus one.
     */
    private List<Column> columns = new ArrayList<>();
    /**
     * Topic columns in grid order. A topic's index in this list, not its feed position, decides
     * whether it binds as a big or a small topic. A column absent from this list gets index -1 and
     * falls to the invalid type.
     */
    private List<Column> gridColumns = new ArrayList<>();
    /**
     * Header shortcuts. Only the first three entries are shown, and a list with fewer than three
     * blanks the whole header.
     */
    private List<Category> categories = new ArrayList<>();

    /**
     * Each of these holds the most recent holder inflated for its type and is overwritten on every
     * creation. Binding always uses the holder passed in, not these fields.
     */
    private HeadViewHolder headHolder;
    private CommonViewHolder commonHolder;
    private BigTopicViewHolder bigTopicHolder;
    private SmallTopicViewHolder smallTopicHolder;
    private AdsViewHolder adsHolder;
    private InvalidViewHolder invalidHolder;
    /**
     * Public click callbacks. Holders call them without a null check, so each must be assigned
     * before its kind of row can be clicked.
     */
    public AdsClickListener adsListener;
    public CommonItemClickListener commonListener;
    public TopicClickListener topicListener;
    public ShortcutClickListener shortcutListener;

    private HashMap<String, CommonRecyclerViewAdapter> adaptersByColumn = new HashMap<>();
    /**
     * Apps for a common row, keyed by column id. Only the first two entries of a list are
     * displayed.
     */
    private HashMap<String, List<App>> appsByColumn = new HashMap<>();
    /**
     * Ad entries for an ad row, keyed by column id. Up to four are shown, one per slot.
     */
    private HashMap<String, List<AppData>> adDataByColumn = new HashMap<>();
    private HashMap<String, Boolean> loadedByColumn = new HashMap<>();
    /**
     * Ad delivery service taken from the application's ad platform, used to load ad icons while
     * binding.
     */
    private DeliveryApi deliveryApi;
    private final Object lock = new Object();


    /**
     * The application context is cast to MainApplication to reach the ad platform, so an app whose
     * Application is another type fails the cast here, at construction.
     */
    public HomeColumnRecyleAdapter(Context context) {
        this.context = context;
        deliveryApi = ((MainApplication) this.context
                .getApplicationContext()).getAdPlatform().getDelivery();

    }

    @Override
    public int getItemCount() {
        // One extra item for the header at position 0. With no columns the feed still shows the
        // header alone.
        return columns == null ? 1 : columns.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // Defers to the base adapter, which returns RecyclerView.NO_ID, so items have no stable
        // ids.
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on the view type, so view types 1 and 5,
        // which share CommonViewHolder, bind the same way.
        if (holder instanceof HeadViewHolder) {
            HeadViewHolder headholder = (HeadViewHolder) holder;
            // The three shortcuts are filled together or not at all. With only two categories,
            // every image and label is blanked rather than showing a partial header.
            if (categories == null || categories.size() < 3) {
                headholder.shortNewImage.setImageURI("");
                headholder.shortNewText.setText("");
                headholder.shortOnlineImage.setImageURI("");
                headholder.shortOnlineText.setText("");
                headholder.shortTap2playImage.setImageURI("");
                headholder.shortTap2playText.setText("");
                return;
            }
            // Categories map by index: 0 to the shortNew slot, 1 to shortOnline, 2 to
            // shortTap2play. Entries after the third are ignored.
            headholder.shortNewImage.setImageURI(categories.get(0).getIconUrl());
            headholder.shortNewText.setText(categories.get(0).getName());
            headholder.shortOnlineImage.setImageURI(categories.get(1).getIconUrl());
            headholder.shortOnlineText.setText(categories.get(1).getName());
            headholder.shortTap2playImage.setImageURI(categories.get(2).getIconUrl());
            headholder.shortTap2playText.setText(categories.get(2).getName());
        } else if (holder instanceof CommonViewHolder) {
            CommonViewHolder commonviewholder = (CommonViewHolder) holder;
            // Saved so the click handler can report the row. This is the adapter position, one
            // more than the column index.
            commonviewholder.position = position;
            commonviewholder.sectionTitle.setText(columns.get(position - 1)
                    .getName());
            // Cleared first because holders are recycled. Without this, the previous row's apps
            // would stay in the list and be shown again.
            commonviewholder.apps.clear();
            Column column = columns.get(position - 1);
            if (column != null) {
                // The more button appears only when the column's count exceeds 2, the number of
                // apps this row can show.
                if (column.getCount() > 2) {
                    commonviewholder.moreButton.setVisibility(View.VISIBLE);
                } else {
                    commonviewholder.moreButton.setVisibility(View.GONE);
                }
                List<App> tempApps = null;
                // Finds this column's app list by scanning the keys with equals. A column whose id
                // is null equals no non-null key, so tempApps stays null and the row collapses
                // below.
                for (String columnId : appsByColumn.keySet()) {
                    if (columnId.equals(column.getColumnId())) {
                        tempApps = appsByColumn.get(columnId);
                        break;
                    }
                }
                if (tempApps != null) {
                    // Copied one by one into the holder's own list, so the list stored in
                    // appsByColumn is not modified by later clears.
                    for (App app : tempApps) {
                        commonviewholder.apps.add(app);
                    }
                    int count = commonviewholder.apps.size();

                    // Rows with at least one app get a fixed height, while rows with none collapse
                    // to 0 below. The row's size therefore follows its data on every bind.
                    if (count > 0) {
                        // The cast to RecyclerView.LayoutParams shows that commonLayout is the
                        // item's root view, so changing its height resizes the whole row, title
                        // included.
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) commonviewholder.commonLayout
                                .getLayoutParams();
                        // 117.7dp is converted to pixels for this context's density and truncated
                        // to an int.
                        layoutParams.height = (int) com.talnotro.sugarcity.view.widget.guide.DensityUtils
                                .dpToPx(context, 117.7f);
                        commonviewholder.commonLayout
                                .setLayoutParams(layoutParams);

                        App app = commonviewholder.apps.get(0);
                        Log.d("AAA","name:" + app.getName());
                        // The builder ties this app to the first slot's install button. It is not
                        // kept after the bind.
                        TaskBuilder builder = new TaskBuilder(context);
                        builder.setApp(app);
                        builder.setDownloadView(commonviewholder.firstInstallButton);
                        // With no icon path, the icon is cleared and the gift badge hidden, so a
                        // recycled holder shows nothing left over from its previous app.
                        if (app.getIconDownloadPath() != null) {
                            String iconUrl = app.getIconDownloadPath();
                            if (iconUrl != null) {
                                // 加载icon图片
                                AppUtils.loadImage(Uri.parse(iconUrl),
                                        commonviewholder.firstIcon, 59.0f,
                                        59.0f);

                                // 设置赠送积分
                                if (app.getGift() == null
                                        || app.getGift().equals("0")) {
                                    // The badge shows show_not_free only when gift is null or "0"
                                    // and integral is non-empty. For example, gift "0" with
                                    // integral "10" shows the badge, while gift "5" hides it
                                    // whatever the integral.
                                    if (app.getIntegral() == null
                                            || app.getIntegral()
                                            .equals("")) {
                                        commonviewholder.firstGiftIcon
                                                .setVisibility(View.GONE);
                                    } else {
                                        commonviewholder.firstGiftIcon
                                                .setVisibility(View.VISIBLE);
                                        commonviewholder.firstGiftIcon
                                                .setImageResource(R.drawable.show_not_free);
                                    }
                                } else {
                                    commonviewholder.firstGiftIcon
                                            .setVisibility(View.GONE);
                                }
                            } else {
                                commonviewholder.firstIcon.setImageURI("");
                            }
                        } else {
                            commonviewholder.firstIcon.setImageURI("");
                            commonviewholder.firstGiftIcon
                                    .setVisibility(View.GONE);
                        }

                        // The name is set whatever the icon path, so it is refreshed on every
                        // bind.
                        commonviewholder.firstName.setText(app.getName());
                        // In locales that group digits with spaces, commas in the server count are
                        // replaced: "1,234,567" becomes "1 234 567". A null count in that branch
                        // clears the text.
                        if (!AppUtils.usesSpaceGrouping(context)) {
                            commonviewholder.firstDownloads.setText(app
                                    .getDownloadCount());
                        } else {
                            if (app.getDownloadCount() != null) {
                                commonviewholder.firstDownloads.setText(app
                                        .getDownloadCount().replace(",", " "));
                            } else {
                                commonviewholder.firstDownloads.setText("");
                            }
                        }

                        // The package size is parsed as a double before formatting. A null size or
                        // non-numeric text makes Double.valueOf throw, and the catch leaves the
                        // field empty instead of failing the bind.
                        try {
                            commonviewholder.firstSize
                                    .setText(AppUtils.formatSize(Double
                                            .valueOf(app
                                                    .getPackageSize())));
                        } catch (Exception e) {
                            commonviewholder.firstSize
                                    .setText("");
                        }
                        commonviewholder.firstLayout
                                .setVisibility(View.VISIBLE);
                        // The second slot is filled only when a second app exists. With one app,
                        // the second slot is set to INVISIBLE rather than GONE, which keeps its
                        // space so the first slot does not shift.
                        if (count > 1) {
                            App secondApp = commonviewholder.apps.get(1);
                            Log.d("AAA","name:" + secondApp.getName());
                            TaskBuilder secondBuilder = new TaskBuilder(context);
                            secondBuilder.setApp(secondApp);
                            secondBuilder.setDownloadView(commonviewholder.secondInstallButton);
                            // Same rules as the first slot: no icon path clears the icon and hides
                            // the badge.
                            if (secondApp.getIconDownloadPath() != null) {
                                String iconUrl = secondApp.getIconDownloadPath();
                                if (iconUrl != null) {
                                    // 加载icon图片
                                    AppUtils.loadImage(Uri.parse(iconUrl),
                                            commonviewholder.secondIcon, 59.0f,
                                            59.0f);

                                    // Same badge rule as the first slot: the badge is shown only
                                    // for a gift of null or "0" together with a non-empty
                                    // integral.
                                    if (secondApp.getGift() == null
                                            || secondApp.getGift().equals("0")) {
                                        if (secondApp.getIntegral() == null
                                                || secondApp.getIntegral()
                                                .equals("")) {
                                            commonviewholder.secondGiftIcon
                                                    .setVisibility(View.GONE);
                                        } else {
                                            commonviewholder.secondGiftIcon
                                                    .setVisibility(View.VISIBLE);
                                            commonviewholder.secondGiftIcon
                                                    .setImageResource(R.drawable.show_not_free);
                                        }
                                    } else {
                                        commonviewholder.secondGiftIcon
                                                .setVisibility(View.GONE);
                                    }
                                } else {
                                    commonviewholder.secondIcon
                                            .setImageURI("");
                                }
                            } else {
                                commonviewholder.secondIcon
                                        .setImageURI("");
                                commonviewholder.secondGiftIcon
                                        .setVisibility(View.GONE);
                            }
                            commonviewholder.secondName.setText(secondApp
                                    .getName());
                            // Same locale rule as the first slot: commas become spaces where
                            // digits are grouped with spaces, and a null count gives empty text.
                            if (!AppUtils.usesSpaceGrouping(context)) {
                                commonviewholder.secondDownloads
                                        .setText(secondApp.getDownloadCount());
                            } else {
                                if (secondApp.getDownloadCount() != null) {
                                    commonviewholder.secondDownloads
                                            .setText(secondApp.getDownloadCount()
                                                    .replace(",", " "));
                                } else {
                                    commonviewholder.secondDownloads.setText("");
                                }
                            }
                            // As in the first slot, a size that Double.valueOf cannot parse leaves
                            // the field blank.
                            try {
                                commonviewholder.secondSize
                                        .setText(AppUtils.formatSize(Double
                                                .valueOf(secondApp
                                                        .getPackageSize())));
                            } catch (Exception e) {
                                commonviewholder.secondSize
                                        .setText("");
                            }

                            commonviewholder.secondLayout
                                    .setVisibility(View.VISIBLE);
                        } else {
                            commonviewholder.firstLayout
                                    .setVisibility(View.VISIBLE);
                            commonviewholder.secondLayout
                                    .setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // An empty app list collapses the row to zero height and hides both slots,
                        // so a column with no apps takes no space in the feed.
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) commonviewholder.commonLayout
                                .getLayoutParams();
                        layoutParams.height = 0;
                        commonviewholder.commonLayout
                                .setLayoutParams(layoutParams);

                        commonviewholder.firstLayout
                                .setVisibility(View.INVISIBLE);
                        commonviewholder.secondLayout
                                .setVisibility(View.INVISIBLE);
                    }
                } else {
                    // No list is stored under this column id, so the row collapses exactly as it
                    // does for an empty list.
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) commonviewholder.commonLayout
                            .getLayoutParams();
                    layoutParams.height = 0;
                    commonviewholder.commonLayout.setLayoutParams(layoutParams);

                    commonviewholder.firstLayout.setVisibility(View.INVISIBLE);
                    commonviewholder.secondLayout.setVisibility(View.INVISIBLE);
                }
            }
        } else if (holder instanceof BigTopicViewHolder) {
            BigTopicViewHolder bigTopicHolder = (BigTopicViewHolder) holder;
            // Stored for the click handler, which reports this adapter position for clicks on
            // either image.
            bigTopicHolder.position = position;
            // The row's own column supplies the first image and the title.
            bigTopicHolder.firstImage.setImageURI(columns.get(position - 1)
                    .getImgNormal());
            bigTopicHolder.title.setText(columns.get(position - 1)
                    .getName());
            // This holder also shows the following column (index position) in secondImage. On the
            // last position there is no next column, so the second image is cleared.
            if (columns.size() > position) {
                bigTopicHolder.secondImage.setImageURI(columns
                        .get(position).getImgNormal());
            } else {
                bigTopicHolder.secondImage.setImageURI("");
            }

        } else if (holder instanceof SmallTopicViewHolder) {
            SmallTopicViewHolder smallTopicHolder = (SmallTopicViewHolder) holder;
            smallTopicHolder.position = position;
            // The first image comes from this row's column, as in the big topic row.
            smallTopicHolder.firstImage.setImageURI(columns.get(position - 1)
                    .getImgNormal());
            // Unlike the big topic row, the title here comes from the following column. On the
            // last row there is no following column, so both the title and the second image are
            // cleared.
            if (columns.size() > position) {
                smallTopicHolder.title.setText(columns.get(position).getName());
                smallTopicHolder.secondImage.setImageURI(columns.get(position)
                        .getImgMini());
            } else {
                smallTopicHolder.title.setText("");
                smallTopicHolder.secondImage.setImageURI("");
            }
        } else if (holder instanceof AdsViewHolder) {
            AdsViewHolder adsviewHolder = (AdsViewHolder) holder;
            adsviewHolder.position = position;
            adsviewHolder.apps.clear();
            List<AppData> ads = null;
            Column column = columns.get(position - 1);
            if (column != null) {

                // Looks up this column's ad list by id, as the common rows do. If the column is
                // null, ads stays null and the row collapses below.
                for (String columnId : adDataByColumn.keySet()) {
                    if (columnId.equals(column.getColumnId())) {
                        ads = adDataByColumn.get(columnId);
                        break;
                    }
                }
                for (String columnId : loadedByColumn.keySet()) {
                    if (columnId.equals(column.getColumnId())) {
                        loadedByColumn.get(columnId).booleanValue();
                        break;
                    }
                }
            }
            // Each of the four slots is filled on its own from ads indices 0 to 3. With a list of
            // two ads, slots one and two show an icon and a title, and slots three and four are
            // blanked.
            if (ads != null) {
                // The row height depends on the first slot alone: 128dp when it holds an ad, 0
                // otherwise. Slots two to four never change it.
                if (ads.size() > 0 && ads.get(0) != null) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) adsviewHolder.adsLayout
                            .getLayoutParams();
                    layoutParams.height = com.talnotro.sugarcity.view.widget.guide.DensityUtils.dp2px(
                            context, 128);
                    adsviewHolder.adsLayout.setLayoutParams(layoutParams);

                    // The icon loads through the delivery API, which is passed this column's id,
                    // -1 and the APP_ICON image type. The title is read straight from the ad data.
                    deliveryApi.showImage(
                            adsviewHolder.firstAppIcon, ads.get(0),
                            column.getColumnId(), -1,
                            DeliveryApi.ImageType.APP_ICON);
                    adsviewHolder.firstAppName.setText(ads.get(0).getTitle());
                } else {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) adsviewHolder.adsLayout
                            .getLayoutParams();
                    layoutParams.height = 0;
                    adsviewHolder.adsLayout.setLayoutParams(layoutParams);

                    adsviewHolder.firstAppIcon.setImageURI("");
                    adsviewHolder.firstAppName.setText("");
                }
                if (ads.size() > 1 && ads.get(1) != null) {
                    deliveryApi.showImage(
                            adsviewHolder.secondAppIcon, ads.get(1),
                            column.getColumnId(), -1,
                            DeliveryApi.ImageType.APP_ICON);
                    adsviewHolder.secondAppName.setText(ads.get(1).getTitle());
                } else {
                    adsviewHolder.secondAppIcon.setImageURI("");
                    adsviewHolder.secondAppName.setText("");
                }
                if (ads.size() > 2 && ads.get(2) != null) {
                    deliveryApi.showImage(adsviewHolder.thirdAppIcon,
                            ads.get(2), column.getColumnId(), -1,
                            DeliveryApi.ImageType.APP_ICON);
                    adsviewHolder.thirdAppName.setText(ads.get(2).getTitle());
                } else {
                    adsviewHolder.thirdAppIcon.setImageURI("");
                    adsviewHolder.thirdAppName.setText("");
                }
                if (ads.size() > 3 && ads.get(3) != null) {
                    deliveryApi.showImage(adsviewHolder.fourthAppIcon,
                            ads.get(3), column.getColumnId(), -1,
                            DeliveryApi.ImageType.APP_ICON);
                    adsviewHolder.fourthAppName.setText(ads.get(3).getTitle());
                } else {
                    adsviewHolder.fourthAppIcon.setImageURI("");
                    adsviewHolder.fourthAppName.setText("");
                }
            } else {
                // No ad list for this column, so the row collapses and all four slots are blanked,
                // leaving no old ads in a recycled holder.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) adsviewHolder.adsLayout
                        .getLayoutParams();
                layoutParams.height = 0;
                adsviewHolder.adsLayout.setLayoutParams(layoutParams);

                adsviewHolder.firstAppIcon.setImageURI("");
                adsviewHolder.firstAppName.setText("");
                adsviewHolder.secondAppIcon.setImageURI("");
                adsviewHolder.secondAppName.setText("");
                adsviewHolder.thirdAppIcon.setImageURI("");
                adsviewHolder.thirdAppName.setText("");
                adsviewHolder.fourthAppIcon.setImageURI("");
                adsviewHolder.fourthAppName.setText("");
            }

        } else if (holder instanceof InvalidViewHolder) {
            ((InvalidViewHolder) holder).invalidLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is the fallback type. onCreateViewHolder maps it to the invalid placeholder.
        int type = -1;
        // Position 0 is always the header, whatever columns holds.
        if (position == 0) {
            type = 0;
        } else {
            // Any position without a non-null column maps to -1, so this method does not index
            // past a short list or a null entry.
            if (columns == null || columns.size() < position || columns.get(position - 1) == null) {
                return -1;
            }
            String columnTypeName = columns.get(position - 1).getType();
            if (columnTypeName == null) {
                return -1;
            }
            int columnType = -1;
            // Only the exact strings "0" to "3" are recognised. Any other value leaves columnType
            // at -1, which no case below handles, so the row becomes invalid.
            switch (columnTypeName) {
                case "0":
                    columnType = 0;

                    break;
                case "1":
                    columnType = 1;

                    break;
                case "2":
                    columnType = 2;

                    break;
                case "3":
                    columnType = 3;

                    break;

            }

            // Column types 0 and 3 both become common rows (view types 1 and 5), type 2 becomes an
            // ad row, and type 1 is split by its grid index.
            switch (columnType) {
                case 0:
                    // 应用位模板
                    type = 1;
                    break;
                case 1:
                    // 专题模板，按位置交替大图和小图
                    if (gridColumns != null) {
                        // Worked example: grid indices 0, 4 and 8 give big topics (type 2), and 2
                        // and 6 give small topics (type 3). Indices 1, 3 and 5 keep type -1, as
                        // does any column missing from gridColumns, since indexOf returns -1 and
                        // -1 % 4 is -1 in Java.
                        int gridType = gridColumns.indexOf(columns
                                .get(position - 1)) % 4;
                        if (gridType == 0) {
                            // 大图专题
                            type = 2;
                        } else if (gridType == 2) {
                            // 小图专题
                            type = 3;
                        }
                    }

                    break;
                case 2:
                    // 广告位模板
                    type = 4;

                    break;
                case 3:
                    // 应用位模板
                    type = 5;

                    break;
            }
        }

        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        // getItemViewType produces types -1 through 5. Types 1 and 5 share the common layout and
        // holder.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.homelist_head_view, parent, false);
            headHolder = new HeadViewHolder(view);
            holder = headHolder;
        } else if (viewType == 1 || viewType == 5) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.featured_common_theme, parent, false);
            commonHolder = new CommonViewHolder(view);
            holder = commonHolder;
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.featured_topic_big_theme, parent, false);
            bigTopicHolder = new BigTopicViewHolder(view);
            holder = bigTopicHolder;
        } else if (viewType == 3) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.featured_topic_small_theme, parent, false);
            smallTopicHolder = new SmallTopicViewHolder(view);
            holder = smallTopicHolder;
        } else if (viewType == 4) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.featured_ads_theme, parent, false);
            adsHolder = new AdsViewHolder(view);
            holder = adsHolder;
        } else if (viewType == -1) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.featured_invalid_theme, parent, false);
            invalidHolder = new InvalidViewHolder(view);
            holder = invalidHolder;
        } else {
            // Any other value throws, so a new view type must be handled here as well as in
            // getItemViewType.
            throw new RuntimeException("there is no type that matches the type " + viewType + " make sure your using types correctly");
        }
        return holder;
    }

    // ViewHolder
    public class CommonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The two app slots. Each is clickable and reports its own view id.
         */
        RelativeLayout firstLayout;
        RelativeLayout secondLayout;

        TextView sectionTitle;
        TextView moreButton;
        SimpleDraweeView firstIcon;
        ImageView firstGiftIcon;
        TextView firstName;
        TextView firstDownloads;
        TextView firstSize;
        DownloadCircleView firstInstallButton;

        SimpleDraweeView secondIcon;
        ImageView secondGiftIcon;
        TextView secondName;
        TextView secondDownloads;
        TextView secondSize;
        DownloadCircleView secondInstallButton;
        LinearLayout commonLayout;
        /**
         * Adapter position from the last bind, sent to commonListener on a click.
         */
        int position;
        /**
         * Apps for this row, refilled from appsByColumn on every bind. Only indices 0 and 1 are
         * shown.
         */
        List<App> apps;

        /**
         * Only the more button and the two slot layouts receive clicks. Icons, texts and install
         * buttons are looked up for binding only.
         */
        public CommonViewHolder(View itemView) {
            super(itemView);
            commonLayout = (LinearLayout) itemView.findViewById(R.id.common_layout);
            sectionTitle = (TextView) itemView.findViewById(R.id.title);
            moreButton = (TextView) itemView.findViewById(R.id.more);
            moreButton.setOnClickListener(this);
            firstLayout = (RelativeLayout) itemView
                    .findViewById(R.id.layout_first);
            firstLayout.setOnClickListener(this);
            firstIcon = (SimpleDraweeView) itemView
                    .findViewById(R.id.iv_appicon);
            firstGiftIcon = (ImageView) itemView
                    .findViewById(R.id.gift_integral);
            firstName = (TextView) itemView
                    .findViewById(R.id.tv_appname);
            firstDownloads = (TextView) itemView
                    .findViewById(R.id.iv_downloadtimes);
            firstSize = (TextView) itemView
                    .findViewById(R.id.tv_appsize);

            firstInstallButton = (DownloadCircleView) itemView
                    .findViewById(R.id.install_btn);
            secondLayout = (RelativeLayout) itemView
                    .findViewById(R.id.layout_second);
            secondLayout.setOnClickListener(this);
            secondIcon = (SimpleDraweeView) itemView
                    .findViewById(R.id.iv_appicon_second);
            secondGiftIcon = (ImageView) itemView
                    .findViewById(R.id.gift_integral_second);
            secondName = (TextView) itemView
                    .findViewById(R.id.tv_appname_second);
            secondDownloads = (TextView) itemView
                    .findViewById(R.id.iv_downloadtimes_second);
            secondSize = (TextView) itemView
                    .findViewById(R.id.tv_appsize_second);

            secondInstallButton = (DownloadCircleView) itemView
                    .findViewById(R.id.install_btn_second);
            apps = new ArrayList<>();
        }

        @Override
        public void onClick(View v) {
            // Sends the clicked view's id, which tells the more button from the first or second
            // slot. Position is the adapter position, so the column sits at position - 1.
            commonListener.onCommonItemClick(v.getId(), position);
        }
    }

    /**
     * Shows two topic images under one title: its own column's image and the following column's
     * image.
     */
    public class BigTopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        SimpleDraweeView firstImage;
        SimpleDraweeView secondImage;
        int position;

        /**
         * Both images are clickable; the title is not.
         */
        public BigTopicViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView
                    .findViewById(R.id.tv_topic_first);
            firstImage = (SimpleDraweeView) itemView
                    .findViewById(R.id.iv_topic_first);
            firstImage.setOnClickListener(this);
            secondImage = (SimpleDraweeView) itemView
                    .findViewById(R.id.iv_topic_second);
            secondImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The view id tells the two images apart. Both report this row's position, so the
            // first image's column is at position - 1 and the second image's column is at
            // position.
            topicListener.onTopicClick(v.getId(), position);
        }
    }

    /**
     * Same two-image layout as the big topic, but its title is bound from the following column and
     * its second image uses the mini image.
     */
    public class SmallTopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        SimpleDraweeView firstImage;
        SimpleDraweeView secondImage;
        int position;

        public SmallTopicViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView
                    .findViewById(R.id.tv_topic_second);
            firstImage = (SimpleDraweeView) itemView
                    .findViewById(R.id.iv_topic_first);
            firstImage.setOnClickListener(this);
            secondImage = (SimpleDraweeView) itemView
                    .findViewById(R.id.iv_topic_second);
            secondImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports in the same way as the big topic: the view id plus this row's adapter
            // position.
            topicListener.onTopicClick(v.getId(), position);
        }
    }

    /**
     * Four ad slots, each an icon above a title, bound from the ad list stored for the row's
     * column.
     */
    public class AdsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout adsLayout;

        SimpleDraweeView firstAppIcon;
        ImageView firstGiftIcon;
        TextView firstAppName;

        SimpleDraweeView secondAppIcon;
        ImageView secondGiftIcon;
        TextView secondAppName;

        SimpleDraweeView thirdAppIcon;
        ImageView thirdGiftIcon;
        TextView thirdAppName;

        SimpleDraweeView fourthAppIcon;
        ImageView fourthGiftIcon;
        TextView fourthAppName;
        List<App> apps;

        int position;
        /**
         * Only the four icons are clickable. Each click reports its icon's view id and this row's
         * position to adsListener.
         */
        public AdsViewHolder(View itemView) {
            super(itemView);
            adsLayout = (RelativeLayout)itemView.findViewById(R.id.ads_layout);
            firstAppIcon = (SimpleDraweeView) itemView
                    .findViewById(R.id.iv_ads_app_first);
            firstAppIcon.setOnClickListener(this);
            firstGiftIcon = (ImageView) itemView.findViewById(R.id.gift_integral_first);
            firstAppName = (TextView) itemView.findViewById(R.id.tv_ads_app_first);

            secondAppIcon = (SimpleDraweeView) itemView
                    .findViewById(R.id.iv_ads_app_second);
            secondAppIcon.setOnClickListener(this);
            secondGiftIcon = (ImageView) itemView.findViewById(R.id.gift_integral_second);
            secondAppName = (TextView) itemView.findViewById(R.id.tv_ads_app_second);

            thirdAppIcon = (SimpleDraweeView) itemView
                    .findViewById(R.id.iv_ads_app_third);
            thirdAppIcon.setOnClickListener(this);
            thirdGiftIcon = (ImageView) itemView.findViewById(R.id.gift_integral_third);
            thirdAppName = (TextView) itemView.findViewById(R.id.tv_ads_app_third);

            fourthAppIcon = (SimpleDraweeView) itemView
                    .findViewById(R.id.iv_ads_app_four);
            fourthAppIcon.setOnClickListener(this);
            fourthGiftIcon = (ImageView) itemView.findViewById(R.id.gift_integral_four);
            fourthAppName = (TextView) itemView.findViewById(R.id.tv_ads_app_four);

            apps = new ArrayList<>();

        }

        @Override
        public void onClick(View v) {
            // The view id identifies the slot. Because of the header offset, the row's column is
            // at position - 1.
            adsListener.onAdsClick(v.getId(), position);

        }
    }

    /**
     * Placeholder for rows with an unknown or unusable type. Binding hides its inner layout, so
     * these rows show no content.
     */
    public class InvalidViewHolder extends RecyclerView.ViewHolder   {
        LinearLayout invalidLayout;

        public InvalidViewHolder(View itemView) {
            super(itemView);
            // The layout hidden on every bind of this holder.
            invalidLayout = (LinearLayout) itemView.findViewById(R.id.invalid_layout);
        }

    }

    /**
     * Header row with three category shortcuts. Each whole shortcut layout, not just its image, is
     * the click target.
     */
    public class HeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout shortNewLayout;
        RelativeLayout shortOnlineLayout;
        RelativeLayout shortTap2playLayout;

        SimpleDraweeView shortNewImage;
        TextView shortNewText;
        SimpleDraweeView shortOnlineImage;
        TextView shortOnlineText;
        SimpleDraweeView shortTap2playImage;
        TextView shortTap2playText;

        public HeadViewHolder(View itemView) {
            super(itemView);
            shortNewLayout = (RelativeLayout) itemView
                    .findViewById(R.id.short_layout_new);
            shortNewImage = (SimpleDraweeView) itemView
                    .findViewById(R.id.shortcut_new_img);
            shortNewText = (TextView) itemView
                    .findViewById(R.id.shortcut_new_text);
            shortNewLayout.setOnClickListener(this);

            shortOnlineLayout = (RelativeLayout) itemView
                    .findViewById(R.id.short_layout_online);
            shortOnlineImage = (SimpleDraweeView) itemView
                    .findViewById(R.id.shortcut_online_img);
            shortOnlineText = (TextView) itemView
                    .findViewById(R.id.shortcut_online_text);
            shortOnlineLayout.setOnClickListener(this);

            shortTap2playLayout = (RelativeLayout) itemView
                    .findViewById(R.id.short_layout_tap2play);
            shortTap2playImage = (SimpleDraweeView) itemView
                    .findViewById(R.id.shortcut_tap2play_img);
            shortTap2playText = (TextView) itemView
                    .findViewById(R.id.shortcut_tap2play_text);
            shortTap2playLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the view id is passed, since the header is always at position 0. The id tells
            // which of the three shortcuts was tapped.
            shortcutListener.onShortcutClick(v.getId());
        }
    }
}
