package com.obmevio.gundealio.ui.activity;

import com.obmevio.gundealio.Device;
import com.obmevio.gundealio.standin.StandInServer;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * The app's start against the stand-in servers and the data made for them (stubs/servers): the
 * settings, the application details and EULA databases as the server builds them from their SQL
 * must carry the app through the splash to a lobby that shows the data's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class GDSplashActivityStandInServerTest {

    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = StandInServer.start(0, new File("stubs/servers/data"));
        for (Map.Entry<String, String> setting : mServer.getSettings().entrySet()) {
            System.setProperty(setting.getKey(), setting.getValue());
        }
    }

    @After
    public void tearDown() {
        for (String name : mServer.getSettings().keySet()) {
            System.clearProperty(name);
        }
        mServer.stop();
    }

    @Test
    public void startsFromTheServersDataToTheLobbysButtons() throws Exception {
        Device device = new Device();
        device.launch();
        assertTrue(device.texts(), device.texts().contains("By using Gun Deal you agree"));

        device.command("tap I agree");

        assertTrue(device.top() instanceof GDLobbyActivity);
        for (String button : new String[] {"Events", "Offers", "Directory", "Map", "Parking", "About the Range",
                "Range Hours", "Settings"}) {
            assertTrue(device.texts(), device.texts().contains(button));
        }
    }
}
