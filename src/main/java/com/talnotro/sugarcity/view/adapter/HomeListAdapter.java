/*
 * Fills a ListView with app rows and reuses each row's child views through a ViewHolder kept in
 * the row's tag. getView binds a fresh download task to the row's circle button, loads the icon,
 * picks a gift badge, formats the download count and the size, and attaches a click listener for
 * the position. getApps returns the live list that all of this reads. A click opens the details
 * screen through MainActivity when Utils.isGoogleObtained accepts the app, and GameDetailsActivity
 * otherwise.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ape.game.download.widget.DownloadCircleView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.download.TaskBuilder;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.view.activity.GameDetailsActivity;
import com.talnotro.sugarcity.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends BaseAdapter {
    private List<App> apps = new ArrayList<>();

    private Context context;

    public HomeListAdapter(Context context) {
        this.context = context;
    }

    public App getApp(int position){
        // The list is never null here, so this indexes directly; a position out of range throws.
        return apps == null ? null : apps.get(position);
    }

    public List<App> getApps() {
        return apps;
    }

    @Override
    public int getCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getItem(int position) {
        return getApp(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions and are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated only when no row is recycled. The holder is stored as the tag, so
        // later binds skip findViewById.
        if (convertView == null) {
            convertView = LinearLayout.inflate(context, R.layout.unflod_list_app_item, null);
            viewHolder = new ViewHolder();
            viewHolder.unfoldLayout = (RelativeLayout)convertView.findViewById(R.id.unfold_layout);
            viewHolder.iconView = (SimpleDraweeView)convertView.findViewById(R.id.iv_appicon);
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.tv_appname);
            viewHolder.downloadCountView = (TextView)convertView.findViewById(R.id.iv_downloadtimes);
            viewHolder.sizeView = (TextView)convertView.findViewById(R.id.tv_appsize);
            viewHolder.googleView = (ImageView)convertView.findViewById(R.id.iv_gp);
            viewHolder.installButton = (DownloadCircleView)convertView.findViewById(R.id.install_btn);
            viewHolder.giftView = (ImageView)convertView.findViewById(R.id.gift_integral);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        final App app = (App)getApps().get(position);
        // A new builder per bind ties this app's download task to the recycled button, so the
        // button tracks the app now in the row.
        TaskBuilder taskBuilder = new TaskBuilder(context);
        taskBuilder.buildDownloadTask(app);
        taskBuilder.bindCircleView(viewHolder.installButton);
        if (app.getIconDownloadPath() != null) {
            String url = app.getIconDownloadPath();
            if(url != null) {
                Uri uri = Uri.parse(url);
                Utils.loadImage(uri, viewHolder.iconView, 59, 59);
                // Gift badge rules: a gift value other than "0" hides the badge; otherwise a
                // non-empty integral shows the not-free badge. For example, gift "0" with integral
                // "50" shows the badge, while gift null with integral "" hides it.
                if(app.getGift() != null && !app.getGift().equals("0")){
                    viewHolder.giftView.setVisibility(View.GONE);
                }else if(app.getIntegral() != null && !app.getIntegral().equals("")){
                    viewHolder.giftView.setVisibility(View.VISIBLE);
                    viewHolder.giftView.setImageResource(R.drawable.show_not_free);
                }else{
                    viewHolder.giftView.setVisibility(View.GONE);
                }
            } else {
                viewHolder.iconView.setImageURI("");
            }
        } else {
            // Without an icon path the image is cleared and the badge hidden, so a recycled row
            // keeps nothing from its previous app.
            viewHolder.iconView.setImageURI("");
            viewHolder.giftView.setVisibility(View.GONE);
        }
        viewHolder.nameView.setText(app.getName());
        // In the French locale commas become spaces, so "1,234" shows as "1 234". A null count
        // there clears the text.
        if(!Utils.isFrenchLocale(context)) {
            viewHolder.downloadCountView.setText(app.getDownloadCount());
        }else{
            if(app.getDownloadCount() != null){
                viewHolder.downloadCountView.setText(app.getDownloadCount().replace(",", " "));
            }else{
                viewHolder.downloadCountView.setText(null);
            }
        }
        String fileSize = app.getPackageSize();
        String googlePlay = app.getIsGoogleObtain();
        // The Google Play mark replaces the size only when no size is given and the flag is "1".
        // For example, size "" with flag "1" shows the mark, while size "2048" shows the size.
        if((fileSize == null || fileSize.length() <=0) && googlePlay != null && googlePlay.equals("1")){
            viewHolder.sizeView.setVisibility(View.GONE);
            viewHolder.googleView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.sizeView.setVisibility(View.VISIBLE);
            viewHolder.googleView.setVisibility(View.GONE);
            try{
                // A size that is not a number, such as "abc", throws. The catch below then leaves
                // the size text empty.
                Double dSize = Double.valueOf(app.getPackageSize());
                String newSize = Utils.formatFileSize(dSize);
                viewHolder.sizeView.setText(newSize);
            }catch(Exception e){
                viewHolder.sizeView.setText("");
            }
        }
        // A new listener per bind captures this position and replaces any listener left from the
        // row's earlier use.
        ItemClickListener listener = new ItemClickListener(position);
        viewHolder.unfoldLayout.setOnClickListener(listener);
        return convertView;
    }

    static class ViewHolder{
        RelativeLayout unfoldLayout;
        SimpleDraweeView iconView;
        TextView nameView;
        TextView downloadCountView;
        TextView sizeView;
        ImageView googleView;
        ImageView giftView;
        DownloadCircleView installButton;
    }

    /**
     * Stores only a position and reads the app from the list when clicked.
     */
    class ItemClickListener implements View.OnClickListener {

        private int position;

        public ItemClickListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            try {
                if(apps == null ){
                    return ;
                }
                int len = apps.size();
                // The bounds check covers a list that shrank between binding and clicking.
                if (len > 0 && len > position ) {
                    App app = apps.get(position);
                    if (app != null) {
                        if(Utils.isGoogleObtained(context, app)){
                            // When the context is not MainActivity, this branch does nothing.
                            if(context instanceof MainActivity){
                                ((MainActivity)context).openAppDetails(app);
                            }
                        }else{
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // The app travels as a Serializable extra under "appdeatails", with
                            // THEME_TYPE set to 0.
                            bundle.putSerializable("appdeatails", app);
                            bundle.putInt("THEME_TYPE",0);
                            intent.putExtras(bundle);
                            intent.setClass(context, GameDetailsActivity.class);
                            context.startActivity(intent);
                        }
                    }else{
                        // A null entry in the list shows a short toast instead of opening
                        // anything.
                        Toast.makeText(context, "information error", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // Any exception during the click is printed and the click is otherwise ignored.
                e.printStackTrace();
            }
        }
    }
}
