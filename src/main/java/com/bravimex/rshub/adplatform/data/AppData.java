/*
 * Plain holder for one ad offer as parsed from the server response: OffersFeedLoader creates it,
 * fills every field through setters while reading one JSON offer, and callers read it through
 * getters. Nothing is validated or converted; numeric-looking values such as rating, downloads,
 * size and revenue rate stay as the raw strings the server sent.
 */
package com.bravimex.rshub.adplatform.data;

import java.util.List;

/**
 * Application ad data downloaded from the ad server.
 */
public class AppData {
    /**
     * Used by the loader as the de-duplication key within one response and as the name logged when
     * a filter rejects the offer.
     */
    private String packageName;
    private String id;
    private String title;
    private String summary;
    private String iconUrl;
    private String halfScreenUrl;
    private String fullScreenUrl;
    private String bannerUrl;
    private String description;
    private String storeRating;
    private String version;
    private String storeDownloads;
    private String appSize;
    private String validTime;//app offer valid time
    /**
     * Set to the same value for every offer in a response: the request's country, or "" when that
     * was empty.
     */
    private String skey;
    /**
     * Read from the required ufoUrl field; the loader aborts parsing the whole response if it is
     * missing.
     */
    private String ufoUrl;
    /**
     * Comes from the optional preview key, so it may be empty while other fields are set.
     */
    private String previewUrl;
    /**
     * Kept as the server's string; no numeric parsing or range check happens here.
     */
    private String revenueRate;
    private String publisher;
    private String publisherUrl;
    /**
     * Stays null when the offer had no parsable preview array; the list reference is stored as
     * given, not copied.
     */
    private List<PreviewData> previewList;
    /**
     * Built by the loader from the banner URL and the offer's height and width, always with
     * preview type 1.
     */
    private PreviewData defaultBanner;

    public String getAppSize() {
        return appSize;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public PreviewData getDefaultBanner() {
        return defaultBanner;
    }

    public String getDescription() {
        return description;
    }

    public String getFullScreenUrl() {
        return fullScreenUrl;
    }

    public String getHalfScreenUrl() {
        return halfScreenUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<PreviewData> getPreviewList() {
        return previewList;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getPublisherUrl() {
        return publisherUrl;
    }

    public String getRevenueRate() {
        return revenueRate;
    }

    public String getSkey() {
        return skey;
    }

    public String getStoreDownloads() {
        return storeDownloads;
    }

    public String getStoreRating() {
        return storeRating;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getUfoUrl() {
        return ufoUrl;
    }

    public String getValidTime() {
        return validTime;
    }

    public String getVersion() {
        return version;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setDefaultBanner(PreviewData defaultBanner) {
        this.defaultBanner = defaultBanner;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFullScreenUrl(String fullScreenUrl) {
        this.fullScreenUrl = fullScreenUrl;
    }

    public void setHalfScreenUrl(String halfScreenUrl) {
        this.halfScreenUrl = halfScreenUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through this object.
     */
    public void setPreviewList(List<PreviewData> previewList) {
        this.previewList = previewList;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setPublisherUrl(String publisherUrl) {
        this.publisherUrl = publisherUrl;
    }

    public void setRevenueRate(String revenueRate) {
        this.revenueRate = revenueRate;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public void setStoreDownloads(String storeDownloads) {
        this.storeDownloads = storeDownloads;
    }

    public void setStoreRating(String storeRating) {
        this.storeRating = storeRating;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUfoUrl(String ufoUrl) {
        this.ufoUrl = ufoUrl;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
