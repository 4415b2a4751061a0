package com.solriza.makemeslim.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Shared state of the repeat flow: the picked picture and its crop, and the screen size.
 */
public class CLUBOC_mark_Utils {

    public static Uri selectedImageUri;
    public static Bitmap selectedImageBitmap;
    public static Bitmap Cropbitmap;

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
