/*
 * Shows the bitmap held in CLUBOC_mark_Utils.Cropbitmap, shrunk to fit the screen area, and offers
 * slim, save, share and back actions on it. Save and share both capture what the ImageView
 * currently draws through getFrameBitmap and compress it to a JPEG on an AsyncTask background
 * thread. Save then opens CLUBOC_Show_My_Image with the file path, and share opens a send chooser.
 * Slim hands the captured bitmap to CLUBOC_SlimTrimActivityNew through the static
 * CLUBOC_Utils.selected, and onActivityResult puts that same static back into the view. onCreate
 * must run before any click, because it assigns ivCenter and btnSlim.
 */
package com.solriza.makemeslim;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solriza.makemeslim.util.CLUBOC_mark_Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CLUBOC_ImageAction extends Activity implements
        View.OnClickListener {

    public static File mFileTemp;
    /**
     * Request codes that onActivityResult matches against; either one leads to the same display
     * update.
     */
    private final int REQ_TALL = 123;
    private final int REQ_SLIM = 456;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    ImageView ivCenter, btnSlim;
    /**
     * saved turns true after a successful write. path holds the full path of the last saved file;
     * it is written on the background thread and read afterwards in onPostExecute.
     */
    boolean saved;
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.cluboc_activity_image_action);

        ivCenter = (ImageView) findViewById(R.id.imageView1);

        // Stores the scaled result back into the shared field, so later readers of
        // CLUBOC_mark_Utils.Cropbitmap also get the reduced size.
        CLUBOC_mark_Utils.Cropbitmap = scaleDownLargeImageWithAspectRatio(CLUBOC_mark_Utils.Cropbitmap);
        ivCenter.setImageBitmap(CLUBOC_mark_Utils.Cropbitmap);
        btnSlim = (ImageView) findViewById(R.id.btnSlim);
        // Must come after btnSlim is looked up, because popuplayout_main replaces that view's
        // layout params.
        popuplayout_main();
        btnSlim.setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);

        TextView text = (TextView) findViewById(R.id.textView1);
        text.setTypeface(CLUBOC_Utils.tf);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btnSlim:
                // The drawing cache is only available while it is enabled, so the capture is taken
                // between enabling and disabling it; the same steps appear in getFrameBitmap.
                ivCenter.setDrawingCacheEnabled(true);
                CLUBOC_Utils.selected = Bitmap.createBitmap(ivCenter.getDrawingCache());
                ivCenter.setDrawingCacheEnabled(false);
                startActivityForResult(new Intent(getApplicationContext(), CLUBOC_SlimTrimActivityNew.class), REQ_SLIM);
                finish();

                break;

            case R.id.btnBack:
                onBackPressed();

                break;

            case R.id.btnSave:

                AsyncTask<Void, Void, Boolean> saveImage = new AsyncTask<Void, Void, Boolean>() {
                    @SuppressLint("SimpleDateFormat")
                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "yyyyMMdd_HH_mm_ss");
                        // A timestamp down to the second gives each save its own name, unless two
                        // saves fall in the same second, in which case the later file overwrites
                        // the earlier one.
                        String fname = sdf.format(new Date());

                        // The folder sits at the external storage root and is named by the
                        // image_folder string resource. The result of mkdirs is not checked, so a
                        // folder that can't be made only shows up as the IOException from the
                        // FileOutputStream below.
                        File folder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.image_folder));
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        try {
                            FileOutputStream out = new FileOutputStream(new File(
                                    folder, "Image" + fname + ".jpg"));
                            // Quality 100 is the highest setting that compress accepts for JPEG.
                            getFrameBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();

                            saved = true;

                            // Built from the same folder and file name as the stream above, so it
                            // names the file that was just written.
                            path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.image_folder) + "/Image" + fname + ".jpg";
                            // On KitKat and later the media scanner is asked to index just this
                            // one file; older versions get an ACTION_MEDIA_MOUNTED broadcast on
                            // the file's URI instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                Intent mediaScanIntent = new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri contentUri = Uri.fromFile(new File(folder, "Image" + fname + ".jpg"));
                                mediaScanIntent.setData(contentUri);
                                CLUBOC_ImageAction.this.sendBroadcast(mediaScanIntent);
                            } else {
                                CLUBOC_ImageAction.this.sendBroadcast(new Intent(
                                        Intent.ACTION_MEDIA_MOUNTED,
                                        Uri.fromFile(new File(folder, "Image" + fname + ".jpg"))));
                            }

                            return true;
                        } catch (IOException e) {
                            // A missing or unwritable target lands here, and the UI reports it as
                            // a missing sdcard.
                            return false;
                        }
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        // onPostExecute runs on the UI thread after doInBackground returns, so
                        // path has already been set by the time it is put in the intent here.
                        if (result) {
                            Toast.makeText(CLUBOC_ImageAction.this,
                                    "Image Saved.", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(CLUBOC_ImageAction.this, CLUBOC_Show_My_Image.class);
                            intent.putExtra("imageID", path);
                            startActivity(intent);
                            // Finishing here means Back from the shown image does not return to
                            // this screen.
                            finish();
                        } else {
                            Toast.makeText(CLUBOC_ImageAction.this,
                                    "Error. did not found sdcard to save image",
                                    Toast.LENGTH_LONG).show();
                        }
                        super.onPostExecute(result);
                    }
                };

                saveImage.execute();

                break;

            case R.id.btnShare:

                AsyncTask<Void, Void, Void> shareImage = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        // Shares go under Android/data/ plus the image_folder name, a different
                        // folder from saves. They use one fixed file name, so each share
                        // overwrites the previous shared_photo.jpg.
                        File folder = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getResources().getString(R.string.image_folder));
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        FileOutputStream out;
                        try {
                            out = new FileOutputStream(new File(folder, "shared_photo.jpg"));
                            getFrameBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/jpeg");
                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(folder, "shared_photo.jpg")));
                            startActivity(Intent.createChooser(share, "Share Image"));
                        } catch (IOException e) {
                            // Toasts must be shown from the UI thread
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(CLUBOC_ImageAction.this, "Error. did not found sdcard to share image", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        return null;
                    }
                };
                shareImage.execute();
                break;
        }

    }

    /**
     * Returns the ImageView as currently displayed, including any scaling the view applies, rather
     * than the bitmap that was set on it.
     */
    public Bitmap getFrameBitmap() {
        ivCenter.setDrawingCacheEnabled(true);
        Bitmap bm = Bitmap.createBitmap(ivCenter.getDrawingCache());
        ivCenter.setDrawingCacheEnabled(false);
        return bm;
    }

    /**
     * Scales the image so it covers targetWidth by targetHeight, keeping its aspect ratio, then
     * crops the overflow evenly from both sides. For example, a 200x100 source with a 100x100
     * target gives widthScale 0.5 and heightScale 1.0. The else branch then scales to 200x100 and
     * sets newX to (200-100)/2 = 50, so the result is the 100x100 block that starts at x=50.
     */
    public static Bitmap scaleCropToFit(Bitmap original, int targetWidth, int targetHeight) {
        int sourceWidth = original.getWidth();
        int sourceHeight = original.getHeight();
        float widthScale = (float) targetWidth / (float) sourceWidth;
        float heightScale = (float) targetHeight / (float) sourceHeight;
        int scaleWidth = targetWidth;
        int scaleHeight = targetHeight;
        int newWidth;
        int newHeight;
        int newX = 0;
        int newY = 0;

        // The larger of the two scales is used, so both sides reach at least the target size. The
        // axis that overflows gets a centered offset.
        if (widthScale > heightScale) {
            float scaledHeight = (float) sourceHeight * widthScale;
            newWidth = targetWidth;
            newHeight = (int) scaledHeight;
            newY = (int) ((scaledHeight - scaleHeight) / 2);
        } else {
            float scaledWidth = (float) sourceWidth * heightScale;
            newWidth = (int) scaledWidth;
            newHeight = targetHeight;
            newX = (int) ((scaledWidth - scaleWidth) / 2);
        }

        // The crop always has exactly the target size, taken at (newX, newY) from the scaled
        // image.
        return Bitmap.createBitmap(Bitmap.createScaledBitmap(original, newWidth, newHeight, true), newX, newY, scaleWidth, scaleHeight);
    }




    Bitmap scaleDownLargeImageWithAspectRatio(Bitmap imageToScale) {
        Matrix m = new Matrix();

        // An image whose sides are both within CLUBOC_Utils.w and CLUBOC_Utils.h maps onto its own
        // rectangle, which keeps its size. Any other image is fitted, with one uniform scale, into
        // w by h minus the mar_pic dimension. With a 1000x1500 box, for example, a 2000x1000 image
        // gets scale min(0.5, 1.5) = 0.5 and becomes 1000x500.
        if (imageToScale.getHeight() <= CLUBOC_Utils.h && imageToScale.getWidth() <= CLUBOC_Utils.w) {
            m.setRectToRect(new RectF(0, 0, imageToScale.getWidth(), imageToScale.getHeight()), new RectF(0, 0, imageToScale.getWidth(), imageToScale.getHeight()), Matrix.ScaleToFit.CENTER);
        } else
            m.setRectToRect(new RectF(0, 0, imageToScale.getWidth(), imageToScale.getHeight()), new RectF(0, 0, CLUBOC_Utils.w, CLUBOC_Utils.h - getResources().getDimension(R.dimen.mar_pic)), Matrix.ScaleToFit.CENTER);
        // createBitmap applies the matrix, so the output size is the source size times the chosen
        // scale.
        return Bitmap.createBitmap(imageToScale, 0, 0, imageToScale.getWidth(), imageToScale.getHeight(), m, true);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes show the same CLUBOC_Utils.selected bitmap.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_SLIM) {
                ivCenter.setImageBitmap(CLUBOC_Utils.selected);
            } else if (requestCode == REQ_TALL) {
                ivCenter.setImageBitmap(CLUBOC_Utils.selected);

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // Back always goes to CLUBOC_StartActivity and closes this screen, instead of returning to
        // whatever screen came before.
        startActivity(new Intent(getApplicationContext(), CLUBOC_StartActivity.class));
        finish();
    }


    /**
     * Sizes btnSlim as a share of the display, using a 1080x1920 layout as the reference.
     * Multiplying before dividing keeps integer precision: a 720x1280 display gives 720*390/1080 =
     * 260 by 1280*116/1920 = 77 pixels.
     */
    void popuplayout_main() {
        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 390 / 1080,
                getResources().getDisplayMetrics().heightPixels * 116 / 1920);
        par.gravity = Gravity.CENTER_HORIZONTAL;
        // setMargins takes pixels, so the 50 bottom margin does not scale with screen density.
        par.setMargins(0, 0, 0, 50);
        btnSlim.setLayoutParams(par);

    }

}
