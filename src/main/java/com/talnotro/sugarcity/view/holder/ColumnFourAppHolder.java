/*
 * Renders a column row with a title, a topic image and a grid of up to four apps. Each slot shows
 * an icon, a gift or points badge, a name and a download button. bind sets the title and image
 * from the column at pos, copies its app array into apps, and fills slots from elements 0 to 3. It
 * then calls setSlotVisible for every slot, so slots beyond the app count are hidden. The topic
 * image and each app icon send clicks to onClick, which passes the clicked view's id and the
 * 1-based row number to the OnRangeUpdateListener.
 */
package com.talnotro.sugarcity.view.holder;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ape.game.download.widget.DownloadCircleView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.download.TaskBuilder;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.column.Column;
import com.talnotro.sugarcity.model.column.CustomColumnList;
import com.talnotro.sugarcity.view.RecycleView.OnRangeUpdateListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 栏目－应用（4个）
 */
public class ColumnFourAppHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    TextView titleView;
    SimpleDraweeView topicImage;

    SimpleDraweeView  firstIcon;/*图标*/
    ImageView firstGiftIcon;//礼包
    TextView firstNameView;/*名字*/
    DownloadCircleView firstInstallButton;/*下载按钮*/

    SimpleDraweeView  secondIcon;/*图标*/
    ImageView secondGiftIcon;//礼包
    TextView secondNameView;/*名字*/
    DownloadCircleView secondInstallButton;/*下载按钮*/

    SimpleDraweeView  thirdIcon;/*图标*/
    ImageView thirdGiftIcon;//礼包
    TextView thirdNameView;/*名字*/
    DownloadCircleView thirdInstallButton;/*下载按钮*/

    SimpleDraweeView  fourthIcon;/*图标*/
    ImageView fourthGiftIcon;//礼包
    TextView fourthNameView;/*名字*/
    DownloadCircleView fourthInstallButton;/*下载按钮*/

    /**
     * Cleared and refilled on each bind; its size after filling decides which slots stay visible.
     */
    List<App> apps;

    /**
     * Holds pos + 1 from the last bind, and 0 before any bind.
     */
    int position;
    public OnRangeUpdateListener clickListener;

    public ColumnFourAppHolder(View v) {
        super(v);
        titleView = (TextView)v.findViewById(R.id.title);
        topicImage = (SimpleDraweeView)v.findViewById(R.id.iv_topic);
        // The topic image is clickable on its own, separately from the four app icons.
        topicImage.setOnClickListener(this);
        //对应显示
        firstIcon = (SimpleDraweeView)v.findViewById(R.id.iv_app_first);
        // In each slot only the icon is clickable, not the name or the button.
        firstIcon.setOnClickListener(this);
        firstGiftIcon = (ImageView)v.findViewById(R.id.gift_integral_first);
        firstNameView = (TextView)v.findViewById(R.id.tv_appname_first);
        firstInstallButton = (DownloadCircleView)v.findViewById(R.id.install_btn_first);

        secondIcon = (SimpleDraweeView)v.findViewById(R.id.iv_app_second);
        secondIcon.setOnClickListener(this);
        secondGiftIcon = (ImageView)v.findViewById(R.id.gift_integral_second);
        secondNameView = (TextView)v.findViewById(R.id.tv_appname_second);
        secondInstallButton = (DownloadCircleView)v.findViewById(R.id.install_btn_second);

        thirdIcon = (SimpleDraweeView)v.findViewById(R.id.iv_app_third);
        thirdIcon.setOnClickListener(this);
        thirdGiftIcon = (ImageView)v.findViewById(R.id.gift_integral_third);
        thirdNameView = (TextView)v.findViewById(R.id.tv_appname_third);
        thirdInstallButton = (DownloadCircleView)v.findViewById(R.id.install_btn_third);

        fourthIcon = (SimpleDraweeView)v.findViewById(R.id.iv_app_four);
        fourthIcon.setOnClickListener(this);
        fourthGiftIcon = (ImageView)v.findViewById(R.id.gift_integral_four);
        fourthNameView = (TextView)v.findViewById(R.id.tv_appname_four);
        fourthInstallButton= (DownloadCircleView)v.findViewById(R.id.install_btn_four);

        apps = new ArrayList<App>();

    }

    /**
     * The title and topic image come from the column at pos, using the large image variant from
     * getImgBig.
     */
    public void bind(final CustomColumnList resultData,final int pos,final Context context) {
        //行数
        position = pos+1;
        //标题
        titleView.setText(resultData.get(pos).getName());
        //图片
        topicImage.setImageURI(resultData.get(pos).getImgBig());
        //清空
        apps.clear();
        //列表
        Column column = resultData.get(pos);
        //列表
        List<App> tmpApps = null;
        // A null column and a null app array both leave tmpApps null. apps then stays empty and
        // all four slots are hidden at the end.
        if(column != null && column.getApp() != null){
            // asList wraps the array without copying; the loop below copies its elements into
            // apps.
            tmpApps = Arrays.asList(column.getApp());
        }
        //判断是否显示
        if(tmpApps != null){
            for(App appItem : tmpApps){
                apps.add(appItem);
            }

            // Each slot is filled only when len is past its index. With len 3, slots one to three
            // are filled and the fourth's views are left untouched until setSlotVisible hides it.
            // Apps from index 4 on are never shown.
            int len = apps.size();
            //加载图标、数据
            if (len > 0) {
                //显示第一个
                App appFirst = apps.get(0);
                // A fresh builder for each slot binds that slot's app to its own install button.
                TaskBuilder builderFirst = new TaskBuilder(context);
                builderFirst.buildDownloadTask(appFirst);
                builderFirst.bindCircleView(firstInstallButton);
                //加载图片
                if (appFirst.getIconDownloadPath() != null) {
                    String urlFirst = appFirst.getIconDownloadPath();
                    if (urlFirst != null) {
                        //加载图片
                        Utils.loadImage(Uri.parse(urlFirst),firstIcon, 59.0F, 59.0F);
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
                //加载名称
                firstNameView.setText(appFirst.getName());

            }

            // The second slot repeats these steps on index 1 with its own views.
            if (len > 1) {
                //显示第二个
                App appSecond = apps.get(1);
                Log.d("AAA","name:"+appSecond.getName());
                TaskBuilder builderSecond = new TaskBuilder(context);
                builderSecond.buildDownloadTask(appSecond);
                builderSecond.bindCircleView(secondInstallButton);
                //加载图片
                if(appSecond.getIconDownloadPath() != null){
                    String urlSecond = appSecond.getIconDownloadPath();
                    if (urlSecond != null) {
                        //加载图片
                        Utils.loadImage(Uri.parse(urlSecond),secondIcon, 59.0F, 59.0F);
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
                //加载名称
                secondNameView.setText(appSecond.getName());
            }

            // The third slot repeats them on index 2.
            if (len > 2) {
                //显示第三个
                App appThird = apps.get(2);
                Log.d("AAA","name:"+appThird.getName());
                TaskBuilder builderThird = new TaskBuilder(context);
                builderThird.buildDownloadTask(appThird);
                builderThird.bindCircleView(thirdInstallButton);
                //加载图片
                if(appThird.getIconDownloadPath() != null){
                    String urlThird = appThird.getIconDownloadPath();
                    if (urlThird != null) {
                        //加载图片
                        Utils.loadImage(Uri.parse(urlThird),thirdIcon, 59.0F, 59.0F);
                        //礼品、积分
                        if(appThird.getGift() != null && !appThird.getGift().equals("0")){
                            //有礼品--不要积分标识
                            thirdGiftIcon.setVisibility(View.GONE);
                        }else if(appThird.getIntegral() != null && !appThird.getIntegral().equals("")){
                            //无礼品--有积分
                            thirdGiftIcon.setVisibility(View.VISIBLE);
                            thirdGiftIcon.setImageResource(R.drawable.show_not_free);
                        }else{
                            //无礼品-无积分
                            thirdGiftIcon.setVisibility(View.GONE);
                        }
                    } else {
                        //去掉图片
                        thirdIcon.setImageURI("");
                    }
                }else{
                    //去掉图片
                    thirdIcon.setImageURI("");
                    //无礼品-无积分
                    thirdGiftIcon.setVisibility(View.GONE);
                }
                //加载名称
                thirdNameView.setText(appThird.getName());

            }
            // The fourth slot repeats them on index 3; this is the last slot, so the fifth and
            // later apps are skipped.
            if (len > 3) {
                //显示第四个
                App appFour = apps.get(3);
                Log.d("AAA","name:"+appFour.getName());
                TaskBuilder builderFour = new TaskBuilder(context);
                builderFour.buildDownloadTask(appFour);
                builderFour.bindCircleView(fourthInstallButton);
                //加载图片
                if(appFour.getIconDownloadPath() != null){
                    String urlFour = appFour.getIconDownloadPath();
                    if (urlFour != null) {
                        //加载图片
                        Utils.loadImage(Uri.parse(urlFour),fourthIcon, 59.0F, 59.0F);
                        //礼品、积分
                        if(appFour.getGift() != null && !appFour.getGift().equals("0")){
                            //有礼品--不要积分标识
                            fourthGiftIcon.setVisibility(View.GONE);
                        }else if(appFour.getIntegral() != null && !appFour.getIntegral().equals("")){
                            //无礼品--有积分
                            fourthGiftIcon.setVisibility(View.VISIBLE);
                            fourthGiftIcon.setImageResource(R.drawable.show_not_free);
                        }else{
                            //无礼品-无积分
                            fourthGiftIcon.setVisibility(View.GONE);
                        }
                    } else {
                        //去掉图片
                        fourthIcon.setImageURI("");
                    }
                }else{
                    //去掉图片
                    fourthIcon.setImageURI("");
                    //无礼品-无积分
                    fourthGiftIcon.setVisibility(View.GONE);
                }
                //加载名称
                fourthNameView.setText(appFour.getName());
            }
        }
        //隐藏未使用的位置
        int shown = apps.size();
        // Each slot is shown when shown is past its index. With 2 apps, slots one and two are
        // VISIBLE and slots three and four are INVISIBLE.
        setSlotVisible(firstIcon, firstGiftIcon, firstNameView, firstInstallButton, shown > 0);
        setSlotVisible(secondIcon, secondGiftIcon, secondNameView, secondInstallButton, shown > 1);
        setSlotVisible(thirdIcon, thirdGiftIcon, thirdNameView, thirdInstallButton, shown > 2);
        setSlotVisible(fourthIcon, fourthGiftIcon, fourthNameView, fourthInstallButton, shown > 3);
    }

    /**
     * Unused slots use INVISIBLE so the grid keeps its spacing, while their badge is set to GONE
     * instead.
     */
    private void setSlotVisible(SimpleDraweeView icon, ImageView gift, TextView name, DownloadCircleView button, boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        icon.setVisibility(visibility);
        name.setVisibility(visibility);
        button.setVisibility(visibility);
        // When the slot is visible the badge is left alone, so it keeps the visibility the badge
        // rule gave it during bind.
        if (!visible) {
            gift.setVisibility(View.GONE);
        }
    }



    public void setClickListener(OnRangeUpdateListener ls) {
        clickListener = ls;
    }

    /**
     * v.getId() lets the listener tell the topic image apart from each of the four app icons.
     */
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onRangeUpdated(v.getId(), this.position);
        }
    }

}
