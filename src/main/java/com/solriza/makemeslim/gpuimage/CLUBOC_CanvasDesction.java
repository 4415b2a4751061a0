package com.solriza.makemeslim.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

public class CLUBOC_CanvasDesction {
    private Path path2;
    private RectF rect;
    public float touchRadius = 20;

    public CLUBOC_CanvasDesction() {
        path2 = new Path();
    }

    public Path path() {
        return path2;
    }


    public void setTouchRadius(float touchRadius) {
        this.touchRadius = touchRadius;
    }

    /**
     * The bitmap is stretched into rect, which the constructor leaves unset; call canPath or
     * canRect first. save/restore limits the clip to this one draw.
     */
    public void canvas(Canvas canvas, Bitmap bitmap) {
        canvas.save();
        canvas.clipPath(path2);
        canvas.drawBitmap(bitmap, null, rect, null);
        canvas.restore();
    }



    public void canPath(Path path) {
        // The path is kept by reference and its bounds are taken only now; call canRect after
        // changing it.
        this.path2 = path;
        this.rect = new RectF();
        path.computeBounds(this.rect, true);
    }

    public RectF rect() {
        return rect;
    }

    public void canRect() {
        this.rect = new RectF();
        path2.computeBounds(this.rect, true);
    }

}
