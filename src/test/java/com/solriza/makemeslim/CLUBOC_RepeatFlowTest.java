/*
 * Robolectric tests follow the repeat flow from its start screen through crop, the
 * CLUBOC_WindowView editor and GIF saving, then to the share screen and the my-work grid and
 * viewer. Helpers here build test pictures, render views to bitmaps and read private fields by
 * reflection. cropForRepeat, quarters, gif, drag, idle, next, nextStarted and the colour constants
 * come from CLUBOC_TestBase. The editor is reached only by clicking Crop, so its shared static
 * state comes from the steps before it.
 */
package com.solriza.makemeslim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solriza.makemeslim.gpuimage.CLUBOC_AnimationRect;
import com.solriza.makemeslim.gpuimage.CLUBOC_CanvasShape;
import com.solriza.makemeslim.gpuimage.CLUBOC_CanvasPath;
import com.solriza.makemeslim.gpuimage.CLUBOC_WindowView;
import com.solriza.makemeslim.util.CLUBOC_mark_Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

public class CLUBOC_RepeatFlowTest extends CLUBOC_TestBase {

    @Test
    public void repeatStartSendsThePickToTheCropScreenOpensMyWorkAndGoesBack() throws Exception {
        // An 80x40 picture is picked; the checks below read its width back from the static
        // select_bitmap.
        CLUBOC_CropImage crop = cropForRepeat(quarters(80, 40));
        assertTrue(crop.getIntent().getBooleanExtra("isFromMain", false));
        assertTrue(CLUBOC_Utils.IS_FROM_REPEAT);
        assertEquals(80, CLUBOC_MainActivity.select_bitmap.getWidth());
        assertEquals(PICKED, CLUBOC_mark_Utils.selectedImageUri);

        CLUBOC_MainActivity main = Robolectric.buildActivity(CLUBOC_MainActivity.class).setup().get();
        // My work opens CLUBOC_MyWork and finishes the start screen, and back from a fresh start
        // screen leads to the chooser.
        main.findViewById(R.id.myWork).performClick();
        next(CLUBOC_MyWork.class);
        assertTrue(main.isFinishing());
        main = Robolectric.buildActivity(CLUBOC_MainActivity.class).setup().get();
        main.onBackPressed();
        next(CLUBOC_StartActivity_Main.class);
    }

