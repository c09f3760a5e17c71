/*
 * Holds the data of one column record: its identifiers, display text, three image fields, two int
 * counters and an optional array of App entries. Each member is a plain field with a getter and
 * setter. No lookup, validation or persistence is done here.
 */
package com.talnotro.sugarcity.model.column;

import com.talnotro.sugarcity.base.object.BaseObject;
import com.talnotro.sugarcity.model.app.App;

public class Column extends BaseObject {

    /**
     * id is a nullable Long and columnId is the String key. CustomColumnList deduplicates on
     * columnId, not on id.
     */
    Long id;
    String columnId;

    String name;
    String type;
    String imgBig;
    String imgNormal;
    String imgMini;
    /**
     * Primitive ints, so both read 0 when never set.
     */
    int count;
    int sort;
    String editorNotes;
    String property;
    String specialType;
    String jumpPoint;

    public Column() {
    }

    /**
     * app is not a constructor parameter, so after this constructor it stays null until setApp is
     * called.
     */
    public Column(Long id, String columnId, String name, String type, String imgBig, String imgNormal, String imgMini, int count, int sort, String editorNotes, String property, String specialType, String jumpPoint) {
        this.id = id;
        this.columnId = columnId;
        this.name = name;
        this.type = type;
        this.imgBig = imgBig;
        this.imgNormal = imgNormal;
        this.imgMini = imgMini;
        this.count = count;
        this.sort = sort;
        this.editorNotes = editorNotes;
        this.property = property;
        this.specialType = specialType;
        this.jumpPoint = jumpPoint;
    }

    /**
     * Package-private, and null until set. getApp and setApp pass the array reference itself, so
     * changing an element of the returned array also changes this column's array.
     */
    App[] app;

    public App[] getApp() {
        return app;
    }

    public void setApp(App[] app) {
        this.app = app;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getEditorNotes() {
        return editorNotes;
    }

    public void setEditorNotes(String editorNotes) {
        this.editorNotes = editorNotes;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImgBig() {
        return imgBig;
    }

    public void setImgBig(String imgBig) {
        this.imgBig = imgBig;
    }

    public String getImgMini() {
        return imgMini;
    }

    public void setImgMini(String imgMini) {
        this.imgMini = imgMini;
    }

    public String getImgNormal() {
        return imgNormal;
    }

    public void setImgNormal(String imgNormal) {
        this.imgNormal = imgNormal;
    }

    public String getJumpPoint() {
        return jumpPoint;
    }

    public void setJumpPoint(String jumpPoint) {
        this.jumpPoint = jumpPoint;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getSpecialType() {
        return specialType;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
