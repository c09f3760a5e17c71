/*
 * Holds one category of the history filter: its display text, key and history type, plus a flag
 * that marks whether it is selected in the list.
 */
package com.talnotro.sugarcity.model.history;

import com.talnotro.sugarcity.base.object.BaseObject;

/**
 * One category of the history record screen, stored with the type of history it filters.
 */
public class History extends BaseObject {

    /**
     * ID (a Long) and id (a String) are separate fields whose accessors getID and getId differ
     * only in letter case, so check which one a caller means.
     */
    private Long ID;
    private String id;
    private String text;
    private String historyKey;
    private String historyType;
    /**
     * For a new object isSelected starts as false. It is read through getIsSelected, not
     * isSelected().
     */
    private boolean isSelected;

    public History() {
    }

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getHistoryKey() {
        return historyKey;
    }

    public void setHistoryKey(String historyKey) {
        this.historyKey = historyKey;
    }

    public String getHistoryType() {
        return historyType;
    }

    public void setHistoryType(String historyType) {
        this.historyType = historyType;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
