package com.dranotia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The OCRA response of the websocket login for a known challenge. The key is the 32-byte seed of
 * RFC 6287's test vectors and the challenges are its mutual challenge-response questions. The
 * message layout is the login's own (01 00 00 00, a 0 nibble, the counter in hex, both questions
 * zero-padded to 128 bytes, the password, the session hash, the time in hex) rather than RFC 6287's
 * (no suite string, no truncation), so the expected value is HMAC-SHA256 of that layout, Base64.
 * At the SDK's log level 5 the calculation logs its verbose steps.
 */
@RunWith(RobolectricTestRunner.class)
public class OCRATest {
    private static final String SEED32 = "3132333435363738393031323334353637383930313233343536373839303132";

    @Test
    public void responseForKnownChallenge() throws Exception {
        String clientChallenge = "Q0xJMjIyMjBTUlYxMTExMA==";   // "CLI22220SRV11110"
        String serverChallenge = "U1JWMTExMTBDTEkyMjIyMA==";   // "SRV11110CLI22220"
        String sessionHash = "8de0b3c47f112c59745f717a626932264c422a7563954872e237b223af4ad643"; // SHA-256 of "S"

        // The expected Base64 depends on every argument, so changing any one of them changes the
        // response.
        String response = OCRA.generateOCRA("", SEED32, 1700000000000L, clientChallenge, serverChallenge,
                "", sessionHash, 1700000000000000000L);

        // Trimmed, so only the Base64 text is compared and trailing whitespace does not fail the
        // match.
        assertEquals("FagvR5kyewNQNUxzrq1sc2Y6qRNOd1bMkg2lsaOO+9Y=", response.trim());
    }

    @Test
    public void logLevelFiveLogsTheVerboseSteps() throws Exception {
        MSTCentralManager manager = new MSTCentralManager(RuntimeEnvironment.getApplication(), "org", "secret", null);
        // The level is set through a manager, yet the static OCRA call obeys it, so it is shared
        // state.
        manager.setLogLevel(5);
        try {
            // Empty inputs are enough: only the log line is checked, not the value.
            OCRA.generateOCRA("", SEED32, 0L, "", "", "", "", 0L);
        } finally {
            // Restored in finally so verbose logging does not carry into later tests even if the
            // call throws.
            manager.setLogLevel(1);
        }

        boolean verbose = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OCRA")) {
            // The |= keeps the flag true once any matching verbose line has been seen.
            verbose |= item.type == Log.VERBOSE && item.msg.startsWith("OCRA calculated is ");
        }
        assertTrue(verbose);
    }
}
