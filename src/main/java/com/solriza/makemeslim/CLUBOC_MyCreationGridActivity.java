package com.solriza.makemeslim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Grid of the pictures saved in external storage's image_folder folder, newest first; a tap shows
 * one in CLUBOC_Show_My_Image.
 */
public class CLUBOC_MyCreationGridActivity extends Activity {

    GridView gridMyCreation;
    ArrayList<String> filePaths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cluboc_activity_my_creation);

        // CLUBOC_ImageAction names its files by their save time, so the names sorted backwards put
        // the newest first.
        File[] listFile = new File(Environment.getExternalStorageDirectory(),
                getResources().getString(R.string.image_folder)).listFiles();
        if (listFile != null) {
            Arrays.sort(listFile, Collections.reverseOrder());
            for (File file : listFile) {
                filePaths.add(file.getAbsolutePath());
            }
        }

        gridMyCreation = (GridView) findViewById(R.id.gridMyCreation);
        gridMyCreation.setAdapter(new CLUBOC_CustomAdapter(this, filePaths));
        gridMyCreation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CLUBOC_MyCreationGridActivity.this, CLUBOC_Show_My_Image.class);
                intent.putExtra("imageID", filePaths.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // CLUBOC_StartActivity finished when it opened this screen.
        startActivity(new Intent(CLUBOC_MyCreationGridActivity.this, CLUBOC_StartActivity.class));
        finish();
    }
}
