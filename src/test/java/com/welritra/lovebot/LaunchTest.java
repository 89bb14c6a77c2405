/*
 * Checks that a launch with no stored consent shows the consent prompt, whose text contains
 * 《隐私政策》.
 */
package com.welritra.lovebot;

import android.widget.TextView;

import com.melveria.instantreply.R;
import com.welritra.lovebot.base.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTestBase {

    @Test
    public void freshInstallShowsConsentPrompt() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // AppTestBase cleared the preferences, so no consent is stored; the dialog appears once
        // the main looper runs.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_tishi);
        assertTrue(text.getText().toString().contains("《隐私政策》"));
    }
}
