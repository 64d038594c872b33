/*
 * A survey question about how well positioning worked, answered with one of the PositioningAnswer
 * values.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;

public class PositioningPerformanceQuestion extends Question
{
	public PositioningPerformanceQuestion()
	{
		this(PositioningAnswer.UNDEFINED);
	}

	/**
	 * Finds the answer with a matching score through findAnswer over all PositioningAnswer values;
	 * readField passes answerInt here, and this may throw SLIndoorLocationException.
	 */
	public PositioningPerformanceQuestion(int score) throws SLIndoorLocationException
	{
		this((PositioningAnswer) findAnswer(score, PositioningAnswer.values()));
	}

	public PositioningPerformanceQuestion(PositioningAnswer answer)
	{
		super("How did the positioning work?", LogDataUserSurvey.QuestionType.POSITIONING_PERFORMANCE, answer);
	}

	@Override
	public String toString()
	{
		return "PositioningPerformanceQuestion [answer=" + answer + "]";
	}

	public enum PositioningAnswer implements Answer
	{
		/**
		 * Scores written as answerInt are 5, 4, 3, 1, 0 and -1; no constant has score 2, and
		 * UNDEFINED is the only one marked unscored.
		 */
		EXCELLENT("Excellent", 5, true), GOOD("Good", 4, true), DECENT("Decent", 3, true), BAD("Bad", 1, true), IGNORE("Ignore", 0, true), UNDEFINED("Undefined", -1, false);

		private final String label;
		private final int score;
		private final boolean scored;

		private PositioningAnswer(String label, int score, boolean scored)
		{
			this.label = label;
			this.score = score;
			this.scored = scored;
		}

		@Override
		public int getScore()
		{
			return score;
		}
	}
}
