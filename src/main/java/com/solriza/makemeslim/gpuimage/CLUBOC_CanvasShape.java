package com.solriza.makemeslim.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

public class CLUBOC_CanvasShape {
    private Path path;
    private RectF rect;
    public float touchRadius = 20;

    public CLUBOC_CanvasShape() {
        path = new Path();
    }

    public Path path() {
        return path;
    }


    public void setTouchRadius(float touchRadius) {
        this.touchRadius = touchRadius;
    }

    /**
     * The bitmap is stretched into rect, which the constructor leaves unset; call setPath or
     * resetRect first. save/restore limits the clip to this one draw.
     */
    public void drawClipped(Canvas canvas, Bitmap bitmap) {
        canvas.save();
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, null, rect, null);
        canvas.restore();
    }



    public void setPath(Path path) {
        // The path is kept by reference and its bounds are taken only now; call resetRect after
        // changing it.
        this.path = path;
        this.rect = new RectF();
        path.computeBounds(this.rect, true);
    }

    public RectF rect() {
        return rect;
    }

    public void resetRect() {
        this.rect = new RectF();
        path.computeBounds(this.rect, true);
    }

}
