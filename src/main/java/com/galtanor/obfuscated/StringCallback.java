/*
 * Receives a single string and may fail with SLIndoorLocationException.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;

public interface StringCallback {

	public void accept(String accept) throws SLIndoorLocationException;

}
