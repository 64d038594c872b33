/*
 * Scored survey answer; implementations report the integer score that survey JSON stores as
 * answerInt.
 */
package com.galtanor.obfuscated;

public abstract interface Answer
{
	@Override
	public abstract boolean equals(Object obj);

	public abstract int getScore();

	@Override
	public abstract int hashCode();
}
