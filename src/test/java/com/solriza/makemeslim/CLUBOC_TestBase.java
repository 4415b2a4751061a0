package com.solriza.makemeslim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.solriza.makemeslim.gpuimage.CLUBOC_AnimatedGifEncoder;
import com.solriza.makemeslim.util.CLUBOC_mark_Utils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * Runs the app in Robolectric with the parts a device has and the app doesn't: Android's own
 * MediaStore.Images.Media.getBitmap and a media store that serves one picked picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CLUBOC_TestBase.MediaShadow.class)
public abstract class CLUBOC_TestBase {

    static final Uri PICKED = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
    static final int RED = Color.RED, GREEN = Color.GREEN, BLUE = Color.BLUE, YELLOW = Color.YELLOW;

    /**
     * Decodes the Uri's stream as Android does; Robolectric's own gives a blank 100x100 picture.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaShadow {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            InputStream in = resolver.openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        }
    }

    /**
     * The device's media store, holding the one picture file that a test picks or the camera shoots.
     */
    public static class MediaProvider extends ContentProvider {
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picture.getAbsolutePath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * The scan that Android asks for when a file Uri goes to the camera: the file becomes the
         * store's picture.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            picture = new File(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, PICKED);
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void resetSharedState() throws Exception {
        CLUBOC_MainActivity.select_bitmap = null;
        CLUBOC_StartActivity.select_bitmap = null;
        CLUBOC_Utils.selected = null;
        CLUBOC_Utils.IS_FROM_REPEAT = false;
        CLUBOC_Utils.IS_FROM_SLIMEBODY = false;
        CLUBOC_mark_Utils.selectedImageUri = null;
        CLUBOC_mark_Utils.Cropbitmap = null;
        // Each test gets a new storage folder; FileProvider keeps the old one's roots.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Background work runs at once, so that it doesn't race the main thread's animation.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Asserts that the next screen started is the given one and starts it as Android would.
     */
    static <T extends Activity> T next(Class<T> screen) {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(100);
        return activity;
    }

    /**
     * A picture of four coloured quarters: red, green on top, blue, yellow below.
     */
    static Bitmap quarters(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colors = {RED, GREEN, BLUE, YELLOW};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i % 2 * width / 2f, i / 2 * height / 2f, (i % 2 + 1) * width / 2f, (i / 2 + 1) * height / 2f, paint);
        }
        return bitmap;
    }

    static File write(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(format, 100, out);
        out.close();
        return file;
    }

    /**
     * Puts the picture in the media store, as the gallery would, and returns its Uri.
     */
    static Uri inGallery(Bitmap bitmap) throws IOException {
        MediaProvider.picture = write(bitmap, new File(Environment.getExternalStorageDirectory(), "DCIM/picked.png"),
                Bitmap.CompressFormat.PNG);
        return PICKED;
    }

    /**
     * Where a picture of the given size sits when fitted in the middle of the view.
     */
    static RectF fitted(View view, int width, int height) {
        float scale = Math.min(view.getWidth() / (float) width, view.getHeight() / (float) height);
        float left = (view.getWidth() - width * scale) / 2, top = (view.getHeight() - height * scale) / 2;
        return new RectF(left, top, left + width * scale, top + height * scale);
    }

    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /**
     * Answers the screen's gallery chooser with the picture, as the gallery would.
     */
    static void pickFromGallery(Activity screen, Bitmap picture) throws IOException {
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(inGallery(picture)));
    }

    /**
     * The slim flow up to its crop screen: the slim start's gallery pick.
     */
    static CLUBOC_CropImage cropForSlim(Bitmap picture) throws IOException {
        CLUBOC_StartActivity start = Robolectric.buildActivity(CLUBOC_StartActivity.class).setup().get();
        start.findViewById(R.id.imgGalleryBtn).performClick();
        pickFromGallery(start, picture);
        return next(CLUBOC_CropImage.class);
    }

    /**
     * The repeat flow up to its crop screen: the repeat start's pick.
     */
    static CLUBOC_CropImage cropForRepeat(Bitmap picture) throws IOException {
        CLUBOC_MainActivity main = Robolectric.buildActivity(CLUBOC_MainActivity.class).setup().get();
        main.findViewById(R.id.start).performClick();
        pickFromGallery(main, picture);
        return next(CLUBOC_CropImage.class);
    }

    static Bitmap shown(Activity screen, int imageViewId) {
        return shown(screen.findViewById(imageViewId));
    }

    static Bitmap shown(View imageView) {
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    /**
     * A one-frame portrait GIF of one colour, written by the app's own GIF writer.
     */
    static File gif(File file, int color) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap frame = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        frame.eraseColor(color);
        CLUBOC_AnimatedGifEncoder encoder = new CLUBOC_AnimatedGifEncoder();
        encoder.start(new FileOutputStream(file));
        encoder.addFrame(frame);
        encoder.finish();
        return file;
    }
}
