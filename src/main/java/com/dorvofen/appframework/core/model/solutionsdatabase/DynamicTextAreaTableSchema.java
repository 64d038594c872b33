/*
 * Names the text area table and its columns, with value sets for prefill tags, flag codes and
 * alignment codes. It also provides two parsers for comma-separated column values. getSize turns
 * two comma-separated integers into an int pair. getColor turns fractional r,g,b or r,g,b,a
 * components into an Android packed color int.
 */
package com.dorvofen.appframework.core.model.solutionsdatabase;

import android.graphics.Color;

public final class DynamicTextAreaTableSchema {
	
	public static final String TABLE_NAME = "DynTextArea";
	
	public static final String COLUMN_UUID = "UUID";
	
	public static final String COLUMN_PROMPT = "Prompt";
	
	public static final String COLUMN_PREFILL = "Prefill";
	
	public static final String COLUMN_PREFILL_TAG = "PrefillTag";
	
	public static final String COLUMN_MANDATORY = "Mandatory";
	
	public static final String COLUMN_SIZE = "Size";
	
	public static final String COLUMN_MIN_LENGTH = "MinLength";
	
	public static final String COLUMN_MAX_LENGTH = "MaxLength";
	
	public static final String COLUMN_ALIGNMENT = "Alignment";
	
	public static final String COLUMN_ERROR_COLOR = "ErrorColor";
	
	/**
	 * Dotted tag strings, identical to those in the text field schema's PrefillTag but declared
	 * separately.
	 */
	public static final class PrefillTag {
		
    	public static final String USER_FIRST_NAME = "user.name.first";

		public static final String USER_LAST_NAME = "user.name.last";

		public static final String USER_ADDRESS = "user.address";

		public static final String USER_CITY = "user.city";

		public static final String USER_STATE = "user.state";

		public static final String USER_ZIPCODE = "user.zip";

		public static final String USER_EMAIL = "user.email";

		public static final String USER_PHONE_HOME = "user.phone.home";

		public static final String USER_PHONE_WORK = "user.phone.work";

		public static final String USER_CELLPHONE = "user.phone.cell";

		public static final String USER_OTHER_PHONE = "user.phone.other";

		public static final String USER_AGE = "user.age";

    }
	
	/**
	 * Integer flag values, 1 for true and 0 for false.
	 */
	public static final class LogicType {
		
		public static final int TRUE = 1;
		
		public static final int FALSE = 0;

	}
	
	/**
	 * Alignment codes, starting with CENTER as 0.
	 */
	public static final class Alignment {

		public static final int CENTER = 0;
		
		public static final int LEFT = 1;

		public static final int RIGHT = 2;

	}
	
	/**
	 * Splits on commas and parses the first two parts as integers, so "300,120" gives {300, 120}.
	 * Extra parts are ignored. Fewer than two parts throws ArrayIndexOutOfBoundsException, and a
	 * non-integer part throws NumberFormatException.
	 */
	public static int[] getSize(String size) {
		String[] sizeStr = size.split(",");
		return new int[] {Integer.valueOf(sizeStr[0]), Integer.valueOf(sizeStr[1])};
	}
	
	/**
	 * Each component is scaled by 255 and truncated, so "1,0.5,0,1" gives red 255, green 127, blue
	 * 0 and alpha 255. Values outside 0.0 to 1.0 are not clamped here. Three parts give an opaque
	 * color, and any other count throws IllegalArgumentException.
	 */
	public static int getColor(String color)  throws IllegalArgumentException {
		String[] colorStr = color.split(",");
		double[] colors = new double[colorStr.length];
		// A NumberFormatException from any part is rethrown as IllegalArgumentException with the
		// whole input string in the message.
		try {
			for (int i = 0; i < colorStr.length; i++) {
				colors[i] = Double.valueOf(colorStr[i]);
			}
		} catch (NumberFormatException exception) {
			throw new IllegalArgumentException("Invalid color string. Expected in format 'r,g,b,a' with values from 0.0 to 1.0, but found '" + color + "'.", exception);
		}
		if (colors.length == 4) {
			// The input order is r,g,b,a, but Color.argb takes alpha first, hence colors[3] leads.
			return Color.argb((int)(colors[3] * 255), (int)(colors[0] * 255), (int)(colors[1] * 255), (int)(colors[2] * 255));
		} else if (colors.length == 3) {
			return Color.rgb((int)(colors[0] * 255), (int)(colors[1] * 255), (int)(colors[2] * 255));
		} else {
			throw new IllegalArgumentException("Invalid color string. Expected in format 'r,g,b,a' with values from 0.0 to 1.0, but found '" + color + "'.");
		}
			
	}
	
}
