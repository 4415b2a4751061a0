/*
 * Walks the slim flow screen by screen: the start screen's camera and gallery picks, the crop
 * screen, the slim screen with its seek bar, the result screen's save, share and slim-again, and
 * the saved-pictures grid. Each step takes the next started intent and builds that activity with
 * the base class's next, so the app's static picture fields carry the picture between screens.
 * Pictures are split into four coloured quarters, which lets a crop or slim be checked by its size
 * and its corner colours.
 */
package com.solriza.makemeslim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.SeekBar;

import com.solriza.makemeslim.cropper_new.CLUBOC_CropImageView;
import com.solriza.makemeslim.util.CLUBOC_mark_Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.util.Arrays;

public class CLUBOC_SlimFlowTest extends CLUBOC_TestBase {

    @Test
    public void slimStartSendsACameraShotOrAGalleryPickToTheCropScreen() throws Exception {
        CLUBOC_StartActivity start = Robolectric.buildActivity(CLUBOC_StartActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(start).getLastRequestedPermission();
        // Setting up the start screen asks for permissions, and the camera must be among them.
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));

        start.findViewById(R.id.imgCameraBtn).performClick();
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Android hands the camera the media store's Uri of the app's output file.
        assertEquals(PICKED, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The JPEG goes into the file that the media store now serves; the base provider's call
        // set it when Android scanned the camera's output Uri.
        write(quarters(40, 20), MediaProvider.picture, Bitmap.CompressFormat.JPEG);
        // The camera answers with an empty intent, so the picture can only be read through the
        // output Uri the screen handed out.
        shadowOf(start).receiveResult(camera, Activity.RESULT_OK, new Intent());
        next(CLUBOC_CropImage.class);
        assertEquals(40, CLUBOC_Utils.selected.getWidth());
        // The camera path marks the slim flow as the one in use.
        assertTrue(CLUBOC_Utils.IS_FROM_SLIMEBODY);

        start = Robolectric.buildActivity(CLUBOC_StartActivity.class).setup().get();
        start.findViewById(R.id.imgGalleryBtn).performClick();
        pickFromGallery(start, quarters(60, 30));
        next(CLUBOC_CropImage.class);
        assertEquals(60, CLUBOC_Utils.selected.getWidth());
        assertEquals(PICKED, CLUBOC_Utils.selectedImageUri);

        start = Robolectric.buildActivity(CLUBOC_StartActivity.class).setup().get();
        // Opening the saved-pictures grid finishes the start screen, while going back from it
        // opens StartActivity_Main.
        start.findViewById(R.id.imgMyCreationBtn).performClick();
        next(CLUBOC_MyCreationGridActivity.class);
        assertTrue(start.isFinishing());
        start = Robolectric.buildActivity(CLUBOC_StartActivity.class).setup().get();
        start.onBackPressed();
        next(CLUBOC_StartActivity_Main.class);
    }

