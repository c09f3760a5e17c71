/*
 * Holds one column record for the h5 model layer. It overrides each accessor of the model.column
 * Column so that values are kept in this class's own package-private fields. Every field except id
 * carries a JsonField mark and is mapped by Column$$JsonObjectMapper. id can only be set in code,
 * never from JSON.
 */
package com.talnotro.sugarcity.h5Model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class Column extends com.talnotro.sugarcity.model.column.Column {
    /**
     * Boxed Long, so it stays null until setId is called. No JSON key fills it.
     */
    Long id;
    @JsonField(name = "columnId")
    String columnId;
    @JsonField(name = "name")
    String name;
    @JsonField(name = "type")
    String type;
    @JsonField(name = "imgBig")
    String imgBig;
    @JsonField(name = "imgNormal")
    String imgNormal;
    @JsonField(name = "imgMini")
    String imgMini;
    /**
     * Primitive int, so it is 0 when the key was absent or unreadable. The mapper then writes 0
     * back out rather than omitting the key.
     */
    @JsonField(name = "count")
    int count;
    /**
     * Like count, a primitive that defaults to 0 and is always serialized.
     */
    @JsonField(name = "sort")
    int sort;
    @JsonField(name = "editorNotes")
    String editorNotes;
    @JsonField(name = "property")
    String property;
    @JsonField(name = "specialType")
    String specialType;
    @JsonField(name = "jumpPoint")
    String jumpPoint;

    /**
     * These overrides replace the parent's accessors, so callers that hold the model.column Column
     * type read and write the fields declared here.
     */
    @Override
    public String getColumnId() {
        return columnId;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public String getEditorNotes() {
        return editorNotes;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getImgBig() {
        return imgBig;
    }

    @Override
    public String getImgMini() {
        return imgMini;
    }

    @Override
    public String getImgNormal() {
        return imgNormal;
    }

    @Override
    public String getJumpPoint() {
        return jumpPoint;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getProperty() {
        return property;
    }

    @Override
    public int getSort() {
        return sort;
    }

    @Override
    public String getSpecialType() {
        return specialType;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void setEditorNotes(String editorNotes) {
        this.editorNotes = editorNotes;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public void setImgBig(String imgBig) {
        this.imgBig = imgBig;
    }

    @Override
    public void setImgMini(String imgMini) {
        this.imgMini = imgMini;
    }

    @Override
    public void setImgNormal(String imgNormal) {
        this.imgNormal = imgNormal;
    }

    @Override
    public void setJumpPoint(String jumpPoint) {
        this.jumpPoint = jumpPoint;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setProperty(String property) {
        this.property = property;
    }

    @Override
    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }
}
