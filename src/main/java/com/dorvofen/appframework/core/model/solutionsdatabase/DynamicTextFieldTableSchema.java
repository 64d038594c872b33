/*
 * Names the text field table and its columns, with constant sets for prefill tags, flags,
 * alignment codes and input type codes. It declares the same PrefillTag, LogicType and Alignment
 * values as the text area schema, but as separate classes. A change to one must therefore be
 * repeated in the other to keep them equal. It has Type and Width columns where the text area
 * schema has Size.
 */
package com.dorvofen.appframework.core.model.solutionsdatabase;

public final class DynamicTextFieldTableSchema {
	
	public static final String TABLE_NAME = "DynTextField";
	
	public static final String COLUMN_UUID = "UUID";
	
	public static final String COLUMN_PROMPT = "Prompt";
	
	public static final String COLUMN_PREFILL = "Prefill";
	
	public static final String COLUMN_PREFILL_TAG = "PrefillTag";
	
	public static final String COLUMN_MANDATORY = "Mandatory";
	
	public static final String COLUMN_TYPE = "Type";
	
	public static final String COLUMN_WIDTH = "Width";
	
	public static final String COLUMN_MIN_LENGTH = "MinLength";
	
	public static final String COLUMN_MAX_LENGTH = "MaxLength";
	
	public static final String COLUMN_ALIGNMENT = "Alignment";
	
	public static final String COLUMN_ERROR_COLOR = "ErrorColor";
	
	/**
	 * Same tag strings as the text area schema's PrefillTag.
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
	 * Input type codes start at 1, unlike Alignment, which starts at 0; a stored value outside 1
	 * to 6 matches none of these.
	 */
	public static final class Type {
		
		public static final int PLAIN = 1;
		
		public static final int PHONE_NUMBER = 2;
		
		public static final int ZIPCODE = 3;
		
		public static final int EMAIL = 4;
		
		public static final int NUMERIC = 5;
		
		public static final int TEXTPERSONNAME = 6;
		
	}

}
