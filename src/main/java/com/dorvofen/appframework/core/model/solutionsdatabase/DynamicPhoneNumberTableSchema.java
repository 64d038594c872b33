/*
 * Holds the table and column names for phone number entries, each keyed by UUID with a label,
 * number, image URL and display text.
 */
package com.dorvofen.appframework.core.model.solutionsdatabase;

public final class DynamicPhoneNumberTableSchema {
	
	public static final String TABLE_NAME = "DynPhoneNumber";

	public static final String COLUMN_UUID = "UUID";

	public static final String COLUMN_LABEL = "Label";

	public static final String COLUMN_PHONE_NUMBER = "PhoneNumber";
	
	public static final String COLUMN_IMAGE_URL = "ImageURL";
	
	public static final String COLUMN_TEXT = "DisplayText";
	
}
