/*
 * Main splash screen with a start button and a popup of share, more apps, rate and privacy actions
 * that the more button toggles. Each popup action first hides the popup and shows the more button,
 * then launches its intent, and touching the root layout closes the popup. RateApp is static and
 * takes any Context, trying the store app before a web page. The start button's size is set from
 * screen metrics once the views are bound.
 */
package com.solriza.makemeslim;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CLUBOC_SplashActivity_Main extends Activity implements View.OnTouchListener {

    ImageView start,moreApp,rateApp,privacyApp,shareApp;
    private ImageView  btn_more;
    TextView btn_share_app, btn_more_app, btn_rate_app,btn_priv_pol;
    RelativeLayout popupLayout, rootLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cluboc_main_activity_splash);

        start = (ImageView) findViewById(R.id.start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here keeps one copy of this screen, since the next screen's back
                // handler starts it again rather than returning through the back stack.
                Intent in = new Intent(CLUBOC_SplashActivity_Main.this, CLUBOC_StartActivity_Main.class);
                startActivity(in);
                finish();
            }
        });

        btn_more = (ImageView) findViewById(R.id.more_option);
        popupLayout = (RelativeLayout) findViewById(R.id.popup_lay);
        rootLayout = (RelativeLayout) findViewById(R.id.root_lay);
        btn_share_app = (TextView) findViewById(R.id.btn_share_App);
        btn_more_app = (TextView) findViewById(R.id.btn_more_App);
        btn_rate_app = (TextView) findViewById(R.id.btn_rate_App);
        btn_priv_pol = (TextView) findViewById(R.id.btn_priv_pol);
        shareApp = (ImageView) findViewById(R.id.shareApp);
        moreApp = (ImageView) findViewById(R.id.moreApp);
        rateApp = (ImageView) findViewById(R.id.rateApp);
        privacyApp = (ImageView) findViewById(R.id.privacyApp);

        btn_more.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popupLayout.getVisibility() == View.VISIBLE) {
                    popupLayout.setVisibility(View.GONE);
                } else {
                    popupLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        btn_share_app.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupLayout.setVisibility(View.GONE);
                btn_more.setVisibility(View.VISIBLE);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The text is "Download", the app name, a space, then the shareapp string with the
                // package name appended directly after it, with no separator.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Download "
                        + getResources().getString(R.string.app_name) + " "
                        + getResources().getString(R.string.shareapp) + getPackageName()
                );
                // A chooser lists the matching apps each time instead of using a saved default.
                startActivity(Intent.createChooser(sharingIntent, "Share Using"));
            }
        });



        btn_more_app.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                popupLayout.setVisibility(View.GONE);
                btn_more.setVisibility(View.VISIBLE);
                // The moreapps string is parsed as a URI and opened with whatever app handles
                // ACTION_VIEW for it.
                Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.moreapps)));
                startActivity(shareIntent);
            }
        });

        btn_rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.setVisibility(View.GONE);
                btn_more.setVisibility(View.VISIBLE);
                RateApp(getApplicationContext());

            }

        });

        btn_priv_pol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.setVisibility(View.GONE);
                btn_more.setVisibility(View.VISIBLE);
                Intent shareIntent = new Intent(CLUBOC_SplashActivity_Main.this, CLUBOC_Privacy_Policy.class);
                startActivity(shareIntent);
            }
        });


        // A view keeps one click listener, so this assignment is the one that runs when the more
        // button is tapped; here only GONE counts as hidden.
        btn_more.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popupLayout.getVisibility() == View.GONE) {
                    popupLayout.setVisibility(View.VISIBLE);
                } else {
                    popupLayout.setVisibility(View.GONE);
                }
            }
        });


        rootLayout.setOnTouchListener(this);

        popuplayout_main();
    }

    /**
     * Reads the package id from app_share_value and opens its store page, first through a market:
     * URI and, if no app handles that, through the web URL; an ActivityNotFoundException from the
     * web fallback is not caught here and reaches the caller.
     */
    public static void RateApp(Context mContext) {
        Uri uri = Uri.parse("market://details?id=" + mContext.getResources().getString(R.string.app_share_value));
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK is needed, here and in the fallback, because callers pass the
        // application context, which cannot start an activity in an existing task.
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // addFlags ORs these onto the NEW_TASK flag set above; NO_HISTORY keeps the store page out
        // of history once left, and NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            mContext.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + mContext.getResources().getString(R.string.app_share_value)))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch on the root layout, so the rest of the gesture is
        // delivered here too; each call hides the popup if it is visible.
        if (popupLayout.getVisibility() == View.VISIBLE) {
            popupLayout.setVisibility(View.GONE);
        }
        return true;
    }


    void popuplayout_main() {

        // Scales a 1080x1920 design: on 720x1280 the start button becomes 720*475/1080 = 316 by
        // 1280*195/1920 = 130 pixels, anchored bottom-centre with a raw 250-pixel bottom margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 475 / 1080, getResources().getDisplayMetrics().heightPixels * 195 / 1920);
        params.setMargins(0, 0, 0, 250);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        start.setLayoutParams(params);
    }
}