    /**
     * The repeat flow up to its editor, with the whole picture cropped, after the editor's start.
     */
    static CLUBOC_EditorActivity editor(Bitmap picture) throws Exception {
        cropForRepeat(picture).findViewById(R.id.btnCrop).performClick();
        CLUBOC_EditorActivity editor = next(CLUBOC_EditorActivity.class);
        // The 600 ms idle lets the editor finish its delayed setup before a test touches its view.
        idle(600);
        return editor;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass is
        // not found. The unchecked cast fails with ClassCastException only where the caller
        // assigns the result.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    static Bitmap render(View view) {
        // The view must be laid out, because createBitmap rejects a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Blue, with a red square in its top-left corner: the frame in its middle holds no red but
     * where the picture repeats into it.
     */
    static Bitmap cornered() {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(BLUE);
        Canvas canvas = new Canvas(picture);
        // The clip limits drawColor to the 40x20 corner.
        canvas.clipRect(0, 0, 40, 20);
        canvas.drawColor(RED);
        return picture;
    }

    /**
     * Compares exact colours, so blended pixels do not count; it stops at the first match.
     */
    static boolean holds(Bitmap bitmap, int color) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void editorRepeatsTheCropZoomingAndItsQuadCornersDrag() throws Exception {
        CLUBOC_WindowView view = (CLUBOC_WindowView) editor(cornered()).findViewById(R.id.vieee);
        Bitmap preview = render(view);
        assertTrue(holds(preview, RED));
        // Two renders in a row differ, so the preview changes from one draw to the next.
        assertFalse(preview.sameAs(render(view)));

        CLUBOC_CanvasPath quad = field(view, "outerQuad");
        List<CLUBOC_CanvasPath> quads = field(view, "listPath");
        // The points are copied because the quad's own PointFs change in place during the drag.
        PointF topLeft = new PointF(quad.topLeft.x, quad.topLeft.y);
        PointF[] others = {new PointF(quad.topRight.x, quad.topRight.y), new PointF(quad.bottomRight.x, quad.bottomRight.y),
                new PointF(quad.bottomLeft.x, quad.bottomLeft.y)};
        PointF inner = new PointF(quads.get(1).topLeft.x, quads.get(1).topLeft.y);
        // Moving only the outer top-left corner by (-20, -10) must leave the other three corners
        // where they were and must move the inner quad at index 1.
        drag(view, topLeft.x, topLeft.y, topLeft.x - 20, topLeft.y - 10);
        assertEquals(new PointF(topLeft.x - 20, topLeft.y - 10), quad.topLeft);
        assertArrayEquals(others, new PointF[]{quad.topRight, quad.bottomRight, quad.bottomLeft});
        assertNotEquals(inner, quads.get(1).topLeft);
    }

    @Test
    public void eachShapeButtonFramesItsShapeWhichDragsAndResizes() throws Exception {
        CLUBOC_EditorActivity editor = editor(cornered());
        CLUBOC_WindowView view = (CLUBOC_WindowView) editor.findViewById(R.id.vieee);
        // The buttons are listed in the order of shape codes 1 to 9 passed to DrawShape.
        int[] buttons = {R.id.iv_heart, R.id.iv_circle, R.id.iv_bricks, R.id.iv_oval, R.id.iv_triangle, R.id.iv_rectangle,
                R.id.imagehexagonal, R.id.imagepentagonal, R.id.imageSquare};
        // The expected frame is the picture rect halved around its centre and truncated to ints:
        // (0, 0, 400, 200) gives (100, 50, 300, 150).
        RectF half = new RectF((RectF) field(view, "rectf"));
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f, half.centerX(), half.centerY());
        matrix.mapRect(half);
        Rect first = new Rect((int) half.left, (int) half.top, (int) half.right, (int) half.bottom);
        for (int code = 1; code <= 9; code++) {
            editor.findViewById(buttons[code - 1]).performClick();
            CLUBOC_CanvasShape shape = field(view, "outerShape");
            // The paths are compared as points approximated at 1 px, within 0.01.
            assertArrayEquals(CLUBOC_AnimationRect.DrawShape(code, first).approximate(1f), shape.path().approximate(1f), 0.01f);
        }

        CLUBOC_CanvasShape shape = field(view, "outerShape");
        RectF before = new RectF(shape.rect());
        // A drag from the centre moves the shape by (6, 4) and keeps its width.
        drag(view, before.centerX(), before.centerY(), before.centerX() + 6, before.centerY() + 4);
        assertEquals(before.left + 6, shape.rect().left, 0.01f);
        assertEquals(before.width(), shape.rect().width(), 0.01f);
        // A drag from the bottom-right corner resizes the shape instead of moving it.
        drag(view, shape.rect().right, shape.rect().bottom, shape.rect().right + 8, shape.rect().bottom + 8);
        assertTrue(shape.rect().width() > before.width() + 8);
        // After the move and the resize the shape still shows the repeated red corner.
        assertTrue(holds(render(view), RED));
    }

