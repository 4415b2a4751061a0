/*
 * Checks single rules of the app's shape drawing, corner hit test, picture sizing and crop frame.
 * Each test calls the app's classes or screens directly through Robolectric. The four-colour
 * pictures, drags and next-screen steps come from the base class, which also resets the shared
 * static picture state before each test.
 */
package com.solriza.makemeslim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.solriza.makemeslim.cropper_new.CLUBOC_CropImageView;
import com.solriza.makemeslim.gpuimage.CLUBOC_AnimationRect;
import com.solriza.makemeslim.gpuimage.CLUBOC_CanvasShape;
import com.solriza.makemeslim.gpuimage.CLUBOC_CanvasPath;
import com.solriza.makemeslim.gpuimage.CLUBOC_WindowView;
import com.solriza.makemeslim.util.CLUBOC_mark_Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

public class CLUBOC_RulesTest extends CLUBOC_TestBase {

    @Test
    public void shapeCodesOneToNineGiveDistinctShapesInTheirRectAndOthersNone() {
        // The rect is 130 wide by 120 high. Every shape's bounds must lie inside it and be more
        // than 60 across both ways, so no shape may collapse to a point or a line.
        Rect rect = new Rect(10, 20, 140, 140);
        float[][] seen = new float[10][];
        for (int code = 1; code <= 9; code++) {
            Path path = CLUBOC_AnimationRect.DrawShape(code, rect);
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            assertTrue(code + " " + bounds, new RectF(rect).contains(bounds) && bounds.width() > 60 && bounds.height() > 60);
            // approximate(1f) samples the outline as a float array. The array is stored at the
            // code's own index, leaving slot 0 unused, and compared with each earlier code's
            // array, which proves the nine paths differ pair by pair.
            seen[code] = path.approximate(1f);
            for (int other = 1; other < code; other++) {
                assertFalse(code + " is " + other, Arrays.equals(seen[other], seen[code]));
            }
        }
        assertNull(CLUBOC_AnimationRect.DrawShape(0, rect));
        assertNull(CLUBOC_AnimationRect.DrawShape(10, rect));
    }

    /**
     * Builds a single down event at (x, y), asks the quad which corner holds it, and recycles the
     * event back to its pool.
     */
    private static PointF hit(CLUBOC_CanvasPath quad, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
        PointF corner = quad.pointF(event);
        event.recycle();
        return corner;
    }

    @Test
    public void aCornerIsHitWithinTheTouchRadiusOnBothAxes() {
        CLUBOC_CanvasPath quad = new CLUBOC_CanvasPath();
        quad.setPoint(new PointF(100, 100), new PointF(200, 100), new PointF(200, 200), new PointF(100, 200));
        quad.setTouchRadius(20);
        // The corners of the 100..200 square are tried at offsets of up to 20 on each axis. For
        // example, (120, 80) is exactly 20 right of and 20 above the top-left corner, so the
        // radius counts as reached when the distance equals it.
        assertSame(quad.topLeft, hit(quad, 120, 80));
        assertSame(quad.topRight, hit(quad, 185, 115));
        assertSame(quad.bottomRight, hit(quad, 210, 190));
        assertSame(quad.bottomLeft, hit(quad, 90, 220));
        // At 21 on a single axis, as in (121, 100) or (100, 79), no corner is hit. The centre, 50
        // from every corner, is not hit either.
        assertNull(hit(quad, 121, 100));
        assertNull(hit(quad, 100, 79));
        assertNull(hit(quad, 150, 150));
    }

