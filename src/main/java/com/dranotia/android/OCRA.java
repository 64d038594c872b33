package com.dranotia.android;

import android.util.Base64;

import com.dranotia.android.logging.MistLog;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/** 
 * OCRA is a class that is responsible for creating the proper OCRA password required for authentication with the Mist server
 *
 */
class OCRA {
	
	private static final String tag = "OCRA";
	
	/**
	 * Function called that returns the generated OCRA password string
	 * @param ocraSuite Algorithm for the OCRASuite
	 * @param key Hex encoded key
	 * @param counter Authentication counter
	 * @param question1 Base64 encoded first challenge
	 * @param question2 Base64 encoded second challenge
	 * @param password Hex encoded password
	 * @param sessionInformation Hex encoded session information
	 * @param timeStamp Timestamp value
	 * @return OCRA password String
	 * @throws Exception If an error occurs, throw it up the call stack
	 */
	public static String generateOCRA(String ocraSuite, String key, long counter, String question1, String question2, String password, String sessionInformation, long timeStamp) throws Exception {

		// The message is built as a hex string, two characters per byte, and decoded back to bytes
		// before the HMAC.
		String message = new String("");
		message += String.format("%02x", 0x01);
		message += String.format("%02x", 0x00);
		message += String.format("%02x", 0x00);
		message += String.format("%02x", 0x00);
		// Integer.toString(0) adds a single hex digit, so the counter that follows starts
		// mid-byte; changing this shifts every later byte.
		message += Integer.toString(0);
		// %02x pads only to two digits, so a counter of 256 or more adds more than one byte and
		// alters the layout.
		message += String.format("%02x", counter);
		int size = message.length();
		message = message.concat(new String(Hex.encodeHex(Base64.decode(question1, Base64.DEFAULT))));
		message = message.concat(new String(Hex.encodeHex(Base64.decode(question2, Base64.DEFAULT))));
		// Pad the questions with zero bytes up to 128 bytes
		int factor = 128 - ((message.length()-size)/2);
		if (factor > 0) {
			while (factor > 0) {
				message += String.format("%02x",(long)0);
				factor--;
			}
		}
		// Password and session information are appended as given and must already be hex of even
		// length, or hex decoding fails.
		message += password;
		message += sessionInformation;
		message += String.format("%02x",timeStamp);
		if (MSTCentralManager.DEBUG) {
			MistLog.d(MSTCentralManager.tag, "Returning OCRA");
		}
		
		// The suite argument is never used; the algorithm is always HmacSHA256.
		String hmacSHA256 = hmacDigest(message, key, "HmacSHA256");
        if (MSTCentralManager.VERBOSE) {
            MistLog.v(tag, String.format(Locale.US, "OCRA calculated is %s", hmacSHA256));
        }
		return hmacSHA256;
	}

    /**
     * Compute the HMAC of the given hex string.
     * @param msg The hex encoded message.
     * @param keyString The hex encoded secret key.
     * @param algo The HMAC algorithm.
     * @return The Base64 encoded HMAC, or null on error.
     */
	public static String hmacDigest(String msg, String keyString, String algo) {
	    // On any caught error null is returned, which generateOCRA passes on to its caller
	    // unchanged.
	    String digest = null;
	    try {
            byte[] keyBytes = Hex.decodeHex(keyString.toCharArray());
	        SecretKeySpec key = new SecretKeySpec((keyBytes), algo);
	        Mac mac = Mac.getInstance(algo);
	        mac.init(key);

	
	        //bytes to hold the result
	        byte[] bytes = mac.doFinal(Hex.decodeHex(msg.toCharArray()));

            if (MSTCentralManager.VERBOSE) {
                MistLog.v(MSTCentralManager.tag, "Encoding String: " + Base64.encodeToString(bytes, Base64.DEFAULT));
            }
            // Base64.DEFAULT appends a trailing newline, so the result ends with "\n".
            return Base64.encodeToString(bytes, Base64.DEFAULT);
	
	    } catch (InvalidKeyException e) {
            if (MSTCentralManager.ERROR) {
                MistLog.e(MSTCentralManager.tag, "InvalidKeyException in OCRA calculation");
            }
	    } catch (NoSuchAlgorithmException e) {
            if (MSTCentralManager.ERROR) {
                MistLog.e(MSTCentralManager.tag, "NoSuchAlgorithmException in OCRA calculation");
            }
	    } catch (IllegalStateException e) {
            if (MSTCentralManager.ERROR) {
                MistLog.e(MSTCentralManager.tag, "IllegalStateException in OCRA calculation");
            }
        } catch (DecoderException e) {
            if (MSTCentralManager.ERROR) {
                MistLog.e(MSTCentralManager.tag, "DecoderException in OCRA calculation");
            }
        }
	    return digest;
	
	}
	
}
