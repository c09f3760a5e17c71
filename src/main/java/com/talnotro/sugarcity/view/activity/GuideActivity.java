/*
 * Shows a full-screen, swipeable run of guide images built from a fixed drawable list. Tapping the
 * last image opens the home screen, saves the current app version code under the first-launch
 * preference and finishes the guide.
 */
package com.talnotro.sugarcity.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.view.adapter.BannerPagerAdapter;

import java.util.ArrayList;

public class GuideActivity extends android.support.v7.app.AppCompatActivity {
    private ViewPager viewPager;
    private ArrayList<ImageView> guideViews;
    /**
     * Page order follows this array, and the click handler is attached to its last entry whatever
     * the count.
     */
    private static int[] guideImages = new int[] {
            R.drawable.guide_1,
            R.drawable.guide_2,
            R.drawable.guide_3,
            R.drawable.guide_4
    };

    private void initGuidePages() {
        ViewPager.LayoutParams mParams = new ViewPager.LayoutParams();
        guideViews = new ArrayList<ImageView>();
        for (int i = 0; i < guideImages.length; i++) {
            ImageView imageBody = new ImageView(this);
            imageBody.setLayoutParams(mParams);
            imageBody.setImageResource(guideImages[i]);
            imageBody.setScaleType(ImageView.ScaleType.FIT_XY);
            guideViews.add(imageBody);

            // Only the last page gets a click handler, so the guide is left by tapping it or by
            // pressing back.
            if (i == guideImages.length - 1) {
                imageBody.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(GuideActivity.this, HomeActivity.class);
                        GuideActivity.this.startActivity(intent);
                        // Stores the version code under PREF_FIRST_LAUNCH/CURRENT_VERSION, which
                        // ties the completed guide to this app version.
                        Utils.setPrefInt(GuideActivity.this, "PREF_FIRST_LAUNCH", "CURRENT_VERSION", Utils.getAppVersionCode());
                        GuideActivity.this.finish();
                    }
                });
            }
        }
        BannerPagerAdapter pAdapter = new BannerPagerAdapter(guideViews);
        viewPager.setAdapter(pAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title removal has to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_guide_layout);
        viewPager = (ViewPager) findViewById(R.id.guide_ViewPager);
        initGuidePages();
    }
}
