/*
 * Fills a grid with square thumbnails of images given as file paths. The constructor keeps the
 * caller's list, so grid position i shows path i, getItem returns that path and the item id is the
 * position. getView reuses recycled cells through a ViewHolder kept in the view's tag. It decodes
 * the full image file again on every call and then cuts a 128-pixel thumbnail from it.
 */
package com.solriza.makemeslim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class CLUBOC_CustomAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Width and height in pixels of each thumbnail; extractThumbnail center-crops the decoded
     * image to this square.
     */
    final int THUMBSIZE = 128;

    File[] listFile;
    String applicationname;


    public CLUBOC_CustomAdapter(Context context, ArrayList<String> AllPath) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.imagePaths = AllPath;
    }


    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public String getItem(int index) {
        return imagePaths.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;
        // A cell is inflated only when the grid has no recycled view to hand over; otherwise the
        // holder stored in its tag is reused.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.cluboc_custom_gallery_grid,
                    null);
            holder.imageview = (ImageView) view.findViewById(R.id.grid_item);
            holder.imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

        }

        // The whole file is decoded at full size before the thumbnail is cut, so the memory used
        // depends on the size of the source image.
        Bitmap ThumbImage = BitmapFactory.decodeFile(imagePaths.get(i));
        ThumbImage = ThumbnailUtils.extractThumbnail(ThumbImage, THUMBSIZE, THUMBSIZE);
        holder.imageview.setImageBitmap(ThumbImage);

        return view;
    }

    class ViewHolder {
        ImageView imageview;
        TextView textView;

    }
}
