/*
 * Writes one wrapped record plus a newline, reporting any exception as false instead of throwing.
 */
package com.galtanor.obfuscated;

public class LogFileWriter
{
	JsonWriter writer;

	public boolean write(LogRecordWrapper wrapper)
	{
		try
		{
			(new LogRecordWrapper.Builder()).writeRecord(writer, wrapper);
			writer.writeRaw("\n");
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
