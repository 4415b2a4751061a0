/*
 * Screen that decodes one saved picture, sampled down to about the device's screen size, and shows
 * it.
 */
package com.solriza.makemeslim;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.solriza.makemeslim.util.CLUBOC_BitmapCompression;
import com.solriza.makemeslim.util.CLUBOC_mark_Utils;

import java.io.File;

/**
 * Shows the saved picture whose absolute path comes in the "imageID" extra.
 */
public class CLUBOC_Show_My_Image extends Activity {

    ImageView ivShowImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cluboc_activity_show_my_image);

        ivShowImage = (ImageView) findViewById(R.id.ivShowImage);
        // decodeFile takes the height before the width, so the screen height goes first; a file
        // that cannot be decoded gives null and so an empty view.
        ivShowImage.setImageBitmap(CLUBOC_BitmapCompression.decodeFile(new File(getIntent().getStringExtra("imageID")),
                CLUBOC_mark_Utils.getScreenHeight(), CLUBOC_mark_Utils.getScreenWidth()));
    }
}
