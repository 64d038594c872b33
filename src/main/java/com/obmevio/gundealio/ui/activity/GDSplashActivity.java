package com.obmevio.gundealio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obmevio.gundealio.R;
import com.obmevio.gundealio.ui.fragment.GDSplashActivityHelperFragment;
import com.dorvofen.appframework.core.util.LogWrap;

/**
 * The launcher: shows the splash while {@link GDSplashActivityHelperFragment} fetches the bootstrap
 * settings and syncs the application, then the helper opens the lobby and finishes this screen.
 */
public class GDSplashActivity extends AppCompatActivity implements GDSplashActivityHelperFragment.SplashParentListener {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The helper does the bootstrap and reports back through SplashParentListener.
        GDSplashActivityHelperFragment.attach(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBootstrapFinished() {
        // Only logs; the helper opens the lobby through getLobbyActivity.
        LogWrap.d();
    }

    /**
     * The helper fetches the configuration itself.
     */
    @Override
    public boolean onFetchAppConfiguration() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Intent getLobbyActivity() {
        // The intent the helper starts once the bootstrap is done.
        return new Intent(this, GDLobbyActivity.class);
    }
}
