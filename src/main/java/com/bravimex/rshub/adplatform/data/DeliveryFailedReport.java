/*
 * Data holder for a report about an ad delivery that did not complete. All values are kept as
 * strings set through plain setters, with type expected to hold one of the three two-character
 * codes defined here and links holding a sequence of action and end-time pairs. No field is
 * checked or formatted by this class.
 */
package com.bravimex.rshub.adplatform.data;

import java.util.List;

/**
 * Report of a failed ads delivery, like GP not installed,
 * user canceled or request failed.
 */
public class DeliveryFailedReport {
    /**
     * These codes are plain strings; setType accepts any value and does not check it against them.
     */
    public static final String TYPE_GP_NOT_INSTALLED = "00";
    public static final String TYPE_USER_CANCELED = "01";
    public static final String TYPE_REQUEST_FAILED = "02";

    private String appversion;
    private String country;
    /**
     * Times are held as strings, and no format is enforced here.
     */
    private String endTime;
    private String id;
    private String model;
    private String operateTime;
    private String osversion;
    private String pname;
    private String sdkversion;
    /**
     * Named like the skey that the loader copies onto each offer, but here it is only set and
     * read, never derived.
     */
    private String skey;
    private String vendor; //Vendor of phone
    private String type; // error type
    /**
     * Null until setLinks is called; the list reference is stored as given, so callers share it.
     */
    private List<Link> links;

    public String getAppversion() {
        return appversion;
    }

    public String getCountry() {
        return country;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public List<Link> getLinks() {
        return links;
    }

    public String getModel() {
        return model;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public String getOsversion() {
        return osversion;
    }

    public String getPname() {
        return pname;
    }

    public String getSdkversion() {
        return sdkversion;
    }

    public String getSkey() {
        return skey;
    }

    public String getType() {
        return type;
    }

    public String getVendor() {
        return vendor;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public void setSdkversion(String sdkversion) {
        this.sdkversion = sdkversion;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    /**
     * Static nested class, so links can be created without a report instance.
     */
    public static class Link {
        private String action;
        private String endTime;

        public String getAction() {
            return action;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
