package com.solriza.makemeslim.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

public class CLUBOC_CanvasPath {
    private Path mPath;

    public PointF topLeft;
    public PointF topRight;
    public PointF bottomLeft;
    public PointF bottomRight;

    private RectF mRectF;

    public float touchRadius = 20;

    public CLUBOC_CanvasPath() {
        mPath = new Path();
    }

    public Path getPath() {
        return mPath;
    }

    /**
     * Returns the corner point lying within the touch radius of the event, or null.
     */
    public PointF pointF(MotionEvent event) {
        // Each corner is hit inside a square of half-width touchRadius, e.g. a corner at (100, 100)
        // with touchRadius = 20 takes touches from 80 to 120 on both axes. Corners are tested in
        // the order top left, top right, bottom right, bottom left and the first hit wins. setPoint must have run first or the corner fields are null.
        if (event.getX() < topLeft.x - touchRadius || event.getX() > topLeft.x + touchRadius) {
        } else if (event.getY() < topLeft.y - touchRadius || event.getY() > topLeft.y + touchRadius) {
        } else {
            return topLeft;
        }
        if (event.getX() < topRight.x - touchRadius || event.getX() > topRight.x + touchRadius) {
        } else if (event.getY() < topRight.y - touchRadius || event.getY() > topRight.y + touchRadius) {
        } else {
            return topRight;
        }
        if (event.getX() < bottomRight.x - touchRadius || event.getX() > bottomRight.x + touchRadius) {
        } else if (event.getY() < bottomRight.y - touchRadius || event.getY() > bottomRight.y + touchRadius) {
        } else {
            return bottomRight;
        }
        if (event.getX() < bottomLeft.x - touchRadius || event.getX() > bottomLeft.x + touchRadius) {
        } else if (event.getY() < bottomLeft.y - touchRadius || event.getY() > bottomLeft.y + touchRadius) {
        } else {
            return bottomLeft;
        }
        return null;
    }

    public void setTouchRadius(float touchRadius) {
        this.touchRadius = touchRadius;
    }

    /**
     * cut the bitmap base on current path
     */
    public void drawClipped(Canvas canvas, Bitmap bitmap) {
        canvas.save();
        canvas.clipPath(mPath);
        // The bitmap is stretched into the path bounds, so moving a corner rescales the whole
        // image.
        canvas.drawBitmap(bitmap, null, mRectF, null);
        canvas.restore();
    }

    /**
     * set the current path's four PointF
     */
    public void setPoint(PointF topLeft, PointF topRight, PointF bottomRight, PointF bottomLeft) {
        // Points are kept by reference, so a corner returned by pointF can be moved in place and
        // then applied with resetPath.
        this.topLeft = topLeft;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
        this.topRight = topRight;

        mPath.reset();
        // Drawing runs round the quad: bottomRight comes after topRight and bottomLeft comes last.
        mPath.moveTo(topLeft.x, topLeft.y);
        mPath.lineTo(topRight.x, topRight.y);
        mPath.lineTo(bottomRight.x, bottomRight.y);
        mPath.lineTo(bottomLeft.x, bottomLeft.y);
        mPath.lineTo(topLeft.x, topLeft.y);

        mRectF = new RectF();
        mPath.computeBounds(mRectF, true);
    }

    /**
     * get the bounds of the current path
     */
    public RectF rect() {
        return mRectF;
    }

    /**
     * reset path
     */
    public void resetPath() {
        // This rebuilds the outline and bounds from the current corner values.
        mPath.reset();
        mPath.moveTo(topLeft.x, topLeft.y);
        mPath.lineTo(topRight.x, topRight.y);
        mPath.lineTo(bottomRight.x, bottomRight.y);
        mPath.lineTo(bottomLeft.x, bottomLeft.y);
        mPath.lineTo(topLeft.x, topLeft.y);

        mRectF = new RectF();
        mPath.computeBounds(mRectF, true);
    }
}