    @Test
    public void aShapeSaveIsOneZoomCycleOf14FramesOfTheShape() throws Exception {
        CLUBOC_EditorActivity editor = CLUBOC_RepeatFlowTest.editor(CLUBOC_RepeatFlowTest.cornered());
        editor.findViewById(R.id.iv_circle).performClick();
        CLUBOC_WindowView view = (CLUBOC_WindowView) editor.findViewById(R.id.vieee);
        RectF shape = ((CLUBOC_CanvasShape) CLUBOC_RepeatFlowTest.field(view, "outerShape")).rect();
        editor.findViewById(R.id.btnSave).performClick();
        // Lets the main thread's save work finish; the base class already runs background tasks at
        // once.
        idle(100);
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(new File(next(CLUBOC_ShareActivity.class).getIntent().getStringExtra("Imagepath"))));
        // Passing true makes the reader count every frame, which must come to 14.
        assertEquals(14, reader.getNumImages(true));
        // The frame is the shape's rect as the preview draws it: the view's full width, within the view.
        assertEquals(view.getWidth(), reader.read(13).getWidth());
        assertEquals(Math.min(view.getHeight(), shape.height() * view.getWidth() / shape.width()), reader.read(13).getHeight(), 1);
    }

    @Test
    public void samplingAndFittingKeepTheAspectAndNeverGoBelowTheRequest() throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // The 4000x3000 picture at sample 2 is 2000x1500, and at 4 it is 1000x750. A height of 750
        // is under the 1000 requested, so 2 is the largest size that keeps both sides at or above
        // the request.
        assertEquals(2, CLUBOC_EditorActivity.calculateInSampleSize(options, 1000, 1000));
        // At sample 4 the picture is 1000x750, and at 8 it is 500x375. The height of 375 is under
        // 500, so 4 is the answer.
        assertEquals(4, CLUBOC_EditorActivity.calculateInSampleSize(options, 500, 500));
        assertEquals(1, CLUBOC_EditorActivity.calculateInSampleSize(options, 4000, 3000));

        CLUBOC_EditorActivity editor = Robolectric.buildActivity(CLUBOC_EditorActivity.class).get();
        // The width limits the fit here: 1080/2000 = 0.54, giving 1080x810. In the next case the
        // height limits it: 1920/4000 = 0.48, giving 480x1920.
        Bitmap fitted = editor.newResizer(Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888), 1080, 1920);
        assertEquals(Arrays.toString(new int[]{1080, 810}), Arrays.toString(new int[]{fitted.getWidth(), fitted.getHeight()}));
        fitted = editor.newResizer(Bitmap.createBitmap(1000, 4000, Bitmap.Config.ARGB_8888), 1080, 1920);
        assertEquals(Arrays.toString(new int[]{480, 1920}), Arrays.toString(new int[]{fitted.getWidth(), fitted.getHeight()}));

        CLUBOC_Utils.w = 1000;
        CLUBOC_Utils.h = 1500;
        // The cropped picture is set before ImageAction is built, so its setup runs with the
        // picture in place.
        CLUBOC_mark_Utils.Cropbitmap = quarters(300, 200);
        CLUBOC_ImageAction action = Robolectric.buildActivity(CLUBOC_ImageAction.class).setup().get();
        // A 300-wide picture already fits in 1000x1500 and keeps its size. A 2000x1000 picture is
        // halved to fit the width of 1000, giving 1000x500.
        assertEquals(300, action.scaleDownLargeImageWithAspectRatio(quarters(300, 200)).getWidth());
        Bitmap large = action.scaleDownLargeImageWithAspectRatio(quarters(2000, 1000));
        assertEquals(1000, large.getWidth());
        assertEquals(500, large.getHeight());
    }

    @Test
    public void theCropFrameStaysOnThePicture() throws Exception {
        CLUBOC_CropImage crop = cropForSlim(quarters(400, 200));
        CLUBOC_CropImageView view = (CLUBOC_CropImageView) crop.findViewById(R.id.CropImageView);
        RectF picture = fitted(view, 400, 200);
        float left = picture.left, top = picture.top, right = picture.right, bottom = picture.bottom;
        // Pulling the top-left corner 500 beyond the picture leaves the crop 400 wide, so the
        // frame cannot grow past the picture.
        drag(view, left, top, left - 500, top - 500);
        assertEquals(400, view.getCroppedImage().getWidth());

        // Pulling the bottom-right corner to the centre frames the red top-left quarter. The next
        // drag starts inside that frame and moves it toward the bottom right, where it stops on
        // the yellow quarter.
        drag(view, right, bottom, picture.centerX(), picture.centerY());
        drag(view, left + picture.width() / 8, top + picture.height() / 4, right + 500, bottom + 500);
        Bitmap moved = view.getCroppedImage();
        assertEquals(200, moved.getWidth(), 1);
        assertEquals(YELLOW, moved.getPixel(1, 1));
        assertEquals(YELLOW, moved.getPixel(moved.getWidth() - 1, moved.getHeight() - 1));

        // Pulling the bottom-right corner past the top-left one must still leave a crop with some
        // width.
        drag(view, right, bottom, left - 500, top - 500);
        assertTrue(view.getCroppedImage().getWidth() > 0);
    }
}
