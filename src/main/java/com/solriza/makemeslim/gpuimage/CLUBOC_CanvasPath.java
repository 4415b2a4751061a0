package com.solriza.makemeslim.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

public class CLUBOC_CanvasPath {
    private Path mPath;

    public PointF pf1;
    public PointF pf2;
    public PointF pf3;
    public PointF pf4;

    private RectF mRectF;

    public float f = 20;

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
        // Each corner is hit inside a square of half-width f, e.g. a corner at (100, 100) with f =
        // 20 takes touches from 80 to 120 on both axes. Corners are tested in the order 1, 2, 4, 3
        // and the first hit wins. setPoint must have run first or the corner fields are null.
        if (event.getX() < pf1.x - f || event.getX() > pf1.x + f) {
        } else if (event.getY() < pf1.y - f || event.getY() > pf1.y + f) {
        } else {
            return pf1;
        }
        if (event.getX() < pf2.x - f || event.getX() > pf2.x + f) {
        } else if (event.getY() < pf2.y - f || event.getY() > pf2.y + f) {
        } else {
            return pf2;
        }
        if (event.getX() < pf4.x - f || event.getX() > pf4.x + f) {
        } else if (event.getY() < pf4.y - f || event.getY() > pf4.y + f) {
        } else {
            return pf4;
        }
        if (event.getX() < pf3.x - f || event.getX() > pf3.x + f) {
        } else if (event.getY() < pf3.y - f || event.getY() > pf3.y + f) {
        } else {
            return pf3;
        }
        return null;
    }

    public void flt(float f) {
        this.f = f;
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
    public void setPoint(PointF p1, PointF p2, PointF p4, PointF p3) {
        // Points are kept by reference, so a corner returned by pointF can be moved in place and
        // then applied with resetPath.
        this.pf1 = p1;
        this.pf3 = p3;
        this.pf4 = p4;
        this.pf2 = p2;

        mPath.reset();
        // Drawing order is 1, 2, 4, 3, so pf4 comes after pf2 and pf3 comes last.
        mPath.moveTo(pf1.x, pf1.y);
        mPath.lineTo(pf2.x, pf2.y);
        mPath.lineTo(pf4.x, pf4.y);
        mPath.lineTo(pf3.x, pf3.y);
        mPath.lineTo(pf1.x, pf1.y);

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
        mPath.moveTo(pf1.x, pf1.y);
        mPath.lineTo(pf2.x, pf2.y);
        mPath.lineTo(pf4.x, pf4.y);
        mPath.lineTo(pf3.x, pf3.y);
        mPath.lineTo(pf1.x, pf1.y);

        mRectF = new RectF();
        mPath.computeBounds(mRectF, true);
    }
}
