/*
 * Base class for survey questions that pairs a label and a question type with the chosen answer.
 * findAnswer turns an integer score into one of the given answers, and equals and hashCode compare
 * answer, label and type.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;

/**
 * An abstract class for a question with an answer.
 */

public abstract class Question {

    /**
     * report question label
     */
    protected final String label;
    /**
     * valid question type
     */
    protected final LogDataUserSurvey.QuestionType type;

    /**
     * reported question answer
     */
    protected Answer answer;

    /**
     * protected constructor
     */
    protected Question(final String label, final LogDataUserSurvey.QuestionType type, final Answer answer) {
        this.label = label;
        this.type = type;
        // The answer is the only field not declared final, so subclasses may replace it after
        // construction.
        this.answer = answer;
    }


    /**
     * Accept answer integer if is a valid answer, otherwise throws SLIndoorLocationException.
     * @param answerInt answer represented by an integer
     * @return answer object
     */
    public static Answer findAnswer(final int answerInt, final Answer[] possibleAnswers) throws SLIndoorLocationException {
        // A linear scan returns the first answer whose score equals answerInt, so with duplicate
        // scores the earlier array entry wins. With answers scored 1, 2 and 3, answerInt 2 yields
        // the second answer, while 4 or an empty array throws.
        Answer answer = null;
        for (final Answer possibleAnswer : possibleAnswers) {
            if (possibleAnswer.getScore() == answerInt) {
                answer = possibleAnswer;
                break;
            }
        }
        if (answer == null) {
            throw new SLIndoorLocationException("answer int " + answerInt + " is undefined.");
        }
        return answer;
    }


    public LogDataUserSurvey.QuestionType getType() {
        return type;
    }

    public Answer getAnswer() {
        return answer;
    }


    @Override
    public boolean equals(final Object obj) {
        boolean result = true;
        // Because getClass must match exactly, two different subclasses with the same label, type
        // and answer are never equal.
        if (this == obj) {

        } else if (obj == null) {
            result = false;
        } else if (getClass() != obj.getClass()) {
            result = false;
        } else {
            final Question other = (Question) obj;
            if (answer == null) {
                if (other.answer != null) {
                    return false;
                }
            } else if (!answer.equals(other.answer)) {
                return false;
            }
            if (label == null) {
                if (other.label != null) {
                    return false;
                }
            } else if (!label.equals(other.label)) {
                return false;
            }
            if (type != other.type) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, so equal questions hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((answer == null) ? 0 : answer.hashCode());
        result = prime * result + ((label == null) ? 0 : label.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }




}
