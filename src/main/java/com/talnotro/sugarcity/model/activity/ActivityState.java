/*
 * Holds one activity's status as returned to ActivityStates, which is a BaseObjects list of this
 * type. The record has a numeric id plus string values for the activity id, name, link, state code
 * and draw description. It can be built empty and filled through setters, or filled at once
 * through the six-argument constructor.
 */
package com.talnotro.sugarcity.model.activity;

import com.talnotro.sugarcity.base.object.BaseObject;

/**
 * 活动状态
 *
 */
public class ActivityState extends BaseObject {
    /**
     * Primitive long, so it reads as 0 after the no-argument constructor.
     */
    private long id;
    private String activityId; // 活动ID
    private String activityName; // 活动名称
    private String activityUrl; // 活动链接
    /**
     * The state code is kept as a string and is never parsed or checked here.
     */
    private String activityState; // 状态码
    private String drawDesc; // 活动抽奖描述

    public ActivityState() {
    }

    /**
     * The arguments are assigned in field order, with the numeric id first.
     */
    public ActivityState(long id, String activityId, String activityName,
                         String activityUrl, String activityState, String drawDesc) {
        super();
        this.id = id;
        this.activityId = activityId;
        this.activityName = activityName;
        this.activityUrl = activityUrl;
        this.activityState = activityState;
        this.drawDesc = drawDesc;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getActivityState() {
        return activityState;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public String getDrawDesc() {
        return drawDesc;
    }

    public long getId() {
        return id;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setActivityState(String activityState) {
        this.activityState = activityState;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public void setDrawDesc(String drawDesc) {
        this.drawDesc = drawDesc;
    }

    public void setId(long id) {
        this.id = id;
    }

}
