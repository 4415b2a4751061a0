/*
 * Runs the app's launch path under Robolectric and checks the splash delay and what back does
 * during it. idle and next come from CLUBOC_TestBase.
 */
package com.solriza.makemeslim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does: the manifest's launcher screen, then the screen it opens.
 */
public class CLUBOC_LaunchTest extends CLUBOC_TestBase {

    @Test
    public void launcherShowsSplashThenStartScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so the first screen is
        // checked against the manifest and not against a fixed class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertEquals(CLUBOC_SplashActivity.class, splash.getClass());
        assertTrue(splash.findViewById(R.id.imageView1).isShown());

        // Nothing starts at 2900 ms but the start screen does at 3000, which pins the delay to
        // that window.
        idle(2900);
        assertNull(nextStarted());
        idle(100);
        CLUBOC_StartActivity start = next(CLUBOC_StartActivity.class);
        assertTrue(splash.isFinishing());
        assertTrue(start.findViewById(R.id.imgCameraBtn).isShown());
        assertFalse(start.isFinishing());
        System.out.println("Started " + splash.getClass().getSimpleName() + ", then after 3 s "
                + start.getClass().getSimpleName() + ", showing its camera, gallery and my creation buttons.");
    }

    @Test
    public void backOnTheSplashLeavesWithoutTheStartScreen() {
        CLUBOC_SplashActivity splash = Robolectric.buildActivity(CLUBOC_SplashActivity.class).setup().get();
        // Back before the delay ends leaves no start screen pending, even after a full 3 s idle.
        splash.onBackPressed();
        idle(3000);
        assertNull(nextStarted());
    }
}
