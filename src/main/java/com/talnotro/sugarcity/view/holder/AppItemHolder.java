/*
 * Binds one app record to a list row: icon, gift or points badge, name, download count, either a
 * formatted package size or a Google marker icon, and a download button wired through TaskBuilder.
 * The constructor looks up each child view once and makes the whole row clickable. bind can then
 * be called again and again as the row is recycled, and each call sets content and visibility
 * afresh. Clicks go to the OnItemSelectedListener with the position field, which nothing in this
 * class assigns, so it has to be set before a click carries a meaningful value.
 */
package com.talnotro.sugarcity.view.holder;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ape.game.download.widget.DownloadCircleView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.download.TaskBuilder;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.view.RecycleView.OnItemSelectedListener;

public class AppItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    SimpleDraweeView icon;
    TextView nameView;
    TextView downloadCountView;
    TextView sizeView;
    DownloadCircleView installButton;
    ImageView googleIcon;
    /**
     * Read only by onClick; whatever it holds is what the listener receives.
     */
    public int position;
    public OnItemSelectedListener clickListener;
    ImageView giftIcon;

    public AppItemHolder(View v) {
        super(v);
        icon = (SimpleDraweeView) v.findViewById(R.id.iv_appicon);
        giftIcon = (ImageView)v.findViewById(R.id.gift_integral);
        nameView = (TextView) v.findViewById(R.id.tv_appname);
        downloadCountView = (TextView) v.findViewById(R.id.iv_downloadtimes);
        sizeView = (TextView) v.findViewById(R.id.tv_appsize);
        googleIcon = (ImageView) v.findViewById(R.id.iv_gp);
        installButton = (DownloadCircleView) v.findViewById(R.id.install_btn);
        v.setOnClickListener(this);
    }

    /**
     * A new TaskBuilder on each call builds the download task for this app and attaches it to
     * installButton, so the button is rebound for every app passed in.
     */
    public void bind(App app, Context context) {
        boolean isGoogleObtain = false;
        TaskBuilder builder = new TaskBuilder(context);
        builder.buildDownloadTask(app);
        builder.bindCircleView(installButton);
        // The badge shows only when there is no gift and points exist. Gift "0" with integral "10"
        // shows show_not_free; gift "2" hides it whatever the points; gift null with integral ""
        // hides it. When the icon path is null, the badge is hidden as well.
        if (app.getIconDownloadPath() != null) {
            String url = app.getIconDownloadPath();
            if (url != null) {
                //加载图片
                Utils.loadImage(Uri.parse(url), icon, 59.0F, 59.0F);

                //礼品、积分
                if(app.getGift() != null && !app.getGift().equals("0")){
                    //有礼品--不要积分标识
                    giftIcon.setVisibility(View.GONE);
                }else if(app.getIntegral() != null && !app.getIntegral().equals("")){
                    //无礼品--有积分
                    giftIcon.setVisibility(View.VISIBLE);
                    giftIcon.setImageResource(R.drawable.show_not_free);
                }else{
                    //无礼品-无积分
                    giftIcon.setVisibility(View.GONE);
                }
            } else {
                //去掉图片
                icon.setImageURI("");
            }
        }else{
            //去掉图片
            icon.setImageURI("");
            //无礼品-无积分
            giftIcon.setVisibility(View.GONE);
        }

        //加载文字
        nameView.setText(app.getName());

        //加载法国数字
        if (!Utils.isFrenchLocale(context)) {
            // Outside a French locale the count is shown exactly as received, grouping commas
            // included.
            downloadCountView.setText(app.getDownloadCount());
        } else {
            if (app.getDownloadCount() != null) {
                // French grouping uses spaces, so "1,234,567" becomes "1 234 567".
                String downStr = app.getDownloadCount().replace(",", " ");
                downloadCountView.setText(downStr);
            } else {
                downloadCountView.setText("");
            }
        }

        //加载size
        String packageSize = app.getPackageSize();
        String googleState = app.getIsGoogleObtain();
        // The Google marker replaces the size only when both conditions hold: the size is null or
        // empty, and googleState is exactly "1". A size of "0", or a googleState of "true", keeps
        // the size view.
        if(packageSize == null || packageSize.length() == 0){
            if(googleState !=null && googleState.equals("1")){
                isGoogleObtain = true;
            }
        }

        if(isGoogleObtain){
            sizeView.setVisibility(View.GONE);
            googleIcon.setVisibility(View.VISIBLE);
        }else{
            sizeView.setVisibility(View.VISIBLE);
            googleIcon.setVisibility(View.GONE);
            try {
                // Any parse failure blanks the size. A null size throws NullPointerException, and
                // "" or "12MB" throws NumberFormatException; both are caught below. A null size
                // with googleState "0" reaches this point.
                sizeView.setText(Utils.formatFileSize(Double.valueOf(app.getPackageSize())));
            } catch (Exception e) {
                sizeView.setText("");
            }
        }

    }


    public void setClickListener(OnItemSelectedListener ls) {
        clickListener = ls;
    }

    /**
     * Fires only when a listener is set, and reports the stored position field rather than
     * RecyclerView's getAdapterPosition().
     */
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onItemSelected(this.position);
        }
    }
}
