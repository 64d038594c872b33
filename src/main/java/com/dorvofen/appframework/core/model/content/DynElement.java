/*
 * Supplies the fields every dynamic content element shares: the owning page and content
 * identifiers, display order, content type, font, alignment, colours and image scale. It is
 * neither Parcelable nor annotated for Gson, so its fields get their JSON names from whatever
 * naming policy the Gson instance uses. None of DynButton, DynCarouselPages, DynChoice, DynImage
 * or DynMediaPicker writes these fields to a Parcel.
 */
package com.dorvofen.appframework.core.model.content;

public class DynElement {
    private String mPageUUID;
    private String mContentUUID;
    private int mDisplayOrder;
    private String mContentType;
    /**
     * Starts as an empty string rather than null, unlike the other string fields, so getFont
     * returns non-null until a caller sets null.
     */
    private String mFont = "";
    private int mAlignment;
    private String mTextColor;
    private String mBackgroundColor;
    private int mImageScale;

    public String getPageUUID() {
        return mPageUUID;
    }

    public void setPageUUID(String pageUUID) {
        this.mPageUUID = pageUUID;
    }

    public String getContentUUID() {
        return mContentUUID;
    }

    public void setContentUUID(String contentUUID) {
        this.mContentUUID = contentUUID;
    }

    public int getDisplayOrder() {
        return mDisplayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.mDisplayOrder = displayOrder;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public String getFont() {
        return mFont;
    }

    public void setFont(String font) {
        this.mFont = font;
    }

    public int getAlignment() {
        return mAlignment;
    }

    public void setAlignment(int alignment) {
        this.mAlignment = alignment;
    }

    public String getTextColor() {
        return mTextColor;
    }

    public void setTextColor(String textColor) {
        this.mTextColor = textColor;
    }

    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }

    public int getImageScale() {
        return mImageScale;
    }

    public void setImageScale(int imageScale) {
        this.mImageScale = imageScale;
    }
}
