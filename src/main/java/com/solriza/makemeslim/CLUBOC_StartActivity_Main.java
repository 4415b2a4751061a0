/*
 * Chooser screen between the main splash and two flows: one button opens the photo picker screen,
 * the other opens CLUBOC_MainActivity, and each finishes this screen. Back returns to the main
 * splash by starting it anew.
 */
package com.solriza.makemeslim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CLUBOC_StartActivity_Main extends Activity {

    ImageView slimBody, repeatePhotos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cluboc_activity_start);

        slimBody = (ImageView) findViewById(R.id.makeSlimBody);
        repeatePhotos = (ImageView) findViewById(R.id.repeatPhotos);

        slimBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here means the picker screen's back handler, not the back stack, leads
                // back to this screen.
                Intent in = new Intent(CLUBOC_StartActivity_Main.this, CLUBOC_StartActivity.class);
                startActivity(in);
                finish();
            }
        });


        repeatePhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(CLUBOC_StartActivity_Main.this, CLUBOC_MainActivity.class);
                startActivity(in);
                finish();
            }
        });

        popuplayout_main();
    }

    @Override
    public void onBackPressed() {

        // Back starts the splash screen explicitly because that screen finished itself when it
        // opened this one.
        Intent in = new Intent(CLUBOC_StartActivity_Main.this, CLUBOC_SplashActivity_Main.class);    //if u want to goto some other class then write the class name.
        startActivity(in);   //will goto THE class which we had mentioned above
        finish();

    }

    void popuplayout_main() {

        // Both buttons scale a 1080x1920 design with integer division: on 720x1280 each is
        // 720*475/1080 = 316 by 1280*192/1920 = 128 pixels, and the bottom margins of 15 and 150
        // stay in raw pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 475 / 1080, getResources().getDisplayMetrics().heightPixels * 192 / 1920);
        params.setMargins(0, 0, 0, 15);
        slimBody.setLayoutParams(params);


        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 475 / 1080, getResources().getDisplayMetrics().heightPixels * 192 / 1920);
        params1.setMargins(0, 0, 0, 150);
        repeatePhotos.setLayoutParams(params1);
    }
}
