// Stand-in for the Android_CN_OAID library (com.github.gzuliyujiang.oaid): a device id made once with
// UUID and kept in the app's SharedPreferences, so it stays the same for the installation.
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceIdentifier {

    private static final String PREFS = "device_identifier";
    private static final String KEY_OAID = "oaid";

    /** Makes sure the id exists from start-up on. */
    public static void register(Application application) {
        getOAID(application);
    }

    public static synchronized String getOAID(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String oaid = prefs.getString(KEY_OAID, null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_OAID, oaid).apply();
        }
        return oaid;
    }
}
