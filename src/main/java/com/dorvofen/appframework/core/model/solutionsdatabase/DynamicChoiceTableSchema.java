/*
 * Names the DynChoice table and its columns and gives integer codes for true/false and alignment.
 * It also offers two string parsers: getColor turns comma-separated fractional components into a
 * packed Android color int. getSize turns a comma-separated pair into a two-element int array.
 */
package com.dorvofen.appframework.core.model.solutionsdatabase;

import android.graphics.Color;

public final class DynamicChoiceTableSchema {

    public static final String TABLE_NAME = "DynChoice";

    public static final String COLUMN_ALIGNMENT = "Alignment";
    
    /**
     * Color format: "r,g,b,a" or "r,g,b" with values from 0.0 to 1.0.
     */
    public static final String COLUMN_ERROR_COLOR = "ErrorColor";
    public static final String COLUMN_MANDATORY = "Mandatory";
    public static final String COLUMN_UUID = "UUID";
    public static final String COLUMN_DEFAULT_OPTION_UUID = "DefaultOption";
    
    public static final class LogicType {
        public static final int FALSE = 0;
        public static final int TRUE = 1;
    }
    
    public static final class Alignment {
        public static final int CENTER = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
    }
    
    public static final String COLUMN_SIZE = "Size";

    /**
     * Converts an Android color string formatted like r,g,b,a with values from
     * 0-1 to an Android color int.
     * 
     * @param color Color string.
     * @return Color integer.
     */
    public static int getColor(String color) throws IllegalArgumentException {
        String[] colorStrings = color.split(",");
        double[] colors = new double[colorStrings.length];
        
        // Each part goes through Double.valueOf. The first part that is not a number ends the call
        // with an IllegalArgumentException wrapping the NumberFormatException.
        for (int i = 0; i < colorStrings.length; i++) {
            try {
                colors[i] = Double.valueOf(colorStrings[i]);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException (
                        "Invalid color string. Expected in format 'r,g,b,a' with values from 0.0 to 1.0, but found '" + color + "'.", e);
            }
        }
        
        int a, r, g, b;
        if (colors.length == 4) {
            // Each fraction is scaled by 255 and truncated by the cast, so "1,0.5,0,0.5" gives
            // a=127, r=255, g=127, b=0. Alpha comes from the fourth part but is passed first to
            // argb.
            a = (int) (colors[3] * 255);
            r = (int) (colors[0] * 255);
            g = (int) (colors[1] * 255);
            b = (int) (colors[2] * 255);
            
            return Color.argb(a, r, g, b);
        } else if (colors.length == 3) {
            r = (int) (colors[0] * 255);
            g = (int) (colors[1] * 255);
            b = (int) (colors[2] * 255);
            
            return Color.rgb(r, g, b);
        } else {
            // Any other part count, such as "1,1" or five parts, is rejected.
            throw new IllegalArgumentException (
                    "Invalid color string. Expected in format 'r,g,b,a' with values from 0.0 to 1.0, but found '" + color + "'.");
        }
    }

    /**
     * Parses the first two comma-separated parts with Integer.valueOf, so "320,200" gives {320,
     * 200}. Extra parts are ignored, and a single part throws ArrayIndexOutOfBoundsException.
     * "320, 200" throws NumberFormatException because Integer.valueOf does not trim spaces.
     */
    public static int[] getSize(String size) {
        int[] sizes = new int[2];
        sizes[0] = Integer.valueOf(size.split(",")[0]);
        sizes[1] = Integer.valueOf(size.split(",")[1]);
        return sizes;
    }
}
