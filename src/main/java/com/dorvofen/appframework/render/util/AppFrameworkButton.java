/*
 * Read-only view of a button's label, type, height and image scale.
 */
package com.dorvofen.appframework.render.util;

public interface AppFrameworkButton {
    
    public String getDisplayText();

    public int getButtonType();

    public int getButtonHeight();

    public int getImageScale();

}
