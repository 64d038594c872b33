/*
 * Declares the session reports a sender must make: start, pause, installed modules and extra JSON
 * data, each given a Context.
 */
package com.dorvofen.core;

import android.content.Context;

import org.json.JSONObject;

/**
 * Interface use to send session information.
 *
 */
interface CoreSessionSenderI {
  void sendSessionStart(Context context);
  void sendSessionPause(Context context);
  void sendInstalledModules(Context context);
  void sendSessionExtra(Context context, JSONObject jsonObj);
}
