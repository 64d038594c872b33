/*
 * Names the DynMenus table and its DynMenusItems table, with the inline comments splitting the
 * columns between them. The last three constants, AnimationFlags, ItemHeight and Width, sit after
 * the item group without a heading of their own.
 */
package com.dorvofen.appframework.core.model.solutionsdatabase;

public final class DynamicMenuTableSchema {

    public static final String TABLE_NAME = "DynMenus";
    public static final String TABLE_ITEMS_NAME = "DynMenusItems";

    // Only for TABLE_NAME
    public static final String COLUMN_MENU_UUID = "MenuUUID";
    public static final String COLUMN_IS_DEFAULT_MENU = "IsDefaultMenu";

    // Only for TABLE_ITEMS_NAME
    public static final String COLUMN_DURATION = "Duration";
    public static final String COLUMN_POSITION = "Position";
    public static final String COLUMN_IMAGE_URL = "ImageURL";
    public static final String COLUMN_ICON_URL = "IconURL";
    public static final String COLUMN_TITLE = "Title";
    
    public static final String COLUMN_ANIMATION_FLAGS = "AnimationFlags";
    public static final String COLUMN_ITEM_HEIGHT = "ItemHeight";
    public static final String COLUMN_WIDTH = "Width";

}
