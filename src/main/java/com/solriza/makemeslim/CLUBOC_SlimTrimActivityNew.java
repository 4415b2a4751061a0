/*
 * The screen reads the shared crop and redraws a slimmed copy each time the bar moves. On Done it
 * writes that copy back to both shared holders and then opens the next screen. Back returns to the
 * start screen instead.
 */
package com.solriza.makemeslim;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.solriza.makemeslim.util.CLUBOC_mark_Utils;

/**
 * Slim screen. It narrows CLUBOC_mark_Utils.Cropbitmap across by the bar's percentage, keeping
 * its height, and hands the result on to CLUBOC_ImageAction.
 */
public class CLUBOC_SlimTrimActivityNew extends Activity {

    ImageView ivSlim, btnDone;
    SeekBar sbSlim;
    /**
     * Holds the latest slimmed picture. Until the bar moves it is the unchanged shared crop, so
     * Done without a move passes the crop on as it is.
     */
    Bitmap slimBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cluboc_activity_slim_trim);

        ivSlim = (ImageView) findViewById(R.id.ivSlim);
        sbSlim = (SeekBar) findViewById(R.id.sbSlim);
        btnDone = (ImageView) findViewById(R.id.btnDone);

        slimBitmap = CLUBOC_mark_Utils.Cropbitmap;
        ivSlim.setImageBitmap(slimBitmap);

        // The bar runs from 0 to 30 percent slimmer.
        sbSlim.setMax(30);
        sbSlim.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This always slims the untouched shared crop, not the previous result, so moving
                // the bar never compounds: 30 then 10 gives 10 percent slimmer, not 37.
                slimBitmap = slim(CLUBOC_mark_Utils.Cropbitmap, progress);
                ivSlim.setImageBitmap(slimBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both shared holders, the repeat flow's and the slim flow's, get the result
                // before the next screen starts.
                CLUBOC_mark_Utils.Cropbitmap = slimBitmap;
                CLUBOC_Utils.selected = slimBitmap;
                setResult(RESULT_OK);
                startActivity(new Intent(CLUBOC_SlimTrimActivityNew.this, CLUBOC_ImageAction.class));
                finish();
            }
        });
    }

    /**
     * Narrows the width by percent and keeps the height: 300x200 at 20 gives 240x200.
     */
    static Bitmap slim(Bitmap bitmap, int percent) {
        // Integer division truncates: a width of 301 at 30 percent gives 301 * 70 / 100 = 210.
        int width = bitmap.getWidth() * (100 - percent) / 100;
        return Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight(), true);
    }

    @Override
    public void onBackPressed() {
        // Back skips any earlier screens and returns to the start screen, finishing this one.
        startActivity(new Intent(CLUBOC_SlimTrimActivityNew.this, CLUBOC_StartActivity.class));
        finish();
    }
}
