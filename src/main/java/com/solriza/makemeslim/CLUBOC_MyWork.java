/*
 * Shows, in a grid, every file found in the external storage folder named after the app_name
 * string, in the reverse of the order listFiles returns them. The static imagePaths list is
 * rebuilt on each load and is what both the adapter and the item click read by position. A click
 * stores the chosen file and its position in static fields, then opens CLUBOC_ShowMyWork for a
 * result. A result of SAVE reloads the grid.
 */
package com.solriza.makemeslim;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class CLUBOC_MyWork extends Activity {

    GridView imagegrid;
    ImageView btnMyBack;
    ImageView myWorkBack;
    public static File resFile;
    /**
     * Static and replaced with a new list on every load, so positions match only the most recent
     * listing.
     */
    public static ArrayList<String> imagePaths = new ArrayList<String>();
    public static ImageAdapter myAdapter;
    /**
     * Used both as the request code and as the result code that triggers a reload.
     */
    int SAVE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cluboc_activity_my_work);


        btnMyBack = (ImageView) findViewById(R.id.btnMyBack);

        // populateGrid assigns imagegrid, so it must run before the listener is attached below.
        populateGrid();

        imagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The file and position are stored as static values before the screen is launched.
                resFile = new File(imagePaths.get(position));

                CLUBOC_ShowMyWork.displayPosition = position;
                Intent intent = new Intent(CLUBOC_MyWork.this,
                        CLUBOC_ShowMyWork.class);
                intent.putExtra("my_Creation", "Creation");
                startActivityForResult(intent, SAVE);
            }
        });
        btnMyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    public void populateGrid() {
        getFromSdcard();
        // Reversal happens once per load; that is correct only because getFromSdcard always starts
        // a fresh list, since a second reverse of the same list would restore the original order.
        Collections.reverse(imagePaths);
        imagegrid = (GridView) findViewById(R.id.WorkImageGrid);

        myAdapter = new ImageAdapter();
        imagegrid.setAdapter(myAdapter);
    }

    public class ImageAdapter extends BaseAdapter {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; callers look up the path through imagePaths.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already holds its ViewHolder in its tag, which saves the findViewById
            // call; a new row gets inflated and tagged once.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cluboc_row_image, null);

                holder = new ViewHolder();

                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.gridImage);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Uri uri = Uri.fromFile(new File(imagePaths.get(position)));

            // Glide loads the file URI into the holder's view, asking for a GIF decode, using the
            // application context.
            Glide.with(getApplicationContext()).load(uri).asGif()
                    .into(holder.imageView);

            // FIT_XY stretches each image to fill the cell, so images whose aspect ratio differs
            // from the cell get distorted.
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            return convertView;
        }

        private class ViewHolder {
            ImageView imageView;
        }

    }

    public void getFromSdcard() {
        String appName = getResources().getString(R.string.app_name);
        File file = new File(Environment.getExternalStorageDirectory(), appName);
        // If the folder is missing or is not a directory, the list stays empty and the grid shows
        // nothing.
        imagePaths = new ArrayList<String>();

        if (file.isDirectory()) {
            File[] listFile = file.listFiles();
            for (int i = 0; i < listFile.length; i++) {
                imagePaths.add(listFile[i].getAbsolutePath());
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SAVE) {

            // A reload needs both the request code and the result code to equal SAVE; any other
            // result leaves the grid as it was.
            if (resultCode == SAVE) {
                myAdapter.notifyDataSetChanged();
                // populateGrid rebuilds the list and sets a new adapter, so the grid shows the
                // updated folder contents.
                populateGrid();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back always starts CLUBOC_MainActivity again and closes this screen.
        startActivity(new Intent(CLUBOC_MyWork.this, CLUBOC_MainActivity.class));
        finish();
    }
}
