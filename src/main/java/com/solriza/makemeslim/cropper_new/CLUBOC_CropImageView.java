/*
 * The view fits the bitmap into itself, keeps the crop frame inside that fitted rect, and maps the
 * frame back to bitmap pixels when asked. A new layout size and setImageBitmap both refit the
 * picture and reset the frame. On touch, a down event picks the drag mode, move events change the
 * frame and an up event clears the mode. onDraw shades the picture outside the frame.
 */
package com.solriza.makemeslim.cropper_new;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted in the view with a crop frame over it. A drag on a corner resizes the
 * frame, a drag inside it moves it; the frame stays on the picture.
 */
public class CLUBOC_CropImageView extends View {
    private Bitmap bitmap;
    /**
     * The bitmap's fitted rect in view coordinates.
     */
    private final RectF imageRect = new RectF();
    /**
     * The crop frame in view coordinates, at first round the whole picture.
     */
    private final RectF cropRect = new RectF();
    /**
     * This is 20 dp in pixels. It is both the distance within which a corner counts as hit and the
     * frame's smallest width and height.
     */
    private final float touchRadius;
    private final Paint framePaint = new Paint();
    private final Paint shadePaint = new Paint();
    /**
     * These are set on ACTION_DOWN and cleared on ACTION_UP. At most one of left or right, and one
     * of top or bottom, is set, and moving excludes them all.
     */
    private boolean dragLeft, dragTop, dragRight, dragBottom, moving;
    /**
     * These are updated after every event, including the down, so each move's delta counts from
     * the event before it.
     */
    private float lastTouchX, lastTouchY;

    public CLUBOC_CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchRadius = getResources().getDisplayMetrics().density * 20;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        shadePaint.setColor(0x99000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fitBitmap();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitBitmap();
    }

    /**
     * Before layout the view size is 0 and the scale comes out as 0, so onSizeChanged refits.
     * Example: a 400x400 bitmap in a 1000x500 view gets scale min(2.5, 1.25) = 1.25, a 500x500
     * size and the rect (250, 0, 750, 500). Each refit discards the user's frame.
     */
    private void fitBitmap() {
        if (bitmap == null) {
            return;
        }
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        cropRect.set(imageRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // A null source rect draws the whole bitmap, stretched into imageRect.
        canvas.drawBitmap(bitmap, null, imageRect, null);
        // The picture outside the frame is shaded.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint);
        // The top and bottom bands span the full width, while the side bands only span the frame's
        // height, so the translucent paint never overlaps and no part is darkened twice.
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect, framePaint);
    }

    @Override
    @android.annotation.SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A corner is hit within touchRadius of it; elsewhere inside the frame moves it.
                boolean nearLeft = Math.abs(x - cropRect.left) <= touchRadius;
                // Right is tried only when left missed, so on a frame narrower than two radii the
                // left corner wins; top and bottom work the same way.
                boolean nearRight = !nearLeft && Math.abs(x - cropRect.right) <= touchRadius;
                boolean nearTop = Math.abs(y - cropRect.top) <= touchRadius;
                boolean nearBottom = !nearTop && Math.abs(y - cropRect.bottom) <= touchRadius;
                // Only a corner, near on both axes, resizes. A touch near one edge alone moves the
                // frame if it is inside it, and a touch outside the frame does nothing.
                boolean corner = (nearLeft || nearRight) && (nearTop || nearBottom);
                dragLeft = corner && nearLeft;
                dragRight = corner && nearRight;
                dragTop = corner && nearTop;
                dragBottom = corner && nearBottom;
                moving = !corner && cropRect.contains(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // With no flag set, a move only redraws.
                float dx = x - lastTouchX;
                float dy = y - lastTouchY;
                if (moving) {
                    // The delta is clamped so the whole frame stays on the picture. Example:
                    // picture left 250, frame left 260 and dx -30 give max(-10, dx) = -10, so the
                    // frame stops at the edge.
                    dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
                    dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
                    cropRect.offset(dx, dy);
                }
                // A corner stays on the picture and keeps the frame at least touchRadius wide.
                if (dragLeft) {
                    // Example with a radius of 60: right at 700 and left + dx at 680 give min(640,
                    // 680) = 640, so the frame stays 60 wide.
                    cropRect.left = Math.max(imageRect.left, Math.min(cropRect.right - touchRadius, cropRect.left + dx));
                }
                if (dragRight) {
                    cropRect.right = Math.min(imageRect.right, Math.max(cropRect.left + touchRadius, cropRect.right + dx));
                }
                if (dragTop) {
                    cropRect.top = Math.max(imageRect.top, Math.min(cropRect.bottom - touchRadius, cropRect.top + dy));
                }
                if (dragBottom) {
                    cropRect.bottom = Math.min(imageRect.bottom, Math.max(cropRect.top + touchRadius, cropRect.bottom + dy));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                dragLeft = dragTop = dragRight = dragBottom = moving = false;
                break;
        }
        lastTouchX = x;
        lastTouchY = y;
        return true;
    }

    /**
     * The part of the bitmap inside the frame, in the bitmap's own pixels.
     */
    public Bitmap getCroppedImage() {
        // Needs a bitmap and a laid-out view. One scale from the widths serves both axes because
        // the fit is uniform. Example: a 400-wide bitmap shown 500 wide gives 0.8, and a frame
        // left of 300 on a picture left of 250 gives a left of 40.
        float scale = bitmap.getWidth() / imageRect.width();
        int left = Math.round((cropRect.left - imageRect.left) * scale);
        int top = Math.round((cropRect.top - imageRect.top) * scale);
        // The min keeps rounding from reaching past the bitmap's right or bottom edge.
        int width = Math.min(bitmap.getWidth() - left, Math.round(cropRect.width() * scale));
        int height = Math.min(bitmap.getHeight() - top, Math.round(cropRect.height() * scale));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }
}
