/*
 * Shows a headline passed in the Intent: its title, date, thumbnail and HTML body. If the body
 * contains "img", it is parsed with an ImageGetter that returns cached drawables. On a cache miss
 * it returns null and starts a background download. When a download finishes, the body is parsed
 * again on the UI thread so the now-cached image appears. The cache is read and written only on
 * the UI thread.
 */
package com.talnotro.sugarcity.view.activity;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.common.view.base.BaseActivity;
import com.talnotro.sugarcity.model.headLine.HeadLine;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HeadLineDetailActivity extends BaseActivity implements View.OnClickListener {

       /**
        * Keyed by image URL. It keeps every downloaded drawable for the activity's lifetime.
        */
       private Map<String, Drawable> drawableCache = new HashMap<String, Drawable>();
       private HeadLine headLine;
       private TextView contentView;

    private void initToolbar() {
        LinearLayout returnLayout = (LinearLayout) findViewById(R.id.toolbar_return_ll);
        returnLayout.setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.toolbar_title_tv);
        textView.setText(R.string.quotes_detail_title);
    }
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // Each re-parse calls this for every image again. Loaded images come from the cache,
            // while those not yet arrived start another download.
            Drawable cacheDrawable = drawableCache.get(source);
            if (cacheDrawable != null) return cacheDrawable;
            loadImage(source);
            return null;
        }
    };

    /**
     * One new thread per call; a bad URL, network error or decode failure is printed and that
     * image stays missing.
     */
    private void loadImage(String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL imgUrl = new URL(url);
                    Drawable drawable;
                    // try-with-resources closes the stream even when decoding throws.
                    try (InputStream in = imgUrl.openStream()) {
                        drawable = Drawable.createFromStream(in, "");
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // createFromStream returns null for undecodable data, so nothing is
                            // cached or redrawn.
                            if (drawable != null) {
                                // Without bounds the image span would draw at zero size; an image
                                // of 640x360 intrinsic pixels gets bounds (0,0,640,360).
                                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                drawableCache.put(url, drawable);
                                //redraw
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                    // FROM_HTML_MODE_LEGACY is 0, so the flags equal
                                    // FROM_HTML_MODE_COMPACT alone.
                                    contentView.setText(Html.fromHtml(headLine.getContent(),Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY,imageGetter, null));
                                }else {
                                    contentView.setText(Html.fromHtml(headLine.getContent(), imageGetter, null));
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onNetworkStateChanged(boolean connected) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_return_ll:
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_line_detail);
        initToolbar();

        // Every view below reads from headLine, so the "headline" extra is required.
        headLine = (HeadLine) getIntent().getSerializableExtra("headline");

        TextView titleView = (TextView) findViewById(R.id.head_line_detail_title_tv);
        TextView pubdateView = (TextView) findViewById(R.id.head_line_detail_time_tv);
        contentView = (TextView) findViewById(R.id.head_line_detail_content_tv);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) findViewById(R.id.head_line_detail_iv);

        if (!TextUtils.isEmpty(headLine.getTitle())) {
            titleView.setText(headLine.getTitle());
        }
        if (!TextUtils.isEmpty(headLine.getPubdate())) {
            pubdateView.setText(headLine.getPubdate());
        }
        if (!TextUtils.isEmpty(headLine.getContent())) {
            // A plain substring test; bodies without "img" are parsed with no image handling.
            if (headLine.getContent().contains("img")){
                // parsing starts the image loads; the text is set again once an image arrives
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentView.setText(Html.fromHtml(headLine.getContent(), Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY, imageGetter, null));
                } else {
                    contentView.setText(Html.fromHtml(headLine.getContent(), imageGetter, null));
                }
            }else {
                contentView.setText(Html.fromHtml(headLine.getContent()));
            }
        }

        // The thumbnail view is filled only when a thumbnail URL is present.
        if (!TextUtils.isEmpty(headLine.getThumbnail())) {
            Utils.loadImage(Uri.parse(headLine.getThumbnail()),simpleDraweeView, (float) 314,(float) 146);
        }
    }
}
