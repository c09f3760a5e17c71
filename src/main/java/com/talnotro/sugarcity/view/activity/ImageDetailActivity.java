/*
 * Shows a full-screen, swipeable gallery built from the "images" list and starting index
 * "position" passed in the launching intent. Each page picks a portrait or landscape layout from
 * the image's aspect ratio and loads the image with Fresco. Once the final image is known, the
 * page sizes its zoomable view to the real pixel dimensions. A row of dots, one per image, marks
 * the current page and follows page selection. Tapping a photo or receiving a "QUIT_ACTION"
 * broadcast finishes the activity, and the receiver registered in onCreate is unregistered in
 * onDestroy.
 */
package com.talnotro.sugarcity.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.view.adapter.GalleryAdapter;
import com.talnotro.sugarcity.view.widget.photoDraweeView.MultiTouchViewPager;
import com.talnotro.sugarcity.view.widget.photoDraweeView.PhotoDraweeView;
import com.talnotro.sugarcity.view.widget.photoDraweeView.PhotoTapListener;

import java.util.ArrayList;
import java.util.List;

public class ImageDetailActivity extends FragmentActivity implements ViewPager
		.OnPageChangeListener {

	private Context context;
	private int position;
	private List<GalleryAdapter.GalleryImg> images = new ArrayList<>();
	private BroadcastReceiver quitReceiver;
	LinearLayout dotsLayout;

	/**
	 * Positions at or beyond the list size are ignored. dotsLayout must already hold one child per
	 * image, as setupDots creates. For example, with 3 images and position 1, dots 0 and 2 are
	 * normal and dot 1 is pressed.
	 */
	private void updateDots(int position) {
		if(position < images.size()){
			for (int i = 0; i < images.size(); i++) {
				ImageView dotView=(ImageView) dotsLayout.getChildAt(i);
				if(i != position){
					dotView.setImageResource(R.drawable.dot_pic_normal);
				}else{
					dotView.setImageResource(R.drawable.dot_pic_pressed);
				}
			}
		}

	}

	/**
	 * setCurrentItem runs before the listener is attached, so the starting page does not fire
	 * onPageSelected; setupDots marks the starting dot instead. An offscreen limit of 4 keeps up
	 * to four pages on each side of the current one alive.
	 */
	private void setupPager() {
		MultiTouchViewPager pictureViewpager = (MultiTouchViewPager) findViewById(R.id.picture_viewpager);
		ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(context);
		pictureViewpager.setAdapter(pagerAdapter);
		pictureViewpager.setCurrentItem(position);
		pictureViewpager.setOnPageChangeListener(this);
		pictureViewpager.setOffscreenPageLimit(4);
		setupDots();
	}

	/**
	 * Adds one wrap-content dot per image with 4 px horizontal padding, then highlights the
	 * starting position.
	 */
	private void setupDots() {
		dotsLayout=(LinearLayout) findViewById(R.id.circles_linear);
		for (int i = 0; i < images.size(); i++) {
			ImageView child = new ImageView(this);
			child.setImageResource(R.drawable.dot_pic_normal);
			child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
					.LayoutParams.WRAP_CONTENT));
			child.setAdjustViewBounds(true);
			child.setPadding(4, 0, 4, 0);
			dotsLayout.addView(child);
		}
		updateDots(position);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.image_detail_activity);
		context = this;
		// The images extra replaces the empty default list and must be present, because getCount
		// and setupDots read its size. The position extra defaults to 0.
		images = (ArrayList<GalleryAdapter.GalleryImg>) getIntent().getSerializableExtra("images");
		position = getIntent().getIntExtra("position", 0);
		setupPager();

		registerQuitReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterQuitReceiver();
	}

	private void unregisterQuitReceiver() {
		if (quitReceiver != null) {
			unregisterReceiver(quitReceiver);
		}
	}

	private void registerQuitReceiver() {
		IntentFilter intentFilter = new IntentFilter("QUIT_ACTION");
		quitReceiver = new QuitReceiver();
		registerReceiver(quitReceiver, intentFilter);
	}

	/**
	 * Finishes the activity on any "QUIT_ACTION" broadcast while it is registered.
	 */
	protected class QuitReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ImageDetailActivity.this.finish();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		updateDots(position);
	}

	public class ImagePagerAdapter extends PagerAdapter {

		/**
		 * Stores the given context back into the activity's context field; setupPager passes the
		 * activity itself.
		 */
		public ImagePagerAdapter(Context context) {
			ImageDetailActivity.this.context = context;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Both page views are inflated on every call, but only one is added to the container.
			// An aspect ratio below 1 uses the image_details_view layout and any other ratio uses
			// the lands layout. With an empty list nothing is added and null is returned.
			LinearLayout layout = null;
			final ImageDetailView imageDetailView = new ImageDetailView(context);
			final ImageDetailLandsView imageDetailLandsView = new ImageDetailLandsView(context);
			if (images.size() > 0) {
				Uri uri = Uri.parse(images.get(position).getUrl());
				if (images.get(position).getAspectRatio() < 1f) {
					loadImage(uri, imageDetailView.photoView);
					container.addView(imageDetailView);
					layout = imageDetailView;
				} else {
					loadImage(uri, imageDetailLandsView.photoView);
					container.addView(imageDetailLandsView);
					layout = imageDetailLandsView;
				}
			}
			return layout;
		}

		/**
		 * setOldController lets Fresco reuse the view's current controller. When the final image
		 * arrives, its width and height are passed to photoView.update so the zoom view matches
		 * the real image; a null imageInfo skips this.
		 */
		public void loadImage(Uri uri, final PhotoDraweeView photoView) {
			PipelineDraweeControllerBuilder draweeController = Fresco.newDraweeControllerBuilder();
			draweeController.setUri(uri);
			draweeController.setOldController(photoView.getController());
			draweeController.setControllerListener(new BaseControllerListener<ImageInfo>() {
				@Override
				public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
					super.onFinalImageSet(id, imageInfo, anim);
					if (imageInfo != null) {
						photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
					}
				}
			});
			photoView.setController(draweeController.build());
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view instantiateItem returned, which isViewFromObject identifies by
			// reference.
			container.removeView((View) object);
		}

		/**
		 * Page used when the aspect ratio is 1 or more; it inflates image_details_lands_view into
		 * itself, and a tap on its photo finishes the activity.
		 */
		public class ImageDetailLandsView extends LinearLayout implements PhotoTapListener {

			public PhotoDraweeView photoView;

			public ImageDetailLandsView(Context context) {
				this(context, null, 0);
			}

			public ImageDetailLandsView(Context context, AttributeSet attrs, int defStyle) {
				super(context, attrs, defStyle);
				ImageDetailActivity.this.context = context;
				LayoutInflater.from(ImageDetailActivity.this.context).inflate(R.layout.image_details_lands_view, this);
				photoView = (PhotoDraweeView) findViewById(R.id.big_image);
				photoView.setOnPhotoTapListener(this);
			}

			@Override
			public void onPhotoTap() {
				ImageDetailActivity.this.finish();
			}
		}

		/**
		 * Page used when the aspect ratio is below 1; it inflates image_details_view into itself,
		 * and a tap on its photo finishes the activity.
		 */
		public class ImageDetailView extends LinearLayout implements PhotoTapListener {

			public PhotoDraweeView photoView;

			public ImageDetailView(Context context) {
				this(context, null, 0);
			}

			public ImageDetailView(Context context, AttributeSet attrs, int defStyle) {
				super(context, attrs, defStyle);
				ImageDetailActivity.this.context = context;
				LayoutInflater.from(ImageDetailActivity.this.context).inflate(R.layout.image_details_view, this);
				photoView = (PhotoDraweeView) findViewById(R.id.big_image);
				photoView.setOnPhotoTapListener(this);
			}

			@Override
			public void onPhotoTap() {
				ImageDetailActivity.this.finish();
			}
		}
	}
}
