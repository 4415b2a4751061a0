/*
 * Shows the cropped bitmap from CLUBOC_mark_Utils.Cropbitmap in a CLUBOC_WindowView, lets the user
 * pick a window shape for it, and on save hands the result to the share screen. onCreate connects
 * the shape buttons to setShape codes and decodes a source photo into cropImage. After 500 ms it
 * writes a 200x200 JPEG copy of Cropbitmap to internal storage, shows Cropbitmap and registers
 * GlobalLayout. On the next layout pass, GlobalLayout decodes that JPEG back from filePath,
 * rotates it by its EXIF tag, fits it to the screen and replaces the shown bitmap. Save runs
 * CompressTask, which calls getBitmap(true) off the main thread and then opens
 * CLUBOC_ShareActivity.
 */
package com.solriza.makemeslim;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solriza.makemeslim.gpuimage.CLUBOC_WindowView;
import com.solriza.makemeslim.util.CLUBOC_BitmapCompression;
import com.solriza.makemeslim.util.CLUBOC_mark_Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class CLUBOC_EditorActivity extends Activity {
    private CLUBOC_WindowView BC_WindowView;
    ImageView imageViewSave, ivPhotoImages, imageViewBack, iv_bricks, iv_heart, iv_rectangle, iv_triangle, iv_oval, iv_circle;

    ImageButton button_Start;
    DisplayMetrics Dm;
    FrameLayout framelay;
    /**
     * Set by decodeScaledBitmap from the EXIF orientation tag; it stays 0 when the tag is missing
     * or cannot be read.
     */
    private int rotationDegrees;
    Bitmap bmsave;
    /**
     * targetWidth and targetHeight start as the display size and are overwritten by newResizer
     * with the last size it fitted.
     */
    int screenheight, screenwidth, targetWidth, targetHeight, layoutheight, layoutwidth, BitWidth, BitHeight;
    ImageView imagepentagonal, imagehexagonal, imageSquare;
    Uri selectedImageUri;
    /**
     * Path of the JPEG written by bitmapToUriConverter, which GlobalLayout decodes again.
     */
    private String filePath;
    Bitmap cropImage;
    PowerManager.WakeLock wl;
    File mFileTemp;
    FrameLayout fmian;
    ProgressDialog loadingDialog;
    ArrayList<Bitmap> bitmapArray = new ArrayList<Bitmap>();
    LinearLayout ll_container;
    public static RectF rect = new RectF();
    public static File file;
    /**
     * Path sent to the share screen in openShareScreen; this class only reads it.
     */
    public static String gifPath;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cluboc_mark_activity_editor);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // These sizes are the bounds that decodeScaledBitmap fits the reloaded image into.
        screenheight = CLUBOC_mark_Utils.getScreenHeight();
        screenwidth = CLUBOC_mark_Utils.getScreenWidth();

        Dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(Dm);
        targetHeight = Dm.heightPixels;
        targetWidth = Dm.widthPixels;

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        ivPhotoImages = (ImageView) findViewById(R.id.ivPhotoImage);
        BC_WindowView = (CLUBOC_WindowView) findViewById(R.id.vieee);
        imageViewSave = (ImageView) findViewById(R.id.btnSave);
        iv_heart = (ImageView) findViewById(R.id.iv_heart);
        iv_rectangle = (ImageView) findViewById(R.id.iv_rectangle);
        iv_bricks = (ImageView) findViewById(R.id.iv_bricks);
        iv_triangle = (ImageView) findViewById(R.id.iv_triangle);
        iv_oval = (ImageView) findViewById(R.id.iv_oval);
        iv_circle = (ImageView) findViewById(R.id.iv_circle);
        imagehexagonal = (ImageView) findViewById(R.id.imagehexagonal);
        imagepentagonal = (ImageView) findViewById(R.id.imagepentagonal);
        imageSquare = (ImageView) findViewById(R.id.imageSquare);
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");

        imageViewBack = (ImageView) findViewById(R.id.btnEBack);
        imageViewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // Each shape button passes its own code to setShape: oval 4, triangle 5, rectangle 6,
        // heart 1, bricks 3, circle 2, hexagonal 7, pentagonal 8, square 9.
        iv_oval.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setbtn();
                BC_WindowView.setShape(4);
            }
        });

        iv_triangle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setbtn();
                BC_WindowView.setShape(5);
            }
        });

        iv_rectangle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setbtn();
                BC_WindowView.setShape(6);
            }
        });

        // heart
        iv_heart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setbtn();
                BC_WindowView.setShape(1);
            }
        });

        iv_bricks.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setbtn();
                BC_WindowView.setShape(3);
            }
        });

        // circle
        iv_circle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setbtn();
                BC_WindowView.setShape(2);
            }
        });

        imagehexagonal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setbtn();
                BC_WindowView.setShape(7);

            }
        });

        imagepentagonal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setbtn();
                BC_WindowView.setShape(8);
            }
        });

        imageSquare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setbtn();
                BC_WindowView.setShape(9);
            }
        });

        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        fmian = (FrameLayout) findViewById(R.id.flEditor);


        // The temp file is on external storage when it is mounted and in the app's files directory
        // otherwise; the else branch below decodes from it.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(),
                    "temp.jpg");
        } else {
            mFileTemp = new File(getFilesDir(), "temp.jpg");
        }

        // A Uri stored in CLUBOC_mark_Utils is resolved to a file path through the media store;
        // without one, the temp file is decoded instead.
        if (CLUBOC_mark_Utils.selectedImageUri != null) {

            selectedImageUri = CLUBOC_mark_Utils.selectedImageUri;
            String image_path = getPath(selectedImageUri);

            try {
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                // This is a two-pass decode: the first pass reads only the bounds, and the second
                // uses a sample size computed from them, with targetWidth as both limits. For
                // example, a 4000x3000 photo with targetWidth 1080 gets inSampleSize 2 and decodes
                // at 2000x1500.
                bitmapOptions.inJustDecodeBounds = true;
                cropImage = BitmapFactory.decodeFile(image_path, bitmapOptions);
                bitmapOptions.inSampleSize = calculateInSampleSize(bitmapOptions, targetWidth, targetWidth);
                bitmapOptions.inJustDecodeBounds = false;
                cropImage = BitmapFactory.decodeFile(image_path, bitmapOptions);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            cropImage = CLUBOC_BitmapCompression.decodeFile(mFileTemp, targetHeight, targetWidth);
            cropImage = CLUBOC_BitmapCompression.adjustImageOrientation(mFileTemp, cropImage);
            BitWidth = cropImage.getWidth();
            BitHeight = cropImage.getHeight();
            // Scaling to the bitmap's own size keeps its dimensions; the copy that follows gives
            // an ARGB_8888 bitmap that can be changed.
            cropImage = Bitmap.createScaledBitmap(cropImage, BitWidth, BitHeight, false);
            cropImage = cropImage.copy(Bitmap.Config.ARGB_8888, true);
        }

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            @SuppressLint("NewApi")
            public void run() {

                handler.removeCallbacks(this);

                // The JPEG is written first, so filePath is set before the GlobalLayout listener
                // registered below can read it.
                bitmapToUriConverter(CLUBOC_mark_Utils.Cropbitmap);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    // Above Honeycomb the view is drawn on a software layer.
                    BC_WindowView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }

                BC_WindowView.setBitmap(CLUBOC_mark_Utils.Cropbitmap);
                BC_WindowView.invalidate();
                BC_WindowView.setAnimating(true);
                // The listener fires on the next layout pass, after Cropbitmap has been set, and
                // then replaces it with the decoded JPEG.
                BC_WindowView
                        .getViewTreeObserver()
                        .addOnGlobalLayoutListener(
                                new CLUBOC_EditorActivity.GlobalLayout(CLUBOC_EditorActivity.this));
                loadingDialog.dismiss();

            }
        }, 500);

        imageViewSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new CLUBOC_EditorActivity.CompressTask(CLUBOC_EditorActivity.this).execute();
            }
        });
    }

    protected void onResume() {
        super.onResume();
        // onResume runs right after onCreate, so this closes the loading dialog shown there,
        // before the 500 ms runnable runs.
        loadingDialog.dismiss();
        wl.acquire();
    }

    protected void onPause() {
        super.onPause();
        loadingDialog.dismiss();
        wl.release();
    }

    /**
     * Doubles the sample size while both halved sides, divided by it, still exceed the request.
     * For example, 3000x3000 with a 500x500 request: 1500/1 > 500 gives 2, 1500/2 = 750 > 500
     * gives 4, and 1500/4 = 375 stops, so 4 is returned and the image decodes at 750x750. An image
     * that already fits returns 1.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Scales the bitmap to exactly 200x200, whatever its aspect ratio, and saves it as a
     * quality-100 JPEG under a random name. On success filePath points to that file; on any
     * exception the error is logged, filePath keeps its old value and null is returned.
     */
    public Uri bitmapToUriConverter(Bitmap mBitmap) {
        Uri uri = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = calculateInSampleSize(options, 100, 100);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = Bitmap.createScaledBitmap(mBitmap, 200, 200, true);
            File file = new File(getFilesDir(), "Image"
                    + new Random().nextInt() + ".jpeg");
            // openFileOutput writes into the same app files directory that getFilesDir names, so
            // the absolute path taken from file points to the bytes written here.
            FileOutputStream out = openFileOutput(file.getName(),
                    Context.MODE_WORLD_READABLE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            filePath = file.getAbsolutePath();
            uri = Uri.fromFile(new File(filePath));

        } catch (Exception e) {
            Log.e("Your Error Message", e.getMessage());
        }
        return uri;
    }

    /**
     * Reads the bounds, reads the EXIF rotation, chooses a power-of-two sample size, decodes the
     * image, rotates it when needed and fits it to the screen with newResizer.
     */
    private Bitmap decodeScaledBitmap(String imagePath)
            throws IOException {
        final int REQUIRED_SIZE;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int displayHeight = metrics.widthPixels;
        int displayWidth = metrics.heightPixels;

        File f = new File(imagePath);

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;

        FileInputStream in = new FileInputStream(f);
        BitmapFactory.decodeStream(in, null, o);
        in.close();
        rotationDegrees = 0;
        try {
            ExifInterface exiff = new ExifInterface(f.getAbsolutePath());
            int orientation = exiff.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationDegrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationDegrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationDegrees = 270;
                    break;
            }
        } catch (IOException e) {
        }
        // REQUIRED_SIZE is the smaller of the two display dimensions.
        if (displayHeight < displayWidth) {
            REQUIRED_SIZE = displayHeight;

        } else
            REQUIRED_SIZE = displayWidth;
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        // Halves until one more halving would drop either side below REQUIRED_SIZE. For example,
        // 4000x3000 with 1080 gives scale 2, and the 200x200 file from bitmapToUriConverter stays
        // at scale 1.
        while (true) {
            if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;

        in = new FileInputStream(f);
        Bitmap bitmap = BitmapFactory.decodeStream(in,
                null, o2);
        in.close();
        if (rotationDegrees == 0) {
            bitmap = newResizer(bitmap, screenwidth, screenheight);
        } else {
            // The rotation uses the EXIF angle, so the decoded pixels come out upright before they
            // are fitted.
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationDegrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            bitmap = newResizer(rotated, screenwidth, screenheight);

        }
        return bitmap;
    }

    /**
     * Fits the bitmap inside width x height and keeps its aspect ratio, then records the result in
     * targetWidth and targetHeight. For example, 2000x1000 in 1080x1920 gives 1000*1080/2000 =
     * 540, so the result is 1080x540; a 200x200 bitmap gives 1080x1080. When the fitted side
     * overflows the box, the other side is shrunk by the same factor.
     */
    public Bitmap newResizer(Bitmap bitmap, int width, int height) {
        int bitWidth = bitmap.getWidth();
        int bitHeight = bitmap.getHeight();

        if (bitWidth >= bitHeight) {
            int layWidth = bitHeight * width / bitWidth;
            if (layWidth > height) {
                width = width * height / layWidth;
                layWidth = height;
            }
            height = layWidth;

        } else {
            int layHeight = bitWidth * height / bitHeight;
            if (layHeight > width) {
                height = height * width / layHeight;
                layHeight = width;
            }
            width = layHeight;
        }

        Bitmap resized = Bitmap.createScaledBitmap(bitmap, width, height, true);

        targetWidth = width;
        targetHeight = height;

        return resized;
    }


    /**
     * One-shot listener that replaces the shown bitmap with the decoded filePath image. If
     * there is no such file or it decodes to nothing, the bitmap shown before stays.
     */
    class GlobalLayout implements ViewTreeObserver.OnGlobalLayoutListener {

        CLUBOC_EditorActivity editor;

        public GlobalLayout(CLUBOC_EditorActivity editor) {

            this.editor = editor;
        }

        public void onGlobalLayout() {

            // Removing the listener before decoding keeps later layout passes from decoding the
            // file again.
            editor.BC_WindowView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            Bitmap filteredBitmap = null;
            try {
                filteredBitmap = editor.decodeScaledBitmap(editor.filePath);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            editor.BC_WindowView.setBitmap(filteredBitmap);
            editor.BC_WindowView.invalidate();
        }
    }

    /**
     * Returns the MediaStore DATA column of the first row that the query for the Uri gives back.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String s = cursor.getString(column_index);
        cursor.close();
        return s;
    }

    public void setbtn() {

    }

    /**
     * Fits Cropbitmap inside fmian's current size using the same rule as newResizer. For example,
     * a 1080x1500 frame and an 800x600 bitmap give 600*1080/800 = 810, so the result is 1080x810.
     * Before fmian is laid out its size is 0, and createScaledBitmap rejects a zero width or
     * height.
     */
    public Bitmap bitmapResize() {

        int layWidth = fmian.getWidth();
        int layHeight = fmian.getHeight();

        int bitWidth = CLUBOC_mark_Utils.Cropbitmap.getWidth();
        int bitHeight = CLUBOC_mark_Utils.Cropbitmap.getHeight();
        if (bitWidth >= bitHeight) {
            int ratioheight = bitHeight * layWidth / bitWidth;
            if (ratioheight > layHeight) {
                layWidth = layWidth * layHeight / ratioheight;
                ratioheight = layHeight;
            }
            layHeight = ratioheight;

        } else {
            int ratioWidth = bitWidth * layHeight / bitHeight;
            if (ratioWidth > layWidth) {
                layHeight = layHeight * layWidth / ratioWidth;
                ratioWidth = layWidth;
            }
            layWidth = ratioWidth;

        }

        return Bitmap.createScaledBitmap(CLUBOC_mark_Utils.Cropbitmap, layWidth, layHeight, true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs the save off the main thread, with a non-cancelable progress dialog shown from
     * onPreExecute until the result arrives.
     */
    class CompressTask extends
            AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        CLUBOC_EditorActivity editor;

        public CompressTask(CLUBOC_EditorActivity editor) {

            this.editor = editor;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The task is started with execute() and no arguments, so params is empty; the
                // String returned by getBitmap(true) becomes the task result.
                return compressImage(params);

            } catch (IOException e) {
                e.printStackTrace();

            }
            return null;
        }

        protected String compressImage(String... params) throws IOException {

            return editor.BC_WindowView.getBitmap(true);
        }

        @Override
        protected void onPostExecute(String path) {
            // A null result reaches openShareScreen too, which handles it.
            openShareScreen(path);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(editor);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected void openShareScreen(String path) {

            super.onPostExecute(path);
            progressDialog.dismiss();
            // A GIF that could not be written opens no share screen, and the editor stays.
            if (path == null) {
                Log.e("save", "not save");
                return;
            } else
                Log.e("save", "save");
            Intent gotoShare = new Intent(CLUBOC_EditorActivity.this, CLUBOC_ShareActivity.class);
            // The share screen receives the static gifPath. The path returned by the task only
            // tells that the GIF was written.
            gotoShare.putExtra("Imagepath", gifPath);
            // The share screen is also told, through the isfrom flag, that it was opened from this
            // screen.
            gotoShare.putExtra("isfrom", true);
            editor.startActivity(gotoShare);

            Log.e("km", path + "saved");
            // The editor finishes after the share screen opens, so going back from there does not
            // return to it.
            CLUBOC_EditorActivity.this.finish();
        }
    }
}
