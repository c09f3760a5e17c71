/*
 * Renders one column row that holds up to two apps side by side. Each slot shows an icon, a gift
 * or points badge, a name, a download count, a size or Google marker, and a download button. bind
 * copies the column's app array into apps, fills the first slot from element 0 and the second from
 * element 1, and sets the layouts' visibility from how many apps there are. Both slot layouts send
 * clicks to onClick, which passes the clicked layout's id and the 1-based row number to the
 * OnRangeChangedListener. position matches the row only after bind has run.
 */
package com.talnotro.sugarcity.view.holder;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ape.game.download.widget.DownloadCircleView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.download.TaskBuilder;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.column.Column;
import com.talnotro.sugarcity.model.column.CustomColumnList;
import com.talnotro.sugarcity.view.RecycleView.OnRangeChangedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 栏目－公共
 */
public class ColumnFoldHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    /**
     * Set to GONE when the column has no apps, which collapses the whole row.
     */
    LinearLayout commonLayout;/*每一栏目的显示*/

    RelativeLayout firstLayout;//栏目一
    SimpleDraweeView firstIcon;/*图标*/
    ImageView firstGiftIcon;//礼包
    TextView firstNameView;/*名字*/
    TextView firstDownloadCountView;/*下载次数*/
    TextView firstSizeView;/*大小*/
    ImageView firstGoogleIcon;/*GoogleIcon*/
    DownloadCircleView firstInstallButton;/*下载按钮*/

    /**
     * Set INVISIBLE rather than GONE when there is only one app, so the space it takes is kept.
     */
    RelativeLayout secondLayout;//栏目二
    SimpleDraweeView  secondIcon;/*图标*/
    ImageView secondGiftIcon;//礼包
    TextView secondNameView;/*名字*/
    TextView secondDownloadCountView;/*下载次数*/
    TextView secondSizeView;/*大小*/
    ImageView secondGoogleIcon;/*GoogleIcon*/
    DownloadCircleView secondInstallButton;/*下载按钮*/

    /**
     * Holds pos + 1, so the first row (pos 0) reports 1 to the listener.
     */
    public int position;//行数
    public OnRangeChangedListener clickListener;
    /**
     * Reused across binds and cleared at the start of each one, so it only ever holds the current
     * column's apps.
     */
    public List<App> apps;


    public ColumnFoldHolder(View v) {
        super(v);

        commonLayout = (LinearLayout) v.findViewById(R.id.common_layout);

        //第一个应用
        firstLayout = (RelativeLayout) v.findViewById(R.id.layout_first);
        // Clicks anywhere on the first slot, not just on its icon, reach onClick with this
        // layout's id.
        firstLayout.setOnClickListener(this);
        firstIcon = (SimpleDraweeView)v.findViewById(R.id.iv_appicon);
        firstGiftIcon = (ImageView)v.findViewById(R.id.gift_integral);
        firstNameView = (TextView)v.findViewById(R.id.tv_appname);
        firstDownloadCountView = (TextView)v.findViewById(R.id.iv_downloadtimes);
        firstSizeView = (TextView)v.findViewById(R.id.tv_appsize);
        firstGoogleIcon = (ImageView)v.findViewById(R.id.iv_gp);
        firstInstallButton = (DownloadCircleView)v.findViewById(R.id.install_btn);

        //第二个应用--充备用
        secondLayout = (RelativeLayout) v.findViewById(R.id.layout_second);
        secondLayout.setOnClickListener(this);
        secondIcon = (SimpleDraweeView)v.findViewById(R.id.iv_appicon_second);
        secondGiftIcon = (ImageView)v.findViewById(R.id.gift_integral_second);
        secondNameView = (TextView)v.findViewById(R.id.tv_appname_second);
        secondDownloadCountView = (TextView)v.findViewById(R.id.iv_downloadtimes_second);
        secondSizeView = (TextView)v.findViewById(R.id.tv_appsize_second);
        secondGoogleIcon = (ImageView)v.findViewById(R.id.iv_gp_second);
        secondInstallButton = (DownloadCircleView)v.findViewById(R.id.install_btn_second);

        // Created once here and refilled by bind; it is never replaced.
        apps = new ArrayList<App>();
    }

    /**
     * If resultData.get(pos) returns null, only the apps list is cleared. No view is changed, so
     * the row keeps whatever the previous bind showed.
     */
    public void bind(Context context,int pos,CustomColumnList resultData) {
        boolean firstIsGoogleObtain = false;
        boolean secondIsGoogleObtain = false;
        //行数
        position = pos + 1;
        //清空
        apps.clear();
        //栏目
        Column column = resultData.get(pos);
        //列表
        if(column != null){
            List<App> tmpApps = null;
            if(column.getApp() != null){
                // Arrays.asList wraps the array without copying; the loop below then copies its
                // elements into apps.
                tmpApps = Arrays.asList(column.getApp());
            }
            //判断是否显示
            if(tmpApps != null){
                for(App appItem : tmpApps){
                    apps.add(appItem);
                }

                // len decides the layout. With 0 apps commonLayout is hidden; with 1 the first
                // slot shows and the second is left INVISIBLE; with 2 or more both show. Apps
                // after index 1 are never displayed.
                int len = apps.size();
                //加载图标、数据
                if(len > 0){
                    //第一个点击
                    App appFirst = apps.get(0);
                    Log.d("AAA", "name:" + appFirst.getName());
                    // A fresh builder ties appFirst's download task to firstInstallButton on every
                    // bind.
                    TaskBuilder builder = new TaskBuilder(context);
                    builder.buildDownloadTask(appFirst);
                    builder.bindCircleView(firstInstallButton);
                    //加载图片
                    if (appFirst.getIconDownloadPath() != null) {
                        String urlFirst = appFirst.getIconDownloadPath();
                        if (urlFirst != null) {
                            //加载图片
                            Utils.loadImage(Uri.parse(urlFirst),firstIcon, 59.0F, 59.0F);
                            Log.d("ColumnCommonFoldItem", "appFirst.getIntegral():" + appFirst.getIntegral());
                            Log.d("ColumnCommonFoldItem", "appFirst.getAppId():" + appFirst.getAppId());
                            //礼品、积分
                            if(appFirst.getGift() != null && !appFirst.getGift().equals("0")){
                                //有礼品--不要积分标识
                                firstGiftIcon.setVisibility(View.GONE);
                            }else if(appFirst.getIntegral() != null && !appFirst.getIntegral().equals("")){
                                //无礼品--有积分
                                firstGiftIcon.setVisibility(View.VISIBLE);
                                firstGiftIcon.setImageResource(R.drawable.show_not_free);
                            }else{
                                //无礼品-无积分
                                firstGiftIcon.setVisibility(View.GONE);
                            }
                        } else {
                            //去掉图片
                            firstIcon.setImageURI("");
                        }
                    }else{
                        //去掉图片
                        firstIcon.setImageURI("");
                        //无礼品-无积分
                        firstGiftIcon.setVisibility(View.GONE);
                    }

                    //加载文字
                    firstNameView.setText(appFirst.getName());
                    //加载法国数字
                    if (!Utils.isFrenchLocale(context)) {
                        // Locales other than French show the raw count string.
                        firstDownloadCountView.setText(appFirst.getDownloadCount());
                    } else {
                        if (appFirst.getDownloadCount() != null) {
                            // In a French locale "12,500" is shown as "12 500".
                            String downStr = appFirst.getDownloadCount().replace(",", " ");
                            firstDownloadCountView.setText(downStr);
                        } else {
                            firstDownloadCountView.setText("");
                        }
                    }

                    //加载size
                    String packageSizeF = appFirst.getPackageSize();
                    String googleStateF = appFirst.getIsGoogleObtain();
                    // The Google marker is chosen only when the size is null or empty and
                    // googleStateF is "1"; in every other case the size view shows.
                    if(packageSizeF == null || packageSizeF.length() == 0){
                        if(googleStateF !=null && googleStateF.equals("1")){
                            // firstIsGoogleObtain starts out false on each call, so the previous
                            // app's marker state cannot carry over.
                            firstIsGoogleObtain = true;
                        }
                    }

                    if(firstIsGoogleObtain){
                        firstSizeView.setVisibility(View.GONE);
                        firstGoogleIcon.setVisibility(View.VISIBLE);
                    }else{
                        firstSizeView.setVisibility(View.VISIBLE);
                        firstGoogleIcon.setVisibility(View.GONE);
                        try {
                            // A null, empty or non-numeric size throws inside the try, and the
                            // size text is left empty.
                            firstSizeView.setText(Utils.formatFileSize(Double.valueOf(appFirst.getPackageSize())));
                        } catch (Exception e) {
                            firstSizeView.setText("");
                        }
                    }


                    // Both are set visible here because an earlier bind with no apps may have
                    // hidden commonLayout.
                    commonLayout.setVisibility(View.VISIBLE);
                    firstLayout.setVisibility(View.VISIBLE);

                    //第二个点击--备用
                    if(len > 1){
                        App appSecond = apps.get(1);
                        Log.d("AAA","name:"+appSecond.getName());
                        // A separate builder binds appSecond's task to secondInstallButton.
                        TaskBuilder secondBuilder = new TaskBuilder(context);
                        secondBuilder.buildDownloadTask(appSecond);
                        secondBuilder.bindCircleView(secondInstallButton);
                        //加载图片
                        if(appSecond.getIconDownloadPath() != null){
                            String urlSecond = appSecond.getIconDownloadPath();
                            if (urlSecond != null) {
                                //加载图片
                                Utils.loadImage(Uri.parse(urlSecond),secondIcon, 59.0F, 59.0F);
                                Log.d("ColumnCommonFoldItem","appSecond.getIntegral():"+appSecond.getIntegral());
                                Log.d("ColumnCommonFoldItem","appSecond.getAppId():"+appSecond.getAppId());
                                //礼品、积分
                                if(appSecond.getGift() != null && !appSecond.getGift().equals("0")){
                                    //有礼品--不要积分标识
                                    secondGiftIcon.setVisibility(View.GONE);
                                }else if(appSecond.getIntegral() != null && !appSecond.getIntegral().equals("")){
                                    //无礼品--有积分
                                    secondGiftIcon.setVisibility(View.VISIBLE);
                                    secondGiftIcon.setImageResource(R.drawable.show_not_free);
                                }else{
                                    //无礼品-无积分
                                    secondGiftIcon.setVisibility(View.GONE);
                                }
                            } else {
                                //去掉图片
                                secondIcon.setImageURI("");
                            }
                        }else{
                            //去掉图片
                            secondIcon.setImageURI("");
                            //无礼品-无积分
                            secondGiftIcon.setVisibility(View.GONE);
                        }

                        //加载文字
                        secondNameView.setText(appSecond.getName());
                        //加载法国数字
                        if (!Utils.isFrenchLocale(context)) {
                            secondDownloadCountView.setText(appSecond.getDownloadCount());
                        } else {
                            if (appSecond.getDownloadCount() != null) {
                                String downStr = appSecond.getDownloadCount().replace(",", " ");
                                secondDownloadCountView.setText(downStr);
                            } else {
                                secondDownloadCountView.setText("");
                            }
                        }

                        //加载size
                        String packageSizeS = appSecond.getPackageSize();
                        String googleStateS = appSecond.getIsGoogleObtain();
                        // Same rule as the first slot: the marker needs an empty or null size
                        // together with googleStateS equal to "1".
                        if(packageSizeS == null || packageSizeS.length() == 0){
                            if(googleStateS !=null && googleStateS.equals("1")){
                                secondIsGoogleObtain = true;
                            }
                        }

                        if(secondIsGoogleObtain){
                            secondSizeView.setVisibility(View.GONE);
                            secondGoogleIcon.setVisibility(View.VISIBLE);
                        }else{
                            secondSizeView.setVisibility(View.VISIBLE);
                            secondGoogleIcon.setVisibility(View.GONE);
                            try {
                                // As in the first slot, a failed parse leaves the size blank.
                                secondSizeView.setText(Utils.formatFileSize(Double.valueOf(appSecond.getPackageSize())));
                            } catch (Exception e) {
                                secondSizeView.setText("");
                            }
                        }
                        // Needed because an earlier one-app bind may have left this slot
                        // INVISIBLE.
                        secondLayout.setVisibility(View.VISIBLE);

                    }else {
                        //只有一个，留出第二的位置
                        firstLayout.setVisibility(View.VISIBLE);
                        // INVISIBLE keeps the second slot's space. Its views still hold the
                        // previous app's content, but that content is not shown.
                        secondLayout.setVisibility(View.INVISIBLE);
                    }

                }else{
                    // An empty app array hides the whole row.
                    commonLayout.setVisibility(View.GONE);
                }

            }else{
                // A null app array hides the row in the same way.
                commonLayout.setVisibility(View.GONE);
            }

        }

    }


    public void setClickListener(OnRangeChangedListener ls) {
        clickListener = ls;
    }

    /**
     * v.getId() tells the listener which slot was tapped; position is the 1-based row set by bind.
     */
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onRangeChanged(v.getId(),this.position);
        }
    }

}
