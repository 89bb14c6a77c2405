// Stand-in for the XXPermissions library (com.hjq.permissions): reads the real permission state, asks
// the system through the host activity's ActivityResultRegistry and reports granted / denied
// permissions; opens the app's settings page.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class XXPermissions {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final Fragment fragment;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Fragment fragment) {
        this.fragment = fragment;
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermissionCallback callback) {
        FragmentActivity activity = fragment.requireActivity();
        if (isGranted(activity, permissions.toArray(new String[0]))) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
        // Every permission, the overlay permission too, goes through the runtime permission
        // request here; XXPermissions instead sends special permissions such as
        // SYSTEM_ALERT_WINDOW to their settings page.
        launcher.set(activity.getActivityResultRegistry().register("XXPermissions#" + NEXT_KEY.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    launcher.get().unregister();
                    List<String> granted = new ArrayList<>();
                    List<String> denied = new ArrayList<>();
                    boolean never = false;
                    for (String permission : permissions) {
                        if (isGranted(activity, permission)) {
                            granted.add(permission);
                        } else {
                            denied.add(permission);
                            never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                        }
                    }
                    if (!granted.isEmpty()) {
                        callback.onGranted(granted, denied.isEmpty());
                    }
                    if (!denied.isEmpty()) {
                        callback.onDenied(denied, never);
                    }
                }));
        launcher.get().launch(permissions.toArray(new String[0]));
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            boolean granted = Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)
                    ? Settings.canDrawOverlays(context)
                    : ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                return false;
            }
        }
        return true;
    }

    /** Opens the page where the user grants the permissions by hand. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        String action = permissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)
                ? Settings.ACTION_MANAGE_OVERLAY_PERMISSION
                : Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        activity.startActivity(new Intent(action, Uri.parse("package:" + activity.getPackageName())));
    }
}
