/*
 * Shows a splash layout, sizes its title image to the screen, and after a fixed delay opens
 * CLUBOC_StartActivity through a Handler; the back key clears that pending launch before the
 * activity closes.
 */
package com.solriza.makemeslim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class CLUBOC_SplashActivity extends Activity {

    private static int TIME_OUT = 3000;
    private ProgressBar progressBar;
    private int progressStatus = 0;
    private Handler handler = new Handler();
    ImageView imgText;
    LinearLayout splashLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cluboc_activity_splash);

        imgText = (ImageView) findViewById(R.id.imageView1);

        popuplayout_main();

        // Waits 3000 ms, then opens the start screen. finish() takes the splash off the back
        // stack. A back press cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(CLUBOC_SplashActivity.this, CLUBOC_StartActivity.class);
                startActivity(intent);
                finish();
            }
        }, TIME_OUT);
    }


    @Override
    public void onBackPressed() {
        // Passing null drops every queued callback on this handler, so the delayed launch cannot
        // fire after the user has left.
        handler.removeCallbacksAndMessages(null);
        super.onBackPressed();
        finish();
    }

    void popuplayout_main() {

        // Width and height scale a 1080x1920 design to the real screen with integer division: on a
        // 720x1280 screen the image is 720*603/1080 = 402 by 1280*122/1920 = 81 pixels, while the
        // 150 top margin stays in raw pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 603 / 1080, getResources().getDisplayMetrics().heightPixels * 122 / 1920);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.setMargins(0, 150, 0, 0);
        imgText.setLayoutParams(params);

    }

}
