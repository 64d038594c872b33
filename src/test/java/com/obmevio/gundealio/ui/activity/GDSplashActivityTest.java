package com.obmevio.gundealio.ui.activity;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.obmevio.gundealio.ContentServer;
import com.obmevio.gundealio.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GDSplashActivityTest {

    private ContentServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new ContentServer();
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void syncsThenAsksForTheEulaBeforeOpeningTheLobby() throws Exception {
        AppFrameworkManager.getInstance().putConfigurationKey("core.s3_url", mServer.url("/s3/"));
        Device device = new Device();
        device.launch();
        assertTrue(device.top() instanceof GDSplashActivity);
        assertTrue(device.texts(), device.texts().contains("I agree"));

        device.command("tap I agree");

        assertTrue(device.top() instanceof GDLobbyActivity);
        assertTrue(device.texts(), device.texts().contains("Welcome"));
        assertTrue(AppFrameworkManager.getInstance().isEULAAccepted());
    }
}
