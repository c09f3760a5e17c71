package com.bravimex.rshub.adplatform.data;

/**
 * One image of an offer (its banner or a preview), with its type and size.
 */
public class PreviewData {
    private int previewType;
    private String url;
    private int height;
    private int width;

    public String getUrl() {
        return url;
    }

    public void setPreviewType(int previewType) {
        this.previewType = previewType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
