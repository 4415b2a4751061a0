/*
 * Browses the saved works listed in CLUBOC_MyWork.imagePaths, starting at the static
 * displayPosition, inside a square frame as wide as the screen. onCreate calls getBitmap on
 * CLUBOC_MyWork.resFile only so that newResizer stores a fitted size in bitmapWidth and
 * bitmapHeight, which then size the centred iv_Gif before Glide loads that file as a GIF.
 * CLUBOC_MyWork's static list, file and displayPosition must be set before this activity starts.
 * pos tracks the entry shown. left, right, shareMe and deleteMy all read file.get(pos), and each
 * takes a View so it fits the android:onClick handler signature.
 */
package com.solriza.makemeslim;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CLUBOC_ShowMyWork extends Activity {

    /**
     * onCreate replaces this with a reference to CLUBOC_MyWork.imagePaths, so it is the same list
     * object, not a copy.
     */
    ArrayList<String> file = new ArrayList<String>();
    TextView txtCurPo, txtTotal;
    /**
     * Index of the entry shown now; it starts at displayPosition and only left and right change
     * it.
     */
    int pos;
    /**
     * Static and read only in onCreate, so it must be set before this activity starts.
     */
    public static int displayPosition;
    Button topbarBack, btnShare, btnDelete;
    ImageView btnMyBack, iv_Gif;
    RelativeLayout wFrame;
    int SAVE = 10;
    /**
     * shareMe and showAlter set this from file.get(pos); the dialog's yes handler reads it when
     * the user confirms.
     */
    File resFile;
    int screenWidth;
    private File fileToDelete;
    private ImageView yes, no;
    int bitmapWidth;
    int bitmapHeight;
    private int rotationDegrees;
    int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cluboc_activity_show_my_work);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        file = CLUBOC_MyWork.imagePaths;
        pos = displayPosition;

        txtCurPo = (TextView) findViewById(R.id.txtCurPo);
        txtTotal = (TextView) findViewById(R.id.txtTotal);
        wFrame = (RelativeLayout) findViewById(R.id.wFrame);
        btnMyBack = (ImageView) findViewById(R.id.btnMyBack);
        iv_Gif = (ImageView) findViewById(R.id.iv_Gif1);

        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Makes the frame a square as wide as the screen, matching the square box getBitmap fits
        // into.
        ViewGroup.LayoutParams params = wFrame.getLayoutParams();
        params.height = screenWidth;
        params.width = screenWidth;
        wFrame.setLayoutParams(params);

        // Runs after screenWidth is set because getBitmap fits into a screenWidth square; the
        // bitmap is discarded and only bitmapWidth and bitmapHeight are kept. left and right do
        // not call it again, so iv_Gif keeps this size for later entries.
        try {
            getBitmap(CLUBOC_MyWork.resFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(bitmapWidth,bitmapHeight);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv_Gif.setLayoutParams(param);

        // Labels are 1-based: displayPosition 0 shows "1".
        txtCurPo.setText(String.valueOf(displayPosition + 1));
        txtTotal.setText(String.valueOf(file.size()));
        // Loads CLUBOC_MyWork.resFile rather than file.get(pos), decoded as a GIF with a
        // screenWidth square target.
        Glide.with(this).load(Uri.fromFile(CLUBOC_MyWork.resFile)).asGif().override(screenWidth, screenWidth).into(iv_Gif);
        btnMyBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    /**
     * Steps back one entry and stops at the first: pos 0 stays 0, with no wrap. On an empty list,
     * file.get(0) throws IndexOutOfBoundsException.
     */
    public void left(View v)

    {
        if (pos == 0) {

            pos = 0;

        } else

        {

            pos--;
        }

        txtCurPo.setText(String.valueOf(pos + 1));
        Glide.with(this).load(Uri.fromFile(new File(file.get(pos)))).asGif().override(screenWidth, screenWidth).into(iv_Gif);
    }

    /**
     * Steps forward and wraps, unlike left: with 3 entries, pos 2 becomes 0.
     */
    public void right(View v)

    {
        if (pos == file.size() - 1) {
            pos = 0;

        } else {
            pos++;
        }
        txtCurPo.setText(String.valueOf(pos + 1));
        Glide.with(this).load(Uri.fromFile(new File(file.get(pos)))).asGif().override(screenWidth, screenWidth).into(iv_Gif);
    }

    public void shareMe(View v) {

        resFile = new File(file.get(pos));

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(resFile.getAbsolutePath())));
        Log.e("ImageView", "share-path: " + Uri.fromFile(new File(resFile.getAbsolutePath())));
        startActivity(Intent.createChooser(shareIntent,"Share via"));
    }

    public void deleteMy(View v) {

        showAlter();

    }

    /**
     * Captures the entry at pos when the dialog opens. Only yes deletes, rebuilding a File from
     * resFile's path string; no just closes the dialog.
     */
    public void showAlter() {

        resFile = new File(file.get(pos));
        final Dialog dialog = new Dialog(CLUBOC_ShowMyWork.this);
        dialog.setContentView(R.layout.cluboc_delete_alert);
        dialog.setTitle("Android Custom Dialog Box");

        final TextView text = (TextView) dialog.findViewById(R.id.delete_text);

        yes = (ImageView) dialog.findViewById(R.id.btn_yes);
        no = (ImageView) dialog.findViewById(R.id.btn_no);

        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                fileToDelete = new File(resFile + "");
                dialog.dismiss();
                deleteImage();

            }
        });

        dialog.show();

    }

    /**
     * Deletes the file, ignoring the result, and asks the media system to rescan: just that file
     * from KitKat on, and the whole external storage directory before. It then reopens
     * CLUBOC_MyWork with CLEAR_TOP and finishes.
     */
    void deleteImage() {
        fileToDelete.delete();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(fileToDelete);
            intent.setData(contentUri);
            sendBroadcast(intent);
        } else {
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://"
                            + Environment.getExternalStorageDirectory())));
        }

        Intent intent=new Intent(getApplicationContext(),CLUBOC_MyWork.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    // Decodes the image downsampled and EXIF-rotated; newResizer stores the fitted view size.
    private Bitmap getBitmap(String file) throws IOException {
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        int deviceWidth = outMetrics.widthPixels;
        int deviceHeight = outMetrics.heightPixels;


        Bitmap bitmap = null;
        File wall = new File(file);
        BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
        // Bounds-only decode: it fills outWidth and outHeight without allocating pixels.
        sizeOptions.inJustDecodeBounds = true;
        FileInputStream in = new FileInputStream(wall);
        BitmapFactory.decodeStream(in, null, sizeOptions);
        in.close();


        // Reset before reading EXIF; a read failure or any other orientation value leaves 0.
        this.rotationDegrees = 0;
        try {
            ExifInterface exif = new ExifInterface(wall.getAbsolutePath());
            int orientation = exif.getAttributeInt
                    (ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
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


        int minSide = deviceWidth < deviceHeight ? deviceWidth : deviceHeight;
        int scale = 1;
        // Halve the sample size while both halved sides still cover the smaller screen side
        for (int w = sizeOptions.outWidth, h = sizeOptions.outHeight; w / 2 >= minSide && h / 2 >= minSide; w /= 2, h /= 2) {
            scale *= 2;
        }


        sizeOptions = new BitmapFactory.Options();
        sizeOptions.inSampleSize = scale;
        in = new FileInputStream(wall);
        bitmap = BitmapFactory.decodeStream(in, null, sizeOptions);
        in.close();
        // In both branches the box is a screenWidth square, not the full screen; for 90 and 270
        // the rotation swaps the sides before fitting.
        if (rotationDegrees == 0) {
            bitmap = newResizer(bitmap, screenWidth, screenWidth);

        } else {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationDegrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap = newResizer(bitmap, screenWidth, screenWidth);
        }
        return bitmap;
    }
    /**
     * Fits bm inside newWidth×newHeight, keeping its aspect ratio with truncating integer
     * division, and stores the result in bitmapWidth and bitmapHeight. Example: a 1000×2000 bitmap
     * in a 1080 square takes the portrait branch, where aspectWidth = 1080×1000/2000 = 540 fits,
     * giving 540×1080. With the square box getBitmap passes, the computed side never exceeds the
     * box, so the branches that shrink the other side do not run from there.
     */
    public Bitmap newResizer(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();


        Bitmap bitmap;
        if (width >= height) {
            int aspectHeight = newWidth * height / width;
            if (aspectHeight > newHeight) {
                newWidth = newHeight * newWidth / aspectHeight;
            } else {
                newHeight = aspectHeight;
            }
        } else {
            int aspectWidth = newHeight * width / height;
            if (aspectWidth > newWidth) {
                newHeight = newWidth * newHeight / aspectWidth;
            } else {
                newWidth = aspectWidth;
            }
        }
        bitmap = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
        bitmapWidth = newWidth;
        bitmapHeight = newHeight;

        return bitmap;

    }

}
