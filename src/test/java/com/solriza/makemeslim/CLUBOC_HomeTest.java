/*
 * Robolectric tests drive the home screen CLUBOC_SplashActivity_Main and the chooser
 * CLUBOC_StartActivity_Main by clicks and touches. They check that the popup menu opens and
 * closes, what the share, more apps, rate and privacy entries start, and where each chooser button
 * and back lead. next, nextStarted and touch come from CLUBOC_TestBase.
 */
package com.solriza.makemeslim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CLUBOC_HomeTest extends CLUBOC_TestBase {

    /**
     * setup() runs the activity through create, start and resume, so its views exist and respond
     * to clicks.
     */
    private CLUBOC_SplashActivity_Main home() {
        return Robolectric.buildActivity(CLUBOC_SplashActivity_Main.class).setup().get();
    }

    @Test
    public void homeMenuStartsAndItsButtonTogglesThePopupThatATouchCloses() {
        CLUBOC_SplashActivity_Main home = home();
        View popup = home.findViewById(R.id.popup_lay);
        View menu = home.findViewById(R.id.more_option);
        assertEquals(View.GONE, popup.getVisibility());
        menu.performClick();
        assertEquals(View.VISIBLE, popup.getVisibility());
        menu.performClick();
        assertEquals(View.GONE, popup.getVisibility());
        menu.performClick();
        // The third click has opened the popup again; a touch down on the root layout then closes
        // it.
        touch(home.findViewById(R.id.root_lay), MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(View.GONE, popup.getVisibility());

        // Start opens the chooser and finishes home.
        home.findViewById(R.id.start).performClick();
        next(CLUBOC_StartActivity_Main.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void popupSharesTheAppShowsMoreAppsAndRatesIt() {
        CLUBOC_SplashActivity_Main home = home();
        home.findViewById(R.id.more_option).performClick();
        home.findViewById(R.id.btn_share_App).performClick();
        // Picking an entry also closes the popup.
        assertEquals(View.GONE, home.findViewById(R.id.popup_lay).getVisibility());
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("Download Make Me Slim from https://play.google.com/store/apps/details?id=com.solriza.makemeslim",
                share.getStringExtra(Intent.EXTRA_TEXT));

        home.findViewById(R.id.btn_more_App).performClick();
        Intent more = nextStarted();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(home.getString(R.string.moreapps), more.getDataString());

        // With no store app, rating falls back to the store's web page.
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // that no activity handles, so the fallback path runs; only an http viewer exists at this
        // point.
        shadowOf(app).checkActivities(true);
        handleViews("http");
        home.findViewById(R.id.btn_rate_App).performClick();
        Intent web = nextStarted();
        assertEquals("http://play.google.com/store/apps/details?id=com.solriza.makemeslim", web.getDataString());
        // The web fallback is started with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Once a market viewer exists, rating opens the store link directly.
        handleViews("market");
        home.findViewById(R.id.btn_rate_App).performClick();
        assertEquals("market://details?id=com.solriza.makemeslim", nextStarted().getDataString());
    }

    /**
     * Registers a viewer activity in Robolectric's package manager with a VIEW filter for one
     * scheme, so intents with that scheme resolve.
     */
    private static void handleViews(String scheme) {
        ComponentName viewer = new ComponentName("org.example." + scheme, "org.example." + scheme + ".Viewer");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);
        } catch (Exception e) {
            // Wrapping lets the tests fail on a registration error without declaring checked
            // exceptions.
            throw new AssertionError(e);
        }
    }

    @Test
    public void popupPrivacyEntryShowsThePolicyText() {
        CLUBOC_SplashActivity_Main home = home();
        home.findViewById(R.id.btn_priv_pol).performClick();
        Activity policy = next(CLUBOC_Privacy_Policy.class);
        // The policy layout's root is a container whose first child is the policy text; this
        // lookup depends on that structure.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        TextView text = (TextView) scroll.getChildAt(0);
        assertTrue(text.isShown());
        // The shown text must contain this phrase.
        assertTrue(text.getText().toString().contains("sends none of them anywhere"));
    }

    @Test
    public void chooserOpensEachFeatureAndBackGoesHome() {
        // A fresh chooser is built for each button because a click can finish the one before.
        CLUBOC_StartActivity_Main chooser = Robolectric.buildActivity(CLUBOC_StartActivity_Main.class).setup().get();
        chooser.findViewById(R.id.makeSlimBody).performClick();
        next(CLUBOC_StartActivity.class);
        assertTrue(chooser.isFinishing());

        chooser = Robolectric.buildActivity(CLUBOC_StartActivity_Main.class).setup().get();
        chooser.findViewById(R.id.repeatPhotos).performClick();
        next(CLUBOC_MainActivity.class);

        chooser = Robolectric.buildActivity(CLUBOC_StartActivity_Main.class).setup().get();
        // Back goes to home and finishes the chooser.
        chooser.onBackPressed();
        next(CLUBOC_SplashActivity_Main.class);
        assertTrue(chooser.isFinishing());
    }
}
