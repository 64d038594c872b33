/*
 * Holds the DynImage table name and seven column names as constants. Six of the values equal
 * DynamicButtonTableSchema's column strings; Layout is the only one unique to this table.
 */
package com.dorvofen.appframework.core.model.solutionsdatabase;

public final class DynamicImageTableSchema {

    public static final String TABLE_NAME = "DynImage";

    // COLUMNS
    public static final String COLUMN_UUID = "UUID";
    public static final String COLUMN_HEIGHT = "Height";
    public static final String COLUMN_WIDTH = "Width";
    public static final String COLUMN_BYTESIZE = "Bytesize";
    public static final String COLUMN_IMAGE_URL = "ImageURL";
    public static final String COLUMN_DISPLAY_TEXT = "DisplayText";
    public static final String COLUMN_LAYOUT = "Layout";
}
