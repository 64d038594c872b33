/*
 * Holds a user survey record, made of a free-text comment and a list of answered questions, and
 * converts it to and from JSON. serialize hands the record to a new UserSurveyAdapter. Its write
 * emits the comment, then one object per question with its type label and answer score, then a
 * fixed survey id and version. Reading runs the other way: readField fills the adapter's fields
 * one JSON field at a time, validate rejects a missing comment or question list, and build turns
 * them into a record. QuestionType links each stored label to the concrete Question subclass built
 * for that answer.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LogDataUserSurvey implements SensorRecord
{
	/**
	 * Written as objectId on every serialized survey; readField does not read it back.
	 */
	private static String SURVEY_ID = "24fce496-3514-44c7-9da6-15f0d17c44c1";
	/**
	 * Written as objectVersion through toString; like SURVEY_ID it is output only.
	 */
	private static Version SURVEY_VERSION = new Version("1.0.0");
	public static final SensorType TYPE = SensorType.ANDROID_USER_SURVEY;

	protected String comment;
	/**
	 * Order matters, because equals compares the lists element by element.
	 */
	protected List<Question> questions;

	public LogDataUserSurvey()
	{
		this.comment = "";
		this.questions = new ArrayList<Question>();
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show in this
	 * record and in its hash.
	 */
	public LogDataUserSurvey(String comment, List<Question> questions)
	{
		this.comment = comment;
		this.questions = questions;
	}

	@Override
	public SensorType getSensorType()
	{
		return TYPE;
	}

	/**
	 * Writes only the inner fields; the caller opens and closes the enclosing JSON object, as
	 * LogFileInfoAdapter.write does around its userSurvey field.
	 */
	@Override
	public void serialize(JsonWriter writer) throws JsonWriteException, IOException
	{
		new UserSurveyAdapter().write(writer, this);
	}

	/**
	 * Both fields are compared null-safely; two surveys are equal only with equal comments and
	 * equal question lists in the same order.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		LogDataUserSurvey other = (LogDataUserSurvey) obj;
		if (comment == null)
		{
			if (other.comment != null) return false;
		}
		else if (!comment.equals(other.comment)) return false;
		if (questions == null)
		{
			if (other.questions != null) return false;
		}
		else if (!questions.equals(other.questions)) return false;
		return true;
	}

	/**
	 * Combines the same two fields as equals, so equal surveys hash alike; a null field counts as
	 * 0.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((comment == null) ? 0 : comment.hashCode());
		result = prime * result + ((questions == null) ? 0 : questions.hashCode());
		return result;
	}

	@Override
	public String toString()
	{
		return "LogDataUserSurvey [comment=" + comment + ", questions=" + questions + "]";
	}

	/**
	 * Collects one survey while it is being read: readField stores each known field, validate
	 * checks that both are present, and build or buildRecord makes the record. Its fields start
	 * null so validate can tell a missing field from an empty one.
	 */
	public static class UserSurveyAdapter extends JsonAdapter
	{
		String comment = null;
		List<Question> questions = null;

		public LogDataUserSurvey build() throws SLIndoorLocationException
		{
			return new LogDataUserSurvey(comment, questions);
		}

		@Override
		public void write(JsonWriter writer, JsonSerializable value) throws JsonWriteException, IOException
		{
			write(writer, (LogDataUserSurvey) value);
		}

		/**
		 * The record's questions must not be null. Each question becomes one object; for example,
		 * a PositioningPerformanceQuestion answered GOOD gives
		 * {"questionType":"POSITIONING_PERFORMANCE","answerInt":4}. objectId and objectVersion
		 * follow the array.
		 */
		public void write(JsonWriter writer, LogDataUserSurvey userSurvey) throws JsonWriteException, IOException
		{
			writer.writeStringField("comment", userSurvey.comment);

			writer.writeArrayFieldStart("questions");
			for (Question question : userSurvey.questions)
			{
				writer.writeStartObject();
				writer.writeStringField("questionType", question.getType().getLabel());
				writer.writeNumberField("answerInt", question.getAnswer().getScore());
				writer.writeEndObject();
			}
			writer.writeEndArray();
			writer.writeStringField("objectId", LogDataUserSurvey.SURVEY_ID);
			writer.writeStringField("objectVersion", LogDataUserSurvey.SURVEY_VERSION.toString());
		}

		/**
		 * Returns true when it consumed the named field and false otherwise, which includes
		 * objectId and objectVersion from write. The questions loop begins by advancing past the
		 * current token, so the reader must sit on the array's start.
		 */
		@Override
		public boolean readField(String name, JsonReader reader) throws JsonParseException, IOException, SLIndoorLocationException, SLIncompatibleVersionException
		{
			if ("comment".equals(name))
			{
				comment = reader.getText();
			}
			else if ("questions".equals(name))
			{
				// A repeated questions field replaces any earlier list rather than adding to it.
				questions = new ArrayList<Question>();
				// Declared outside both loops, so a type read in one entry carries into later
				// entries that omit questionType.
				QuestionType type = null;

				// each array entry is an object holding a question type followed by its answer
				while (reader.nextToken() != JsonToken.END_ARRAY)
				{
					// Each pass lands on a field name; the next call moves onto that field's
					// value.
					while (reader.nextToken() != JsonToken.END_OBJECT)
					{
						String fieldName = reader.getCurrentName();
						reader.nextToken();

						if ("questionType".equals(fieldName))
						{
							try
							{
								// Matches case-insensitively, so positioning_performance still
								// gives POSITIONING_PERFORMANCE.
								type = QuestionType.fromLabel(reader.getText());
							}
							catch (IllegalArgumentException e)
							{
								// Unknown labels do not fail the read; their answers are dropped
								// below.
								type = QuestionType.UNKNOWN;
							}
						}
						else if ("answerInt".equals(fieldName))
						{
							// An answerInt seen before any questionType anywhere in the array
							// aborts the read.
							if (type == null) throw new SLIndoorLocationException("type field is missing!");

							Question question = null;
							// Only the two known types build a question, and their int
							// constructors may throw SLIndoorLocationException. UNKNOWN skips the
							// value and adds nothing, so the list can be shorter than the array.
							switch (type)
							{
							case FOLLOWED_DEFINED_PATH:
								question = new FollowedDefinedPathQuestion(reader.getIntValue());
								break;
							case POSITIONING_PERFORMANCE:
								question = new PositioningPerformanceQuestion(reader.getIntValue());
								break;
							default:
								reader.skipChildren();
								break;
							}
							if (question != null) questions.add(question);
						}
						else
						{
							// Other fields inside an entry are skipped, together with any nested
							// content.
							reader.skipChildren();
						}
					}
				}
			}
			else
			{
				return false;
			}
			return true;
		}

		@Override
		public void validate() throws SLMissingJsonFieldException
		{
			// Only null fails; an empty comment or an empty question list passes.
			if (comment == null) throw new SLMissingJsonFieldException("comment object is missing");
			if (questions == null) throw new SLMissingJsonFieldException("questions object is missing");
		}

		public UserSurveyAdapter create()
		{
			return new UserSurveyAdapter();
		}

		/**
		 * Returns a fresh adapter so each record read starts with null fields.
		 */
		@Override
		public JsonAdapter createNew()
		{
			return create();
		}

		@Override
		public JsonSerializable buildRecord() throws SLIndoorLocationException
		{
			return build();
		}
	}

	/**
	 * Each label equals its constant name, which is what write stores and fromLabel matches.
	 */
	public enum QuestionType
	{
		FOLLOWED_DEFINED_PATH("FOLLOWED_DEFINED_PATH"),
		POSITIONING_PERFORMANCE("POSITIONING_PERFORMANCE"),
		UNKNOWN("UNKNOWN");

		private final String label;

		private QuestionType(String label)
		{
			this.label = label;
		}

		/**
		 * Scans all constants; a null or unmatched label throws IllegalArgumentException, which
		 * readField turns into UNKNOWN.
		 */
		public static QuestionType fromLabel(String label)
		{
			for (QuestionType type : QuestionType.values())
				if (type.getLabel().equalsIgnoreCase(label))
					return type;

			throw new IllegalArgumentException();
		}

		public String getLabel()
		{
			return label;
		}
	}
}
