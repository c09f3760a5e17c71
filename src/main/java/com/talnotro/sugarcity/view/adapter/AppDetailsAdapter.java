/*
 * Feeds a RecyclerView a fixed list of seven rows that make up an app's detail page: a header,
 * editor notes, a screenshot gallery, a description, new features, an information table and
 * developer contacts. getItemViewType maps each position to one row type, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder fills that holder from two App
 * objects. The header's icon, name, rating and download count come from primaryApp, with
 * secondaryApp as the fallback for each. Every other row reads secondaryApp only. Both apps must
 * be supplied through setPrimaryApp and setSecondaryApp before any row is bound, because binding
 * dereferences them without null checks.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.view.activity.WebViewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Adapter whose row count and row order are fixed rather than derived from a data list. All
 * content comes from the two App fields and the gallery list, which callers set before the rows
 * are bound.
 */
public class AppDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder. Each code
     * must be unique, and each must have a branch there, or that method throws.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_EDIT_NOTE = 1;
    private final int TYPE_GALLERY = 2;
    private final int TYPE_DESCRIPTION = 3;
    private final int TYPE_NEW_FEATURE = 4;
    private final int TYPE_INFO = 5;
    private final int TYPE_DEVELOPER = 6;

    /**
     * Adapter-owned list of screenshots. setGalleryImages replaces its contents in place rather
     * than swapping the reference, so this field is never null.
     */
    private List<GalleryAdapter.GalleryImg> galleryImages = new ArrayList<>();
    private Context context;
    /**
     * Preferred source for the header fields. Other rows ignore it.
     */
    private App primaryApp;
    /**
     * Source for every row. It is also the fallback whenever a header getter on primaryApp returns
     * null.
     */
    private App secondaryApp;
    /**
     * Expand state of the description row, held on the adapter rather than the holder. The
     * description's click listeners flip it.
     */
    private boolean descExpanded = false;
    /**
     * Expand state of the editor notes row. Its collapsed height is two lines instead of three.
     */
    private boolean editorNotesExpanded = false;
    private boolean newFeaturesExpanded = false;
    private List<App> relatedApps = new ArrayList<>();

    public AppDetailsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Always seven, one per row type. The count does not depend on whether a section has content,
     * because empty sections hide their own views instead.
     */
    @Override
    public int getItemCount() {
        return 7;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each header value falls back to secondaryApp only when the primaryApp getter returns
        // null. An empty string from primaryApp is still used and is not replaced.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder mHolder = (HeaderViewHolder) holder;
            mHolder.iconView
                    .setImageURI(primaryApp.getIconDownloadPath() != null ? primaryApp.getIconDownloadPath() : secondaryApp.getIconDownloadPath());
            mHolder.nameText.setText(primaryApp.getName() != null ? primaryApp.getName() : secondaryApp.getName());
            String rates = primaryApp.getRates() != null ? primaryApp.getRates() : secondaryApp.getRates();
            // The rating icon and text are shown or hidden together, so an empty or null rating
            // leaves no bare icon.
            if (rates != null && !rates.isEmpty()) {
                mHolder.ratingIcon.setVisibility(View.VISIBLE);
                mHolder.ratingText.setVisibility(View.VISIBLE);
                mHolder.ratingText.setText(rates);
            } else {
                mHolder.ratingIcon.setVisibility(View.GONE);
                mHolder.ratingText.setVisibility(View.GONE);
            }
            String downloadCount = primaryApp.getDownloadCount() != null ? primaryApp.getDownloadCount() : secondaryApp.getDownloadCount();

            // For a non-empty count the text is only set, never hidden. When the count is empty,
            // only the icon is set to GONE and the text view's visibility is left untouched.
            if (downloadCount != null && !downloadCount.isEmpty()) {
                mHolder.downloadIcon.setVisibility(View.VISIBLE);
                // When Utils.isFrenchLocale returns true, commas become spaces, so "1,000,000" is
                // shown as "1 000 000".
                if (!Utils.isFrenchLocale(context)) {
                    mHolder.downloadCountText.setText(downloadCount);
                } else {
                    mHolder.downloadCountText.setText(downloadCount.replace(",", " "));
                }
            } else {
                mHolder.downloadIcon.setVisibility(View.GONE);
            }
            String isGoogleObtain = secondaryApp.getIsGoogleObtain();
            String size = "";
            // If parsing or formatting throws for any reason, the exception is swallowed and size
            // stays the empty string. That empty value then steers the icon choice below.
            try {
                size = Utils.formatFileSize(Double.valueOf(secondaryApp.getPackageSize()));
            } catch (Exception e) {
            }
            String oStr = "";
            if (secondaryApp.getCategoryName() != null && !secondaryApp.getCategoryName().equalsIgnoreCase("null")) {
            }
            // The two parts are joined with the separator only when both are non-blank. Otherwise
            // they are simply concatenated; for example, "" and "12 MB" give "12 MB".
            if (!oStr.equals("") && !oStr.trim().isEmpty() && !size.equals("") && !size.trim().isEmpty()) {
                oStr = oStr + "  |  " + size;
            } else {
                oStr += size;
            }
            // The icon appears only when size is empty and isGoogleObtain equals "1", and then the
            // type text shows just the separator. A non-empty size such as "12 MB" hides the icon
            // and shows the size, whatever the flag says.
            if ((size != null && size.length() > 0) || isGoogleObtain == null || !isGoogleObtain.equals("1")) {
                mHolder.gpIcon.setVisibility(View.GONE);
                mHolder.typeText.setText(oStr);
            } else {
                mHolder.gpIcon.setVisibility(View.VISIBLE);
                mHolder.typeText.setText("  |  ");
            }
            if (secondaryApp.getIntegral() != null) {
                // An integral of null, empty, "0" or whitespace hides the reward text. Any other
                // value, such as "5", is substituted into the download_give_sugar string resource.
                if ("".equals(secondaryApp.getIntegral()) || "0".equals(secondaryApp.getIntegral()) || secondaryApp.getIntegral().trim().isEmpty()) {
                    mHolder.giveSugarText.setVisibility(View.GONE);
                } else {
                    mHolder.giveSugarText.setVisibility(View.VISIBLE);
                    String giveSugarTxt = String.format(context.getResources().getText(R.string.download_give_sugar).toString(), secondaryApp.getIntegral());
                    mHolder.giveSugarText.setText(giveSugarTxt);
                }
            } else {
                mHolder.giveSugarText.setVisibility(View.GONE);
            }
        }
        // A new if chain starts here rather than continuing the header check. A HeaderViewHolder
        // matches none of the checks below, so a holder is still bound by one branch only.
        if (holder instanceof GalleryViewHolder) {
            GalleryViewHolder mHolder = (GalleryViewHolder) holder;
            // With an empty list, the row's existing children are left as they are rather than
            // cleared.
            if (galleryImages.size() != 0) {
                GalleryAdapter adapter = new GalleryAdapter(context, galleryImages);
                // Old children are removed before new ones are added, so rebinding does not stack
                // a second copy of the screenshots into the horizontal LinearLayout.
                mHolder.galleryLayout.removeAllViews();
                for (int i = 0; i < galleryImages.size(); i++) {
                    // GalleryAdapter is used only as a view factory. Passing null as the recycled
                    // view makes it inflate a fresh view for each image.
                    mHolder.galleryLayout.addView(adapter.getView(i, null, mHolder.galleryLayout));
                }
            }
        } else if (holder instanceof DescriptionViewHolder) {
            final DescriptionViewHolder descriptionHolder = (DescriptionViewHolder) holder;
            if (secondaryApp.getDescContent() != null && secondaryApp.getDescContent().length() != 0) {
                descriptionHolder.clickArea.setVisibility(View.VISIBLE);
                descriptionHolder.titleText.setVisibility(View.VISIBLE);
                // The content is parsed as HTML, so markup in the description is rendered rather
                // than shown as text.
                descriptionHolder.descriptionText.setText(Html.fromHtml(secondaryApp.getDescContent()));
                // Posted so that it runs after layout. A TextView reports a meaningful line count
                // only once it has been measured, and in this method the count is read before
                // that.
                descriptionHolder.descriptionText.post(new Runnable() {
                    @Override
                    public void run() {
                        // The expand toggle is revealed only when the text runs past three lines.
                        // Shorter text needs no toggle.
                        if (descriptionHolder.descriptionText.getLineCount() > 3) {
                            descriptionHolder.descriptionLinear.setVisibility(View.VISIBLE);
                        } 
                    }
                });
            } else {
                descriptionHolder.clickArea.setVisibility(View.GONE);
                descriptionHolder.descriptionLinear.setVisibility(View.GONE);
                descriptionHolder.titleText.setVisibility(View.GONE);
            }


            // The toggle flips between a three-line view that ends in an ellipsis and a view
            // allowing up to 300 lines with no ellipsis. Its icon switches between the display_all
            // and hide drawables to match.
            descriptionHolder.descriptionLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (descExpanded) {
                        descExpanded = false;
                        descriptionHolder.descriptionIcon.setBackgroundResource(R.drawable.display_all);
                        descriptionHolder.descriptionText.setMaxLines(3);
                        descriptionHolder.descriptionText.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        descExpanded = true;
                        descriptionHolder.descriptionIcon.setBackgroundResource(R.drawable.hide);
                        // The ellipsis is cleared before the line limit is raised, so the expanded
                        // text is not cut short at the old width.
                        descriptionHolder.descriptionText.setEllipsize(null);
                        descriptionHolder.descriptionText.setMaxLines(300);
                    }
                }
            });
            // Tapping the content area can only collapse the text, never expand it. Only the
            // toggle can open it.
            descriptionHolder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (descExpanded) {
                        descExpanded = false;
                        descriptionHolder.descriptionIcon.setBackgroundResource(R.drawable.display_all);
                        descriptionHolder.descriptionText.setMaxLines(3);
                        descriptionHolder.descriptionText.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }
            });
        } else if (holder instanceof InfoViewHolder) {
            // The remaining rows are bound by helper methods of their own. The order of these
            // else-if branches does not matter, because the holder types do not overlap.
            bindInfo(holder);
        } else if (holder instanceof DeveloperViewHolder) {
            bindDeveloper(holder);
        } else if (holder instanceof EditNoteViewHolder) {
            bindEditorNotes(holder);
        } else if (holder instanceof NewFeatureViewHolder) {
            bindNewFeatures(holder);
        }
    }

    /**
     * Binds the new features row the same way the description is bound: HTML content, a three-line
     * collapsed height, and newFeaturesExpanded as the shared open state.
     */
    private void bindNewFeatures(final RecyclerView.ViewHolder holder) {
        final NewFeatureViewHolder newFeatureViewHolder = (NewFeatureViewHolder) holder;
        if (secondaryApp.getNewFeatures() != null && secondaryApp.getNewFeatures().length() != 0) {
            newFeatureViewHolder.clickArea.setVisibility(View.VISIBLE);
            newFeatureViewHolder.titleText.setVisibility(View.VISIBLE);
            newFeatureViewHolder.descriptionText.setText(Html.fromHtml(secondaryApp.getNewFeatures()));
            // Deferred until after layout so that getLineCount reflects the wrapped text. The
            // toggle is shown only when there are more than three lines.
            newFeatureViewHolder.descriptionText.post(new Runnable() {
                @Override
                public void run() {
                    if (newFeatureViewHolder.descriptionText.getLineCount() > 3) {
                        newFeatureViewHolder.descriptionLinear.setVisibility(View.VISIBLE);
                    } 
                }
            });
        } else {
            newFeatureViewHolder.clickArea.setVisibility(View.GONE);
            newFeatureViewHolder.descriptionLinear.setVisibility(View.GONE);
            newFeatureViewHolder.titleText.setVisibility(View.GONE);
        }

        // The toggle switches between three collapsed lines with an end ellipsis and up to 300
        // lines when expanded. The state is stored on the adapter field, not on the holder.
        newFeatureViewHolder.descriptionLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newFeaturesExpanded) {
                    newFeaturesExpanded = false;
                    newFeatureViewHolder.descriptionIcon.setBackgroundResource(R.drawable.display_all);
                    newFeatureViewHolder.descriptionText.setMaxLines(3);
                    newFeatureViewHolder.descriptionText.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    newFeaturesExpanded = true;
                    newFeatureViewHolder.descriptionIcon.setBackgroundResource(R.drawable.hide);
                    newFeatureViewHolder.descriptionText.setEllipsize(null);
                    newFeatureViewHolder.descriptionText.setMaxLines(300);
                }
            }
        });
        // The content area only collapses the text, as in the description row.
        newFeatureViewHolder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newFeaturesExpanded) {
                    newFeaturesExpanded = false;
                    newFeatureViewHolder.descriptionIcon.setBackgroundResource(R.drawable.display_all);
                    newFeatureViewHolder.descriptionText.setMaxLines(3);
                    newFeatureViewHolder.descriptionText.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        });
    }

    /**
     * Binds the editor notes row. Unlike the other expandable rows, it sets the text as plain
     * text, not HTML, and it collapses to two lines instead of three.
     */
    private void bindEditorNotes(final RecyclerView.ViewHolder holder) {
        final EditNoteViewHolder editNoteViewHolder = (EditNoteViewHolder) holder;
        if (secondaryApp.getEditorNotes() != null && secondaryApp.getEditorNotes().length() != 0) {
            editNoteViewHolder.clickArea.setVisibility(View.VISIBLE);
            editNoteViewHolder.titleText.setVisibility(View.VISIBLE);
            editNoteViewHolder.descriptionText.setText(secondaryApp.getEditorNotes());
            editNoteViewHolder.descriptionText.post(new Runnable() {
                @Override
                public void run() {
                    // The threshold here is two lines, matching the collapsed maxLines used by
                    // this row's listeners.
                    if (editNoteViewHolder.descriptionText.getLineCount() > 2) {
                        editNoteViewHolder.descriptionLinear.setVisibility(View.VISIBLE);
                    } 
                }
            });
        } else {
            editNoteViewHolder.clickArea.setVisibility(View.GONE);
            editNoteViewHolder.descriptionLinear.setVisibility(View.GONE);
            editNoteViewHolder.titleText.setVisibility(View.GONE);
        }

        // The toggle switches between two lines with an ellipsis and up to 300 lines.
        // editorNotesExpanded records which of the two is showing.
        editNoteViewHolder.descriptionLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editorNotesExpanded) {
                    editorNotesExpanded = false;
                    editNoteViewHolder.descriptionIcon.setBackgroundResource(R.drawable.display_all);
                    editNoteViewHolder.descriptionText.setMaxLines(2);
                    editNoteViewHolder.descriptionText.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    editorNotesExpanded = true;
                    editNoteViewHolder.descriptionIcon.setBackgroundResource(R.drawable.hide);
                    editNoteViewHolder.descriptionText.setEllipsize(null);
                    editNoteViewHolder.descriptionText.setMaxLines(300);
                }
            }
        });
        // The content area only collapses the notes, resetting them to two lines.
        editNoteViewHolder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editorNotesExpanded) {
                    editorNotesExpanded = false;
                    editNoteViewHolder.descriptionIcon.setBackgroundResource(R.drawable.display_all);
                    editNoteViewHolder.descriptionText.setMaxLines(2);
                    editNoteViewHolder.descriptionText.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        });
    }

    /**
     * Shows or hides each information line on its own, so a missing field removes just that line
     * rather than the whole section.
     */
    private void bindInfo(final RecyclerView.ViewHolder holder) {
        final InfoViewHolder view_h = (InfoViewHolder) holder;
        // Only null hides the version line. An empty version string still shows the line, with
        // blank text.
        if (secondaryApp.getApkVersion() != null) {
            view_h.versionRel.setVisibility(View.VISIBLE);
            view_h.versionText.setText(secondaryApp.getApkVersion());
        } else {
            view_h.versionRel.setVisibility(View.GONE);
        }
        if (secondaryApp.getApkLastUpdateTime() != null) {
            view_h.timeRel.setVisibility(View.VISIBLE);
            try {
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                // set the time zone to "GMT+0"
                format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                // The value is read as epoch milliseconds. For example, "86400000" is formatted as
                // "02/01/1970 GMT 00:00".
                Date date = new Date(Long.valueOf(secondaryApp.getApkLastUpdateTime()));
                view_h.updateTimeText.setText(format.format(date) + " GMT 00:00");
            } catch (Exception e) {
                view_h.timeRel.setVisibility(View.GONE);
            }
        } else {
            view_h.timeRel.setVisibility(View.GONE);
        }
        // Here, and for the rest of the lines, both null and the empty string hide the line.
        if (secondaryApp.getRequires() != null && !secondaryApp.getRequires().equals("")) {
            view_h.requireRel.setVisibility(View.VISIBLE);
            view_h.requiresText.setText(secondaryApp.getRequires());
        } else {
            view_h.requireRel.setVisibility(View.GONE);
        }
        if (secondaryApp.getRates() != null && !secondaryApp.getRates().equals("")) {
            view_h.ratingRel.setVisibility(View.VISIBLE);
            view_h.ratingText.setText(secondaryApp.getRates());
        } else {
            view_h.ratingRel.setVisibility(View.GONE);
        }

        if (secondaryApp.getIsPurchase() != null && !secondaryApp.getIsPurchase().equals("")) {
            view_h.purchaseRel.setVisibility(View.VISIBLE);
            view_h.purchaseText.setText(secondaryApp.getIsPurchase());
        } else {
            view_h.purchaseRel.setVisibility(View.GONE);
        }

        if (secondaryApp.getHasAdds() != null && !secondaryApp.getHasAdds().equals("")) {
            view_h.adsRel.setVisibility(View.VISIBLE);
            view_h.adsText.setText(secondaryApp.getHasAdds());
        } else {
            view_h.adsRel.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the developer contact row. The whole section is shown if at least one of the name,
     * email or website is non-empty. Each of the three lines is then shown or hidden on its own.
     */
    private void bindDeveloper(final RecyclerView.ViewHolder holder) {
        final DeveloperViewHolder view_h = (DeveloperViewHolder) holder;

        if ((secondaryApp.getUserName() != null && !secondaryApp.getUserName().equals("")) || (secondaryApp.getEmail() != null && !secondaryApp.getEmail()
                .equals(""))
                || (secondaryApp.getWebsite() != null && !secondaryApp.getWebsite().equals(""))) {
            view_h.developLinear.setVisibility(View.VISIBLE);
            if (secondaryApp.getUserName() != null && !secondaryApp.getUserName().equals("")) {
                view_h.userLinear.setVisibility(View.VISIBLE);
                view_h.userText.setText(secondaryApp.getUserName());
            } else {
                view_h.userLinear.setVisibility(View.GONE);
            }
            if (secondaryApp.getEmail() != null && !secondaryApp.getEmail().equals("")) {
                view_h.emailLinear.setVisibility(View.VISIBLE);
                view_h.emailText.setText(secondaryApp.getEmail());
            } else {
                view_h.emailLinear.setVisibility(View.GONE);
            }
            if (secondaryApp.getWebsite() != null && !secondaryApp.getWebsite().equals("")) {
                view_h.websiteLinear.setVisibility(View.VISIBLE);
                // setFlags replaces the paint's flags with only the underline flag. That is why
                // anti-aliasing is switched back on in the next line.
                view_h.websiteText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                view_h.websiteText.getPaint().setAntiAlias(true);
                view_h.websiteText.setText(secondaryApp.getWebsite());
                view_h.websiteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the website inside WebViewActivity. It passes the URL and the app
                        // name from secondaryApp, plus a theme type of 0, under the extra keys
                        // that activity reads.
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("THEME_TYPE", 0);
                        intent.putExtra("extra_url", secondaryApp.getWebsite());
                        intent.putExtra("extra_name", secondaryApp.getName());
                        context.startActivity(intent);
                    }
                });
            } else {
                view_h.websiteLinear.setVisibility(View.GONE);
            }
        } else {
            view_h.developLinear.setVisibility(View.GONE);
        }


    }

    /**
     * Defers to the base adapter. No stable IDs are supplied by this class.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Only stores the reference. Nothing is rebound until the RecyclerView is told of a change.
     */
    public void setSecondaryApp(App secondaryApp) {
        this.secondaryApp = secondaryApp;
    }

    /**
     * Copies the given images into the adapter's own list. A later change to the caller's list
     * does not reach the gallery, and the adapter is not notified here either.
     */
    public void setGalleryImages(List<GalleryAdapter.GalleryImg> galleryImages) {
        if (this.galleryImages != null) {
            this.galleryImages.clear();
            this.galleryImages.addAll(galleryImages);
        }
    }

    /**
     * The position decides the type in a fixed order: 0 header, 1 editor notes, 2 gallery, 3
     * description, 4 new features, 5 info, 6 developer. Any position outside 0 to 6 falls back to
     * the header type.
     */
    @Override
    public int getItemViewType(int position) {
        int type = TYPE_HEADER;
        if (position == 0) {
            type = TYPE_HEADER;
        } else if (position == 1) {
            type = TYPE_EDIT_NOTE;
        } else if (position == 2) {
            type = TYPE_GALLERY;
        } else if (position == 3) {
            type = TYPE_DESCRIPTION;
        } else if (position == 4) {
            type = TYPE_NEW_FEATURE;
        } else if (position == 5) {
            type = TYPE_INFO;
        } else if (position == 6) {
            type = TYPE_DEVELOPER;
        }
        return type;
    }

    /**
     * Holds the version, update time, requirements, rating, in-app purchase and ads lines. Each
     * line is a container that can be hidden as a whole, with a text view inside it.
     */
    public class InfoViewHolder extends RecyclerView.ViewHolder {

        TextView updateTimeText, versionText, requiresText, ratingText, purchaseText, adsText;
        RelativeLayout versionRel, timeRel, requireRel, ratingRel, purchaseRel, adsRel;

        public InfoViewHolder(View itemView) {
            super(itemView);
            updateTimeText = (TextView) itemView.findViewById(R.id.update_time);
            versionText = (TextView) itemView.findViewById(R.id.app_version);
            requiresText = (TextView) itemView.findViewById(R.id.requires_tv);
            ratingText = (TextView) itemView.findViewById(R.id.rating_tv);
            purchaseText = (TextView) itemView.findViewById(R.id.purchase_in_app);
            adsText = (TextView) itemView.findViewById(R.id.contain_ads);
            versionRel = (RelativeLayout) itemView.findViewById(R.id.version_rel);
            timeRel = (RelativeLayout) itemView.findViewById(R.id.time_rel);
            requireRel = (RelativeLayout) itemView.findViewById(R.id.require_rel);
            ratingRel = (RelativeLayout) itemView.findViewById(R.id.rating_rel);
            purchaseRel = (RelativeLayout) itemView.findViewById(R.id.purchase_rel);
            adsRel = (RelativeLayout) itemView.findViewById(R.id.ads_rel);

        }
    }

    /**
     * The outer developLinear hides the whole section, while the three inner containers each hide
     * a single contact line.
     */
    public class DeveloperViewHolder extends RecyclerView.ViewHolder {

        LinearLayout developLinear, userLinear, emailLinear, websiteLinear;
        TextView userText, emailText, websiteText;

        public DeveloperViewHolder(View itemView) {
            super(itemView);
            developLinear = (LinearLayout) itemView.findViewById(R.id.developlin);
            userLinear = (LinearLayout) itemView.findViewById(R.id.user_lin);
            userText = (TextView) itemView.findViewById(R.id.text_user);
            emailLinear = (LinearLayout) itemView.findViewById(R.id.email_lin);
            emailText = (TextView) itemView.findViewById(R.id.text_email);
            websiteLinear = (LinearLayout) itemView.findViewById(R.id.website_lin);
            websiteText = (TextView) itemView.findViewById(R.id.text_website);
        }
    }

    /**
     * Each branch inflates with attachToRoot set to false, so that the RecyclerView attaches the
     * item view itself. Any unknown type code throws rather than returning a null holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_HEADER) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_appdetails_header, parent, false);
            viewHolder = new HeaderViewHolder(itemView);
        } else if (viewType == TYPE_EDIT_NOTE) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_edit_note, parent,
                    false);
            viewHolder = new EditNoteViewHolder(itemView);
        } else if (viewType == TYPE_GALLERY) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_app_review_image, parent,
                    false);
            viewHolder = new GalleryViewHolder(itemView);
        } else if (viewType == TYPE_DESCRIPTION) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_app_review_descritption, parent,
                    false);
            viewHolder = new DescriptionViewHolder(itemView);
        } else if (viewType == TYPE_INFO) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_details_information, parent,
                    false);
            viewHolder = new InfoViewHolder(itemView);
        } else if (viewType == TYPE_NEW_FEATURE) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_new_feature, parent,
                    false);
            viewHolder = new NewFeatureViewHolder(itemView);
        } else if (viewType == TYPE_DEVELOPER) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_develop_information, parent,
                    false);
            viewHolder = new DeveloperViewHolder(itemView);
        }
        else {
            throw new RuntimeException("there is no type that matches the type " + viewType
                    + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    /**
     * Looks up every view in the header layout. Only some of them are written to in
     * onBindViewHolder.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView iconView;
        TextView nameText, typeText, downloadCountText;
        TextView priceText, ratingText, giveSugarText;
        ImageView downloadIcon, ratingIcon, priceIcon, giftIcon;
        ImageView gpIcon;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.details_icon);
            nameText = (TextView) itemView.findViewById(R.id.details_name);
            downloadCountText = (TextView) itemView.findViewById(R.id.download_count);
            typeText = (TextView) itemView.findViewById(R.id.details_type);
            gpIcon = (ImageView) itemView.findViewById(R.id.iv_gp);
            giftIcon = (ImageView) itemView.findViewById(R.id.gift_icon);
            priceText = (TextView) itemView.findViewById(R.id.price_count);
            priceIcon = (ImageView) itemView.findViewById(R.id.price_icon);
            downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
            ratingText = (TextView) itemView.findViewById(R.id.rating_box_text);
            ratingIcon = (ImageView) itemView.findViewById(R.id.rating_box);
            giveSugarText = (TextView) itemView.findViewById(R.id.appdetail_give_sugar_tv);

        }
    }

    /**
     * The description, new features and editor notes holders look up the same view IDs. Each
     * inflates a different layout with the same structure: a title, the text, a toggle container
     * with its icon, and a tappable content area.
     */
    public class DescriptionViewHolder extends RecyclerView.ViewHolder {

        TextView titleText, descriptionText;
        ImageView descriptionIcon;
        LinearLayout descriptionLinear, clickArea;
        public DescriptionViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.title);
            descriptionText = (TextView) itemView.findViewById(R.id.description);
            descriptionIcon = (ImageView) itemView.findViewById(R.id.description_display);
            descriptionLinear = (LinearLayout) itemView.findViewById(R.id.descripe_linear);
            clickArea = (LinearLayout) itemView.findViewById(R.id.click_erea);
        }
    }


    public class NewFeatureViewHolder extends RecyclerView.ViewHolder {

        TextView titleText, descriptionText;
        ImageView descriptionIcon;
        LinearLayout descriptionLinear, clickArea;
        public NewFeatureViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.title);
            descriptionText = (TextView) itemView.findViewById(R.id.description);
            descriptionIcon = (ImageView) itemView.findViewById(R.id.description_display);
            descriptionLinear = (LinearLayout) itemView.findViewById(R.id.descripe_linear);
            clickArea = (LinearLayout) itemView.findViewById(R.id.click_erea);
        }
    }

    public class EditNoteViewHolder extends RecyclerView.ViewHolder {

        TextView titleText, descriptionText;
        ImageView descriptionIcon;
        LinearLayout descriptionLinear, clickArea;
        public EditNoteViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.title);
            descriptionText = (TextView) itemView.findViewById(R.id.description);
            descriptionIcon = (ImageView) itemView.findViewById(R.id.description_display);
            descriptionLinear = (LinearLayout) itemView.findViewById(R.id.descripe_linear);
            clickArea = (LinearLayout) itemView.findViewById(R.id.click_erea);
        }
    }
    /**
     * Holds the horizontal scroller and the LinearLayout inside it. onBindViewHolder fills that
     * LinearLayout directly with one view per screenshot.
     */
    public class GalleryViewHolder extends RecyclerView.ViewHolder {

        HorizontalScrollView scrollView;
        LinearLayout galleryLayout;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            galleryLayout = (LinearLayout) itemView.findViewById(R.id.id_gallery);
            scrollView = (HorizontalScrollView) itemView.findViewById(R.id.game_horiztalview);
        }
    }
    /**
     * Only stores the reference used first for the header fields. It must be set before the header
     * row is bound.
     */
    public void setPrimaryApp(App app) {
        this.primaryApp = app;
    }
}