    @Test
    public void saveWritesA14FrameGifOfTheRepeatAndOpensTheShareScreenOnIt() throws Exception {
        CLUBOC_WindowView view = (CLUBOC_WindowView) editor(cornered()).findViewById(R.id.vieee);
        RectF frame = ((CLUBOC_CanvasPath) field(view, "outerQuad")).rect();
        RectF picture = field(view, "rectf");
        // The frame moved from the middle to the picture's top-left corner.
        drag(view, frame.centerX(), frame.centerY(), frame.centerX() + picture.left + 1 - frame.left,
                frame.centerY() + picture.top + 1 - frame.top);
        view.getRootView().findViewById(R.id.btnSave).performClick();
        // The cycle ends where it began, so the preview now shows what the first frame holds.
        Bitmap preview = render(view);
        // The idle lets the save finish and the share screen start.
        idle(100);
        CLUBOC_ShareActivity share = next(CLUBOC_ShareActivity.class);
        File gif = new File(share.getIntent().getStringExtra("Imagepath"));
        // The GIF is written to the "Make Me Slim" folder in external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Make Me Slim"), gif.getParentFile());

        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(gif));
        // 14 frames. GIF delays are in hundredths of a second, so "15" is 150 ms per frame.
        assertEquals(14, reader.getNumImages(true));
        IIOMetadataNode metadata = (IIOMetadataNode) reader.getImageMetadata(0).getAsTree("javax_imageio_gif_image_1.0");
        assertEquals("15", ((IIOMetadataNode) metadata.getElementsByTagName("GraphicControlExtension").item(0))
                .getAttribute("delayTime"));
        byte[] loops = (byte[]) ((IIOMetadataNode) metadata.getElementsByTagName("ApplicationExtension").item(0)).getUserObject();
        // The loop count is little-endian in bytes 1 and 2 of the looping application extension; 0
        // means it loops forever.
        assertEquals(0, loops[1] | loops[2] << 8);
        BufferedImage first = reader.read(0);
        assertEquals(view.getWidth(), first.getWidth());
        // A frame is as wide as the view, with its height scaled by the crop's aspect: a 200x100
        // crop in a 400-wide view gives 200, within 1 for rounding.
        assertEquals(frame.height() * view.getWidth() / frame.width(), first.getHeight(), 1);
        // The frame is centred vertically in the view, so row y of the GIF matches row top + y of
        // the preview.
        int top = (view.getHeight() - first.getHeight()) / 2, unlike = 0;
        boolean red = false;
        for (int y = 0; y < first.getHeight(); y++) {
            for (int x = 0; x < first.getWidth(); x++) {
                // Only the picture's blue and red, and their blends at the copies' edges.
                int rgb = first.getRGB(x, y);
                assertTrue((rgb >> 8 & 0xff) < 16);
                red |= rgb == RED;
                // Counts pixels where red outweighs blue in the GIF but not in the preview, or the
                // other way round; fewer than 1 in 100 may differ.
                unlike += (rgb >> 16 & 0xff) > (rgb & 0xff) == (Color.red(preview.getPixel(x, top + y)) > Color.blue(preview.getPixel(x, top + y))) ? 0 : 1;
            }
        }
        assertTrue(red);
        assertTrue(unlike < first.getWidth() * first.getHeight() / 100);

