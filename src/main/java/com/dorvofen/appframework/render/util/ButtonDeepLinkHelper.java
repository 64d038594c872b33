package com.dorvofen.appframework.render.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorvofen.appframework.core.util.LogWrap;

import java.util.List;

public class ButtonDeepLinkHelper {

    /**
     * Given the deep link string, it checks if the stored package name, which
     * is sent as the optional function type argument of the link button, is on the device.
     * If the package is installed, the deep link will be sent. If not, the play store will be opened.
     * @param context           - The current app context, it should be the base context adn NOT the application context.
     * @param deeplink      - deeplink url that will be sent if the app exists, myapp://host.example
     * @param packageName  - package name that will determine the availability of the deeplink. com.test.app
     */
    public void processDeepLinkButton(Context context, final String deeplink, String packageName){

        LogWrap.d("Process deep link link:" +deeplink + " packagename: "+packageName);
        // An empty package name skips the install check and fires the deep link directly.
        if (!TextUtils.isEmpty(packageName)) {


            if (appInstalled(context, packageName)) {
                // Package exists, open deep link
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(deeplink));
                // NEW_TASK lets startActivity work from a non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Resolving first avoids an ActivityNotFoundException when nothing handles the
                // URI.
                if (canBeHandled(context, intent)) {
                    context.startActivity(intent);
                } else {
                    LogWrap.e("Unable to handle deeplink with package name "+deeplink);
                }
            } else {
                // package does not exist, open play store
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (canBeHandled(context, intent)) {
                    context.startActivity(intent);
                }else {
                    // Falls back to the web store URL when no market app handles the market
                    // scheme.
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    if (canBeHandled(context, intent)) {
                        context.startActivity(intent);
                    }else {
                        LogWrap.e("No app store installed");

                        Toast.makeText(context, "No market app installed!", Toast.LENGTH_LONG).show();


                    }
                }

            }
        } else {
            // optional package name not stored, attempt to open deeplink
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(deeplink));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (canBeHandled(context, intent)) {
                context.startActivity(intent);
            }else {
                LogWrap.e("Unable to handle deeplink " +deeplink);
            }
        }
    }

    /**
     * Any package lookup that throws NameNotFoundException counts as not installed.
     */
    private boolean appInstalled(Context context, String uriKey) {
        PackageManager pm = getPackageManager(context);
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uriKey, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    private boolean canBeHandled(Context context,Intent intent) {
        PackageManager packageManager = getPackageManager(context);
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
        // True when at least one activity can resolve the intent.
        return (infos.size() > 0);
    }

    private PackageManager getPackageManager(Context context) {
        return context.getPackageManager();
    }
}
