package com.obmevio.gundealio.ui.fragment;

import com.dorvofen.appframework.render.RenderModule;
import com.dorvofen.appframework.render.view.ButtonCore;
import com.obmevio.gundealio.ContentServer;
import com.obmevio.gundealio.Device;
import com.obmevio.gundealio.ui.activity.GDLobbyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GDSettingsFragmentTest {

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
    public void settingsButtonOpensTheAppsSettingsWithItsVersion() throws Exception {
        Device device = mServer.openLobby();
        GDLobbyActivity lobby = (GDLobbyActivity) device.top();

        new ButtonCore.ButtonBuilder(lobby).type(RenderModule.BUTTON_TYPE_SETTINGS).displayText("Settings").fire();
        device.settle();

        assertNotNull(lobby.getSupportFragmentManager().findFragmentByTag(GDSettingsFragment.TAG));
        String texts = device.texts();
        assertTrue(texts, texts.contains("App version"));
        assertTrue(texts, texts.contains("2.1 (Build 148)"));
        assertFalse(texts, texts.contains("Clear cache"));
    }
}
