/*
 * Entry screen that asks for the listed permissions when any is missing, then lets the user pick a
 * gallery image or open the saved-work grid. A picked image is decoded into a full bitmap and
 * stored in static fields, both here and in CLUBOC_mark_Utils, together with its size and two
 * CLUBOC_Utils flags. Only after that is the crop screen opened with the isFromMain extra. Back
 * clears the task and starts CLUBOC_StartActivity_Main.
 */
package com.solriza.makemeslim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.solriza.makemeslim.util.CLUBOC_mark_Utils;

import java.io.IOException;

public class CLUBOC_MainActivity extends Activity {
    /**
     * Request code for the picker; the permission request also passes 1, but its answer arrives
     * through a separate callback, so the two don't collide.
     */
    private int LOAD_IMAGE_RESULTS = 1;
    /**
     * Static, so they keep the last picked bitmap and its dimensions after this activity is gone.
     */
    public static Bitmap select_bitmap;
    public static int mImageWidth, mImageHeight;
    Uri selectedImageUri;
    ImageView menubtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cluboc_activity_main);

        final String[] permissions = {
                android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE,
                android.Manifest.permission.WAKE_LOCK, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Permissions are requested only when at least one of them is not yet granted.
        if (!hasPermissions(this, permissions))
            ActivityCompat.requestPermissions(this, permissions, 1);

    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, CLUBOC_StartActivity_Main.class);
        // CLEAR_TASK with NEW_TASK starts the start screen in a fresh task, removing every
        // activity that was on the stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

    }


    public static boolean hasPermissions(Context context, String... permissions) {
        // Below Android M the loop is skipped and the method returns true. A null context or a
        // null array also returns true without checking anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public void start(View v) {
        openImagePicker();
    }

    public void myWork(View v) {
        Intent intent = new Intent(CLUBOC_MainActivity.this, CLUBOC_MyWork.class);
        startActivity(intent);
        // Finishing means Back from the grid does not land here; the grid's own Back starts this
        // screen again.
        finish();
    }

    private void openImagePicker() {
        // ACTION_PICK on the external images collection, wrapped in a chooser titled from
        // resources.
        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        String pickTitle = getString(R.string.select_open_source_title);
        Intent chooserIntent = Intent.createChooser(pickIntent, pickTitle);

        startActivityForResult(chooserIntent, LOAD_IMAGE_RESULTS);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, or any other request code, leaves every field unchanged.
        if (resultCode == RESULT_OK) {

            if (requestCode == LOAD_IMAGE_RESULTS) {
                selectedImageUri = data.getData();
                CLUBOC_mark_Utils.selectedImageUri = selectedImageUri;
                try {
                    // Decodes the picked image at full resolution; the recorded width and height
                    // below are that decoded size.
                    select_bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());

                    CLUBOC_mark_Utils.selectedImageBitmap = select_bitmap;

                    mImageHeight = select_bitmap.getHeight();
                    mImageWidth = select_bitmap.getWidth();

                    // These flags are set only on a successful decode.
                    CLUBOC_Utils.IS_FROM_SLIMEBODY = false;
                    CLUBOC_Utils.IS_FROM_REPEAT = true;

                } catch (IOException e) {
                    // A pick that can't be read opens no crop screen.
                    e.printStackTrace();
                    return;
                }

                Intent i = new Intent(CLUBOC_MainActivity.this, CLUBOC_CropImage.class);
                i.putExtra("isFromMain", true);
                startActivity(i);
            }

        }
    }

}
