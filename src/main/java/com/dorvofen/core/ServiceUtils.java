package com.dorvofen.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers only; the private constructor blocks instances.
 */
public final class ServiceUtils {

    private ServiceUtils() {
        //Empty Constructor
    }

    /**
     * Creates a list of explicit intents based on an implicit intent.
     *
     * @param context        Context used to get the package manager.
     * @param implicitIntent Implicit intent to resolve and convert to a set of explicit intents.
     * @return               List of explicit intents that resolve to the original implicit intent
     */
    @NonNull
    public static List<Intent> convertImplicitIntentToExplicitIntent(Context context, Intent implicitIntent) {
        // A new list on every call; callers own it and may change it freely.
        List<Intent> explicitIntents = new ArrayList<>();

        //Retrieve all services that can match the given intent
        PackageManager pm = context.getPackageManager();
        // Returns an empty list rather than null, which keeps the @NonNull contract.
        if (pm == null) {
            return explicitIntents;
        }

        // Flags of 0 apply no extra filtering to the query.
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);

        //Nothing to convert if no service matched
        if (resolveInfo == null || resolveInfo.isEmpty()) {
            // An empty or null result gives an empty list, so callers can iterate without a null
            // check.
            return explicitIntents;
        }

        //Create an explicit intent for each matching service
        for (ResolveInfo serviceInfo : resolveInfo) {
            // The component pairs the matched service's own package name with its class name, so
            // each intent targets the service that was matched.
            ComponentName component = new ComponentName(serviceInfo.serviceInfo.packageName,
                    serviceInfo.serviceInfo.name);
            // Copying the implicit intent keeps its action, data, categories and extras, so only
            // the component differs from the caller's intent.
            Intent explicit = new Intent(implicitIntent);
            explicit.setComponent(component);
            explicitIntents.add(explicit);
        }
        return explicitIntents;
    }
}
