package com.obmevio.gundealio;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Pages of the shipped data reached from the lobby: the feedback form, sent with its submit button
 * (type 42) to the device API, which keeps what it receives in received/forms.jsonl.
 */
@RunWith(RobolectricTestRunner.class)
public class LobbyPagesTest {

    @Rule
    public final StandIn mServers = new StandIn();

    private static long formsReceived() throws Exception {
        File forms = new File("stubs/servers/data/received/forms.jsonl");
        return forms.isFile() ? Files.readAllLines(forms.toPath()).size() : 0;
    }

    @Test
    public void emptyRequiredFieldSendsNothingAndAFilledFormIsSent() throws Exception {
        long received = formsReceived();
        Device device = mServers.openLobby();
        device.command("tap Feedback");

        device.command("tap Send");
        assertTrue(device.texts(), device.texts().contains("Required"));
        assertEquals(received, formsReceived());

        device.command("type Name Sam");
        device.command("tap Send");
        assertEquals("Sent, thank you", ShadowToast.getTextOfLatestToast());
        assertEquals(received + 1, formsReceived());
    }
}
