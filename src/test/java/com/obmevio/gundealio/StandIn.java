package com.obmevio.gundealio;

import com.obmevio.gundealio.standin.StandInServer;

import org.junit.rules.ExternalResource;

import java.io.File;

/**
 * The stand-in servers (stubs/servers) around a test of the app: started on a free port with their
 * data, the app pointed at them by their settings (system properties, which the device reads as it
 * launches), and stopped after the test.
 */
public final class StandIn extends ExternalResource {

    private StandInServer mServer;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the server take a free port. The data path is relative to the working
        // directory.
        mServer = StandInServer.start(0, new File("stubs/servers/data"));
        // Set before openLobby launches the app, which reads them as it starts.
        mServer.getSettings().forEach(System::setProperty);
    }

    @Override
    protected void after() {
        // Cleared before stopping, so no later app reads this server's settings.
        mServer.getSettings().keySet().forEach(System::clearProperty);
        mServer.stop();
    }

    /**
     * Starts the app, accepts the EULA the splash shows, and returns the device with the lobby on top.
     */
    public Device openLobby() throws Exception {
        Device device = new Device();
        device.launch();
        // The lobby shows only once the splash's EULA is accepted.
        device.command("tap I agree");
        return device;
    }
}