    @Test
    public void aCancelledPickOrAShotOrPickThatCannotBeReadOpensNoCropScreen() {
        CLUBOC_StartActivity start = Robolectric.buildActivity(CLUBOC_StartActivity.class).setup().get();
        start.findViewById(R.id.imgGalleryBtn).performClick();
        Intent chooser = nextStarted();
        // The chooser was just taken, and clearing the list makes sure that any later start comes
        // from the result alone.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(start).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(nextStarted());

        // The camera answers a start screen made anew, which has lost the output file's Uri.
        start = Robolectric.buildActivity(CLUBOC_StartActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The camera's request code is delivered straight to onActivityResult, since this new
        // screen never started the camera.
        shadowOf(start).callOnActivityResult(CLUBOC_StartActivity.RESULT_FROM_CAMERA, Activity.RESULT_OK, new Intent());
        assertNull(nextStarted());

        // The store now points at a file that does not exist, so the picked Uri cannot be decoded
        // and no crop screen may follow.
        MediaProvider.picture = new File(Environment.getExternalStorageDirectory(), "DCIM/gone.png");
        CLUBOC_MainActivity main = Robolectric.buildActivity(CLUBOC_MainActivity.class).setup().get();
        main.findViewById(R.id.start).performClick();
        Intent pick = nextStarted();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICKED));
        assertNull(nextStarted());
    }

    @Test
    public void cropSendsOnOnlyTheFramedPartOfThisFlowsPick() throws Exception {
        // In the repeat flow, a crop with the frame untouched sends the whole 80-wide picture to
        // the editor.
        CLUBOC_CropImage crop = cropForRepeat(quarters(80, 40));
        crop.findViewById(R.id.btnCrop).performClick();
        assertEquals(CLUBOC_EditorActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(80, CLUBOC_mark_Utils.Cropbitmap.getWidth());

        crop = cropForSlim(quarters(400, 200));
        // A second crop screen is driven through its lifecycle to check the wake lock: pausing
        // releases it and resuming takes it again.
        ActivityController<CLUBOC_CropImage> shown = Robolectric.buildActivity(CLUBOC_CropImage.class).setup();
        PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
        shown.pause();
        assertFalse(screenOn.isHeld());
        shown.resume();
        assertTrue(screenOn.isHeld());
        CLUBOC_CropImageView view = (CLUBOC_CropImageView) crop.findViewById(R.id.CropImageView);
        RectF picture = fitted(view, 400, 200);
        // Pulling the top-left corner to the centre frames the bottom-right quarter of 400x200,
        // which is 200x100 and yellow at both tested corners, allowing a pixel of rounding.
        drag(view, picture.left, picture.top, picture.centerX(), picture.centerY());
        crop.findViewById(R.id.btnCrop).performClick();
        next(CLUBOC_SlimTrimActivityNew.class);
        Bitmap cropped = CLUBOC_mark_Utils.Cropbitmap;
        assertEquals(200, cropped.getWidth(), 1);
        assertEquals(100, cropped.getHeight(), 1);
        for (int[] at : new int[][]{{1, 1}, {cropped.getWidth() - 1, cropped.getHeight() - 1}}) {
            assertEquals(YELLOW, cropped.getPixel(at[0], at[1]));
        }
        // Back from the slim flow's crop screen leads to StartActivity_Main.
        crop.findViewById(R.id.btnBack).performClick();
        next(CLUBOC_StartActivity_Main.class);
    }

    /**
     * The slim flow from a picked picture, uncropped, slimmed by the given percent.
     */
    private static CLUBOC_ImageAction slimmed(int width, int height, int percent) throws Exception {
        CLUBOC_CropImage crop = cropForSlim(quarters(width, height));
        crop.findViewById(R.id.btnCrop).performClick();
        CLUBOC_SlimTrimActivityNew slim = next(CLUBOC_SlimTrimActivityNew.class);
        SeekBar bar = (SeekBar) slim.findViewById(R.id.sbSlim);
        // Moving to 20 first means the later move to percent, such as 0, arrives as a change;
        // SeekBar reports progress to its listener only when the value changes.
        bar.setProgress(20);
        bar.setProgress(percent);
        slim.findViewById(R.id.btnDone).performClick();
        // The slim screen must end with RESULT_OK before the result screen is started.
        assertEquals(Activity.RESULT_OK, shadowOf(slim).getResultCode());
        return next(CLUBOC_ImageAction.class);
    }

    @Test
    public void slimNarrowsThePictureByTheBarAndNoneLeavesIt() throws Exception {
        Bitmap result = shown(slimmed(300, 200, 20), R.id.imageView1);
        // A 20 percent slim takes 60 off the 300 width, leaving 240, while the height of 200 is
        // kept.
        assertEquals(240, result.getWidth());
        assertEquals(200, result.getHeight());
        result = shown(slimmed(300, 200, 0), R.id.imageView1);
        assertEquals(300, result.getWidth());
    }

    @Test
    public void saveWritesTheJpegAndShowsIt() throws Exception {
        CLUBOC_ImageAction action = slimmed(300, 200, 0);
        action.findViewById(R.id.btnSave).performClick();
        // Saving runs a task that then starts the screen showing the saved picture, so the main
        // looper is idled first.
        idle(100);
        CLUBOC_Show_My_Image show = next(CLUBOC_Show_My_Image.class);
        File saved = new File(show.getIntent().getStringExtra("imageID"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Make Me Slim Pictures"), saved.getParentFile());
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        // With inJustDecodeBounds, only the header is read, which gives the type and size without
        // decoding any pixels.
        jpeg.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), jpeg);
        assertEquals("image/jpeg", jpeg.outMimeType);
        assertEquals(300, jpeg.outWidth);
        assertEquals(200, jpeg.outHeight);
        Bitmap onScreen = shown(show, R.id.ivShowImage);
        assertEquals(300, onScreen.getWidth());
        // The point (60, 40) lies in the red 150x100 top-left quarter. JPEG is lossy, so red only
        // has to come within 16 of 255.
        assertTrue(Math.abs(android.graphics.Color.red(onScreen.getPixel(60, 40)) - 255) < 16);
    }

    @Test
    public void resultSlimsAgainSharesAndGoesBack() throws Exception {
        CLUBOC_ImageAction action = slimmed(300, 200, 0);
        action.findViewById(R.id.btnShare).performClick();
        // Sharing starts a chooser, and the actual share intent is wrapped in its EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(300, BitmapFactory.decodeFile(stream.getPath()).getWidth());

        // Slim-again starts the slim screen for a result, with the current 300-wide picture as the
        // selected one.
        action.findViewById(R.id.btnSlim).performClick();
        ShadowActivity.IntentForResult slim = shadowOf(action).getNextStartedActivityForResult();
        assertEquals(CLUBOC_SlimTrimActivityNew.class.getName(), slim.intent.getComponent().getClassName());
        assertEquals(300, CLUBOC_Utils.selected.getWidth());

        action = Robolectric.buildActivity(CLUBOC_ImageAction.class).setup().get();
        // Back from the result screen returns to StartActivity.
        action.onBackPressed();
        next(CLUBOC_StartActivity.class);
    }

    @Test
    public void myCreationListsSavedPicturesNewestFirstAndShowsTheTappedOne() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Make Me Slim Pictures");
        // The file names carry a timestamp, and the second name is the later one.
        File older = write(quarters(30, 20), new File(folder, "Image20260101_10_00_00.jpg"), Bitmap.CompressFormat.JPEG);
        File newer = write(quarters(40, 20), new File(folder, "Image20260102_10_00_00.jpg"), Bitmap.CompressFormat.JPEG);
        CLUBOC_StartActivity start = Robolectric.buildActivity(CLUBOC_StartActivity.class).setup().get();
        start.findViewById(R.id.imgMyCreationBtn).performClick();
        CLUBOC_MyCreationGridActivity creations = next(CLUBOC_MyCreationGridActivity.class);
        GridView grid = (GridView) creations.findViewById(R.id.gridMyCreation);
        assertEquals(2, grid.getAdapter().getCount());
        // The grid lists newest first, so the newer file is item 0 and the older one is at
        // position 1.
        assertEquals(newer.getPath(), grid.getAdapter().getItem(0));
        // The thumbnail at position 1 is 128 wide, whatever the saved picture's own width.
        assertEquals(128, shown(grid.getChildAt(1).findViewById(R.id.grid_item)).getWidth());

        // Tapping position 1 shows the older file at its full 30-pixel width, and back from the
        // grid returns to StartActivity.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        CLUBOC_Show_My_Image show = next(CLUBOC_Show_My_Image.class);
        assertEquals(older.getPath(), show.getIntent().getStringExtra("imageID"));
        assertEquals(30, shown(show, R.id.ivShowImage).getWidth());
        creations.onBackPressed();
        next(CLUBOC_StartActivity.class);
    }
}
