package com.dorvofen.location.provider_cmx;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorvofen.core.internal.Utils;
import com.dorvofen.location.provider_cmx.mars.SendMarsDataRunnable;

/**
 * Reads and writes the hashed MAC address and venue GUID in a single preferences file.
 */
public class LocationUtil {

    /**
     * Shared Preference for the hashed macAddress of mars
     */
    public static final String SP_COM_DORVOFEN_MAAS_MAC_HASH = "com.dorvofen.maas.mac.hash.key";

    /**
     * Shared Preference name for Mac address's pref file
     */
    public static final String PREF_COM_DORVOFEN_MAAS_MAC_HASH = "com.dorvofen.maas.mac.hash.pref";

    /**
     * Shared Preference for fetching the venueGuid
     */
    private final static String SP_COM_DORVOFEN_MAAS_VENUE_GUID = "com.dorvofen.maas.venue.guid";

    /**
     * Processes Mac address for location based services.
     * @param context The Android context. Cannot be {@code null}.
     * @param venueGuid The VenueGuid for the venue that you are preparing.
     * @return always {@code false}; the hashed Mac address is fetched asynchronously and can be retrieved from this class once it has been fetched.
     *
     */
    public boolean processMacAddressForLocationBasedServices(Context context, String venueGuid) {

        //Run the Mars data task in the core service to fetch the Mac address
        Bundle serviceBundle = new Bundle();
        // The venue GUID goes to the core service runnable, which fetches the hash and stores it
        // here later.
        serviceBundle.putString("ARG_VENUE_GUID", venueGuid);
        Utils.executeRunnableInCoreService(context, SendMarsDataRunnable.class, serviceBundle);

        // commit() writes synchronously, so the GUID is on disk once this method returns.
        getSharedPreferences(context).edit()
                .putString(SP_COM_DORVOFEN_MAAS_VENUE_GUID, venueGuid)
                .commit();
        // Always false: the hash is not available yet when this returns.
        return false;
    }

    /**
     * Returns the venueGuid fetched from the Shared Preferences, or null if not found
     *
     * @return The venueGuid fetched from the Shared Preferences, or null if not found
     */
    public String getVenueGuid(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(SP_COM_DORVOFEN_MAAS_VENUE_GUID, null);
    }

    /**
     * Retrieves hashed macaddress from Shared Preferences
     *
     * @return macaddress from Shared Preferences, or null if not found
     */
    public String getHashedMacAddressFromSharedPreferences(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(SP_COM_DORVOFEN_MAAS_MAC_HASH, null);
    }

    /**
     * Stores mac address in Shared Preferences
     */
    public void storeMacAddressInSharePreferences(Context context, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor edit = sharedPreferences.edit();

        edit.putString(SP_COM_DORVOFEN_MAAS_MAC_HASH, value);
        // Synchronous write, so a read right after this call sees the value.
        edit.commit();

    }

    /**
     * Check if hashed mac address is already stored in Shared Preferences
     * @return {@code true} if a non-empty hashed mac address exists in Shared Preferences, {@code false} otherwise.
     */
    public boolean isHashedMacAddressAvailable(Context context){
        // An empty string counts as missing, the same test the async task uses before making a
        // request.
        return !TextUtils.isEmpty(getHashedMacAddressFromSharedPreferences(context));
    }

    /**
     * Deletes hashed mac address from Shared Preferences
     */
    public void removeHashedMacAddressFromSharedPreferences(Context context){
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove(SP_COM_DORVOFEN_MAAS_MAC_HASH);
        edit.commit();
    }

    private SharedPreferences getSharedPreferences(Context context) {
        return Utils.getSharedPreferences(context, PREF_COM_DORVOFEN_MAAS_MAC_HASH);
    }
}
