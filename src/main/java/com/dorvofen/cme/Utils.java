/*
 * Converts between string maps and JSON objects, and indents JSON text for printing; every helper
 * is static and keeps no state.
 */
package com.dorvofen.cme;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils
{

	public static JSONObject buildJSON(Map<String,String> userExtra)
	{
		// Stays null for a null or empty map; otherwise the object is created for the first entry
		// before its put runs, so a non-empty map gives a non-null result even if each put throws.
		JSONObject ue = null;
		if (userExtra == null)
		{
			ue = null;
		}
		else if (userExtra != null)
		{
			int size = userExtra.size();
			if (size > 0)
			{

				Set<Map.Entry<String, String>> extra = userExtra.entrySet();
				for(Map.Entry<String, String> e : extra)
				{
					try
					{
						if (ue==null) ue = new JSONObject();
						ue.put(e.getKey(), e.getValue());
					}
					catch (JSONException ex) {}
				}
			}
		}
		return ue;
	}

	public static Map<String,String> buildMap(JSONObject extra)
	{
		Map<String, String> me = null;
		// Returns null for null or empty input, and also when every getString throws, because the
		// map is created only after a value is read.
		if (extra != null && extra.length() > 0)
		{
			Iterator<?> i = extra.keys();
			while (i.hasNext())
			{
				String v;
				String k;
				try
				{
					k = (String)i.next();
					v = extra.getString(k);
					if (me == null) me = new HashMap<String,String>();
					me.put(k, v);
				}
				catch (JSONException e)
				{

				}
			}
		}
		return me;
	}
	
	/**
	 * Takes a string representing json and makes it readable by inserting newline and tabs.
	 * @param json Any json string
	 * @return A string with tabs and newlines so when printed it looks nice
	 */
	public static String makeJSONStringReadable(String json)
	{
		StringBuilder readable = new StringBuilder();
		char letter;
		String indentString = "";
		
		// json.length() throws NullPointerException on null input. For example, {"a":1} becomes a
		// newline, {, a newline, a tab, "a":1, a newline, then }.
		for (int i = 0; i < json.length(); i++)
		{
			letter = json.charAt(i); 
			switch (letter)
			{
				case '{':
				case '[':
					readable.append("\n" + indentString + letter + "\n");
					indentString = indentString + "\t";
					readable.append(indentString);
					break;
				
				case '}':
				case ']':
					// Removes one tab; an empty indent stays empty.
					indentString = indentString.replaceFirst("\t", "");
					readable.append("\n" + indentString + letter);
					break;
					
				case ',':
					readable.append(letter + "\n" + indentString);
					break;
					
				default:
					readable.append(letter);
					break;
			}
		}
		return readable.toString();
	}

}