        // The first broadcast announces the GIF by its file provider URI, with the space in the
        // folder name encoded.
        Intent announced = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.hardware.action.NEW_PICTURE", announced.getAction());
        assertEquals(Uri.parse("content://com.solriza.makemeslim.fileprovider/external_files/Make%20Me%20Slim/" + gif.getName()),
                announced.getData());
    }

    @Test
    public void editorKeepsTheCropWhenItsCopyCannotBeWrittenAndStaysWhenTheGifCannotBe() throws Exception {
        cropForRepeat(cornered()).findViewById(R.id.btnCrop).performClick();
        // A file stands where the app's files folder and the works folder would be.
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // With a file standing at the files dir's path, the editor's copy of the crop cannot be
        // written there.
        files.delete();
        assertTrue(files.createNewFile());
        // A file with the works folder's name keeps the GIF from being written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Make Me Slim").createNewFile());
        CLUBOC_EditorActivity editor = next(CLUBOC_EditorActivity.class);
        idle(600);
        View view = editor.findViewById(R.id.vieee);
        // The next layout pass, as any on a device, takes the copy in place of the crop.
        view.requestLayout();
        idle(100);
        // The editor still shows the crop's red.
        assertTrue(holds(render(view), RED));

        // Cleared first, so a null nextStarted proves that saving started nothing.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        editor.findViewById(R.id.btnSave).performClick();
        idle(100);
        assertNull(nextStarted());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void shareScreenSharesTheGifDeletesItOnYesKeepsItOnNoAndGoesBack() throws Exception {
        CLUBOC_EditorActivity editor = editor(cornered());
        editor.findViewById(R.id.btnSave).performClick();
        idle(100);
        CLUBOC_ShareActivity share = next(CLUBOC_ShareActivity.class);
        File gif = new File(share.getIntent().getStringExtra("Imagepath"));
        share.findViewById(R.id.btn_share).performClick();
        Intent sent = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", sent.getType());
        assertEquals(Uri.fromFile(gif), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.btn_delete).performClick();
        // Answering No keeps the file.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertTrue(gif.exists());
        // A second share screen built on the same intent takes a wake lock, and pausing it
        // releases that lock.
        ActivityController<CLUBOC_ShareActivity> again = Robolectric.buildActivity(CLUBOC_ShareActivity.class, share.getIntent()).setup();
        PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
        again.pause();
        assertFalse(screenOn.isHeld());
        again.get().onBackPressed();
        next(CLUBOC_MainActivity.class);

        share.findViewById(R.id.btn_delete).performClick();
        // Answering Yes deletes the file and goes to the repeat start screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(gif.exists());
        next(CLUBOC_MainActivity.class);
    }

    /**
     * Three GIFs in the works folder, and the repeat start's "my work" opened on them.
     */
    private static CLUBOC_MyWork myWork() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Make Me Slim");
        // Each GIF is one plain colour, so the three files differ.
        gif(new File(folder, "1.gif"), RED);
        gif(new File(folder, "2.gif"), GREEN);
        gif(new File(folder, "3.gif"), BLUE);
        CLUBOC_MainActivity main = Robolectric.buildActivity(CLUBOC_MainActivity.class).setup().get();
        main.findViewById(R.id.myWork).performClick();
        return next(CLUBOC_MyWork.class);
    }

    @Test
    public void myWorkGridsTheGifsAndOpensTheTappedOne() throws Exception {
        CLUBOC_MyWork work = myWork();
        GridView grid = (GridView) work.findViewById(R.id.WorkImageGrid);
        assertEquals(3, grid.getAdapter().getCount());
        ImageView cell = (ImageView) grid.getChildAt(2).findViewById(R.id.gridImage);
        // The cell loads off the main thread, so each round idles the main looper 50 ms and sleeps
        // 20 ms of real time, for at most 100 rounds.
        for (int i = 0; i < 100 && cell.getDrawable() == null; i++) {
            idle(50);
            Thread.sleep(20);
        }
        assertNotNull(cell.getDrawable());

        grid.performItemClick(grid.getChildAt(2), 2, 2);
        CLUBOC_ShowMyWork viewer = next(CLUBOC_ShowMyWork.class);
        // Tapping stores the tapped path in the static resFile; the viewer's counter is 1-based,
        // so index 2 shows "3".
        assertEquals(CLUBOC_MyWork.imagePaths.get(2), CLUBOC_MyWork.resFile.getPath());
        assertEquals("3", ((TextView) viewer.findViewById(R.id.txtCurPo)).getText().toString());
        // Back from my work goes to the repeat start screen.
        work.onBackPressed();
        next(CLUBOC_MainActivity.class);
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void workViewerStopsLeftAtTheFirstWrapsRightSharesAndDeletes() throws Exception {
        CLUBOC_MyWork work = myWork();
        GridView grid = (GridView) work.findViewById(R.id.WorkImageGrid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        CLUBOC_ShowMyWork viewer = next(CLUBOC_ShowMyWork.class);
        int screenWidth = viewer.getWindow().getDecorView().getWidth();
        for (int id : new int[]{R.id.left, R.id.right, R.id.shareMe, R.id.deleteMy}) {
            View button = viewer.findViewById(id);
            int[] at = new int[2];
            button.getLocationOnScreen(at);
            assertTrue(button.getWidth() > 0 && at[0] + button.getWidth() <= screenWidth);
        }
        // The portrait GIF fits the square frame of the screen's width.
        assertEquals(screenWidth, viewer.findViewById(R.id.iv_Gif1).getLayoutParams().height);
        TextView counter = (TextView) viewer.findViewById(R.id.txtCurPo);
        assertEquals("3", ((TextView) viewer.findViewById(R.id.txtTotal)).getText().toString());
        String[] seen = new String[5];
        // Left at the first GIF stays on 1, and right after the third wraps to 1.
        int[] clicks = {R.id.left, R.id.right, R.id.right, R.id.right, R.id.right};
        for (int i = 0; i < clicks.length; i++) {
            viewer.findViewById(clicks[i]).performClick();
            seen[i] = counter.getText().toString();
        }
        assertArrayEquals(new String[]{"1", "2", "3", "1", "2"}, seen);

        viewer.findViewById(R.id.shareMe).performClick();
        Intent sent = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The clicks end on GIF 2, so share and delete act on index 1.
        File second = new File(CLUBOC_MyWork.imagePaths.get(1));
        assertEquals(Uri.fromFile(second), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        viewer.findViewById(R.id.deleteMy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(second.exists());
        // After deleting, the viewer returns to the my-work grid.
        next(CLUBOC_MyWork.class);
    }
}
