/*
 * Shows a picked photo in a crop view and, when the crop button is pressed, passes the cropped
 * bitmap on to the next editing screen. onCreate loads the bitmap from one of two static sources,
 * chosen by CLUBOC_Utils.IS_FROM_REPEAT. The crop handler stores the result both in the static
 * cropBitmap and in CLUBOC_mark_Utils.Cropbitmap, where the editor screen reads it. The same flag,
 * or IS_FROM_SLIMEBODY, then decides whether CLUBOC_EditorActivity or CLUBOC_SlimTrimActivityNew
 * starts. A full wake lock is acquired in onResume and released in onPause.
 */
package com.solriza.makemeslim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.solriza.makemeslim.cropper_new.CLUBOC_CropImageView;
import com.solriza.makemeslim.util.CLUBOC_mark_Utils;

import java.io.File;

public class CLUBOC_CropImage extends Activity {

    /**
     * Holds the last crop result in a static field, so it outlives this activity, which finishes
     * as soon as a crop is taken.
     */
    public static Bitmap cropBitmap;
    CLUBOC_CropImageView IWCropImageView;
    ImageView btnCrop, btnBack;
    Boolean isFromMain = false;
    Uri selectedImageUri;
    private File mFileTemp;
    int screenWidth,screenHeight;
    PowerManager.WakeLock wl;
    Bitmap bmp;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cluboc_activity_crop_image);

        btnCrop = (ImageView) findViewById(R.id.btnCrop);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        IWCropImageView = (CLUBOC_CropImageView) findViewById(R.id.CropImageView);

        // The repeat flow's pick is MainActivity's select_bitmap; the slim flow's is
        // CLUBOC_Utils.selected. The flag tells them apart, since both statics outlive their flow.
        if (CLUBOC_Utils.IS_FROM_REPEAT) {

            IWCropImageView.setImageBitmap(CLUBOC_MainActivity.select_bitmap);

        } else {

            IWCropImageView.setImageBitmap(CLUBOC_Utils.selected);
        }

        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        Intent i = getIntent();
        isFromMain = i.getBooleanExtra("isFromMain", false);


        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is only created here; onResume acquires it and onPause releases it, so every
        // acquire is paired with a release.
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");

        super.onCreate(savedInstanceState);
        // Write listener for crop button
        btnCrop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The crop comes from the selection currently shown in the crop view.
                cropBitmap = IWCropImageView.getCroppedImage();
                CLUBOC_mark_Utils.Cropbitmap = cropBitmap;
                // The activity is finished before the next screen starts, so going back from that
                // screen does not return to the crop screen.
                finish();

                // If neither flag is set, the crop is stored but no screen is started, and this
                // screen just closes.
                if (CLUBOC_Utils.IS_FROM_REPEAT) {

                    Intent rep_full = new Intent(CLUBOC_CropImage.this,CLUBOC_EditorActivity.class);
                    rep_full.putExtra("isFromMain", true);
                    startActivity(rep_full);

                }else if (CLUBOC_Utils.IS_FROM_SLIMEBODY) {

                    Intent rep_full = new Intent(getApplicationContext(),CLUBOC_SlimTrimActivityNew.class);
                    startActivity(rep_full);
                    finish();
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The start screen is opened without finishing this one, so this screen stays on
                // the back stack under it.
                Intent backIntent = new Intent(CLUBOC_CropImage.this, CLUBOC_StartActivity_Main.class);
                startActivity(backIntent);
            }
        });
    }

    /**
     * Scales the bitmap so that its longer side equals requiredSize and keeps the aspect ratio.
     * For example, 4000x3000 with 1000 gives a ratio of 1.33, so w=1000 and h=750. A square image
     * takes the else branch and becomes 1000x1000.
     */
    public Bitmap getResizedBitmap(Bitmap bitmap, int requiredSize) {

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float bitmapRatio = (float) w / (float) h;
        if (bitmapRatio > 1) {
            w = requiredSize;
            h = (int) (w / bitmapRatio);
        } else {
            h = requiredSize;
            w = (int) (h * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    protected void onResume() {

        super.onResume();
        wl.acquire();
    }

    protected void onPause() {
        super.onPause();
        wl.release();
    }

}
