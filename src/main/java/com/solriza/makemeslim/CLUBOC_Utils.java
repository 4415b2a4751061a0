package com.solriza.makemeslim;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;

/**
 * Shared state of the slim flow: the picked picture, which flow picked it, the app font and the
 * screen size, set by CLUBOC_StartActivity and read by the screens after it.
 */
public class CLUBOC_Utils {

    public static Bitmap selected;
    public static Bitmap selectedImageBitmap;
    public static Uri selectedImageUri;
    public static boolean IS_FROM_SLIMEBODY;
    public static boolean IS_FROM_REPEAT;
    public static Typeface tf;
    public static int h;
    public static int w;
}
