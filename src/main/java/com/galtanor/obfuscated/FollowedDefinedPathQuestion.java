/*
 * Represents a survey question with a fixed prompt and question type, whose answer is one of four
 * constants, each carrying a text, a score and a flag; the no-argument constructor starts at
 * UNDEFINED.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;

public class FollowedDefinedPathQuestion extends Question {

	public enum FollowedDefinedPathAnswer implements Answer {

		YES("Yes", 5, true), YES_BUT_NOT_UNTIL_END("Yes, but not until end", 4, true), NO("No", 0, true), UNDEFINED("Undefined", -1, false);

		private final String text;

		private final int score;

		private final boolean positive;

		private FollowedDefinedPathAnswer(String text, int score, boolean positive) {
			this.text = text;
			this.score = score;
			this.positive = positive;
		}

		@Override
		public int getScore() {
			return score;
		}
	}

	public FollowedDefinedPathQuestion() {
		this(FollowedDefinedPathAnswer.UNDEFINED);
	}

	public FollowedDefinedPathQuestion(int index) throws SLIndoorLocationException {
		// values() supplies the constants in declaration order, and findAnswer's result is cast,
		// so it must be one of these constants.
		this((FollowedDefinedPathAnswer) findAnswer(index, FollowedDefinedPathAnswer.values()));
	}

	public FollowedDefinedPathQuestion(FollowedDefinedPathAnswer answer) {
		super("Did you walk along the red line?", LogDataUserSurvey.QuestionType.FOLLOWED_DEFINED_PATH, answer);
	}

	@Override
	public String toString() {
		return String.format("FollowedDefinedPathQuestion [answer=%s]", answer);
	}
	
}
