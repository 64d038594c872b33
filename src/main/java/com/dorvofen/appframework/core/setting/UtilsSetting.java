/*
 * Hands out view IDs through the platform's View.generateViewId, which avoids clashes with IDs
 * generated from resources.
 */
package com.dorvofen.appframework.core.setting;

import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class UtilsSetting {

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    public static int generateViewId() {
        return View.generateViewId();
    }


}
