/*
 * Shows an app's detail page as a vertical RecyclerView list fed by AppDetailsAdapter, using two
 * App objects taken from the hosting GameDetailsActivity when the view is built. onCreateView
 * inflates the layout, then initData pulls both apps from the activity and wires up the list.
 * Later calls to updateApp replace the secondary app and rebuild the screenshot gallery from its
 * five scroll slots. unregisterConnectivityReceiver reports whether the list is scrolled to its
 * top. onDetach cancels any pending request and releases the Apps handler.
 */
package com.talnotro.sugarcity.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.Apps;
import com.talnotro.sugarcity.view.RecycleView.Selectable;
import com.talnotro.sugarcity.view.activity.GameDetailsActivity;
import com.talnotro.sugarcity.view.adapter.AppDetailsAdapter;
import com.talnotro.sugarcity.view.adapter.GalleryAdapter;
import com.talnotro.sugarcity.view.fragment2.BackHandledFragment;

import java.util.ArrayList;
import java.util.List;

public class AppDetailFragment extends BackHandledFragment {

    protected View rootView;
    final private String tag = getClass().getName();
    private RecyclerView recyclerView;
    private AppDetailsAdapter adapter;
    private LinearLayoutManager layoutManager;

    private Context activityContext;
    private Context appContext;

    private App app;
    private App extraApp;
    private List<GalleryAdapter.GalleryImg> galleryImages = new ArrayList<>();
    private Selectable callback;

    private TaskHandle requestTask;
    private Apps apps;

    private boolean ready = true;

    // Dimension strings have the form "width*height"; falls back to 0.66 when unparsable.
    private float parseRatio(String pixel) {
        // The first number is divided by the second, so "1080*1920" gives 1080 / 1920 = 0.5625.
        // Two cases are caught and fall through to the default: a number that fails to parse, and
        // a string like "*", which splits to an empty array.
        float defRatio = 0.66f;
        if (pixel != null && pixel.contains("*")) {
            String[] arr = null;
            if (pixel.contains("*")) {
                arr = pixel.split("\\*");
            }
            try {
                return (Float.parseFloat(arr[0]) / Float.parseFloat(arr[1]));
            } catch (Exception e) {
            }
        }

        return defRatio;
    }

    /**
     * Runs from onCreateView after rootView is inflated, which initRecyclerView needs. The host
     * must be a GameDetailsActivity or the cast throws. When the fragment has no activity, both
     * apps keep their current values (null on first build), and the adapter receives those.
     */
    private void initData() {

        if (getActivity() != null) {
            app = ((GameDetailsActivity) getActivity()).unregisterNetworkReceiver();
            extraApp = ((GameDetailsActivity) getActivity()).unregisterQuitReceiver();
        }

        initRecyclerView();
    }

    private void initRecyclerView(){
        // The app from the activity's unregisterNetworkReceiver becomes the adapter's secondary
        // app, and the one from unregisterQuitReceiver becomes its primary app. updateApp later
        // replaces only the secondary one.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.details_listview);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AppDetailsAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        adapter.setSecondaryApp(app);
        adapter.setPrimaryApp(extraApp);
    }

    private void buildGalleryImages() {
        // Refills the one list in place from slots 0 to 4 in order, skipping any slot whose
        // download path is null, so it ends with zero to five images. For example, if only slots 0
        // and 3 are set, it holds two images in that order. app must be non-null here.
        if (galleryImages != null) {
            galleryImages.clear();
        }
        if (app.getScroll0DownloadPath() != null) {
            GalleryAdapter.GalleryImg image = new GalleryAdapter.GalleryImg();
            image.aspectRatio = parseRatio(app.getScroll0Dimension());
            image.url = app.getScroll0DownloadPath();
            if (galleryImages != null) {
                galleryImages.add(image);
            }
        }

        if (app.getScroll1DownloadPath() != null) {
            GalleryAdapter.GalleryImg image = new GalleryAdapter.GalleryImg();
            image.aspectRatio = parseRatio(app.getScroll1Dimension());
            image.url = app.getScroll1DownloadPath();
            if (galleryImages != null) {
                galleryImages.add(image);
            }
        }
        if (app.getScroll2DownloadPath() != null) {
            GalleryAdapter.GalleryImg image = new GalleryAdapter.GalleryImg();
            image.aspectRatio = parseRatio(app.getScroll2Dimension());
            image.url = app.getScroll2DownloadPath();
            if (galleryImages != null) {
                galleryImages.add(image);
            }
        }
        if (app.getScroll3DownloadPath() != null) {
            GalleryAdapter.GalleryImg image = new GalleryAdapter.GalleryImg();
            image.aspectRatio = parseRatio(app.getScroll3Dimension());
            image.url = app.getScroll3DownloadPath();
            if (galleryImages != null) {
                galleryImages.add(image);
            }
        }
        if (app.getScroll4DownloadPath() != null) {
            GalleryAdapter.GalleryImg image = new GalleryAdapter.GalleryImg();
            image.aspectRatio = parseRatio(app.getScroll4Dimension());
            image.url = app.getScroll4DownloadPath();
            if (galleryImages != null) {
                galleryImages.add(image);
            }
        }
    }

    public void updateApp(App app) {
        // Needs onCreateView to have run, since adapter is created there. The same galleryImages
        // list object is handed to the adapter on every call and refilled in place, then the whole
        // list is redrawn.
        this.app = app;
        adapter.setSecondaryApp(this.app);
        buildGalleryImages();
        adapter.setGalleryImages(galleryImages);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onConnectivityChanged(boolean connected) {

    }

    @Override
    public boolean registerConnectivityReceiver() {
        // Returns ready, which nothing in this class changes from its initial true.
        return ready;
    }

    @Override
    protected void onTableClear() {

    }

    public boolean unregisterConnectivityReceiver() {
        // True when the list is at its top. Before the view exists there is no layout manager, so
        // the answer is true. Otherwise it is true only when item 0 is fully visible; a partly
        // scrolled first row, or no fully visible row at all (position -1), gives false.
        if (layoutManager == null) {
            return true;
        } else {
            return layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            // The host must implement Selectable or this cast throws ClassCastException.
            callback = (Selectable) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity is non-null here because onCreate follows onAttach.
        activityContext = getActivity();
        appContext = activityContext.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_app_details, container, false);
        initData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(tag, "AppDetailFragment begin fragment onDetach");
        // Each handle is cancelled once and then cleared, so a later detach skips it.
        if (requestTask != null) {
            requestTask.cancel();
            requestTask = null;
        }

        if (apps != null) {
            apps.releaseHandler();
            apps = null;
        }
        Log.d(tag, "AppDetailFragment end fragment onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
