/*
 * Lets the user take a photo with the camera or pick one from the gallery, loads it into the
 * shared CLUBOC_Utils fields and opens CLUBOC_CropImage. onCreate prepares the font, screen size,
 * temp file and image loader in shared fields, then asks for permissions. The camera listener
 * stores the output URI in a field that onActivityResult reads back, so a capture must go through
 * that listener first. The EXIF helpers decode a file downsampled to the screen, rotate landscape
 * images and write the result to mFileTemp.
 */
package com.solriza.makemeslim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CLUBOC_StartActivity extends Activity {

	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Set in onCreate; rotateImage writes its output here.
	 */
	public static File mFileTemp;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	public static final int RESULT_FROM_CAMERA = 99, RESULT_FROM_GALLERY = 98;

	File[] listFile;

	public static Uri selectedImageUri = null;
	private Uri outPutfileUri;
	private Uri cemera_imgPath;
	public static Bitmap select_bitmap;
	ImageView btnCamera, btnGallery, btnMyCreation;

	DisplayImageOptions options;

	/**
	 * Filled by getFromSdcard and never cleared, so entries accumulate across calls.
	 */
	ArrayList<String> filePaths = new ArrayList<String>();


	private int mImageHeight;
	private int mImageWidth;

	String timeStamp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.cluboc_activity_start_slim);

		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// Computed once, so each capture during this activity instance uses the same file name.
		timeStamp = sdf.format(new Date());

		initImageLoader(getApplicationContext());

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(0)
				.showImageForEmptyUri(-16711936)
				.showImageOnFail(-16777216).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// Font path
		String fontPath = "font/font.ttf";

		// Loading Font Face
		CLUBOC_Utils.tf = Typeface.createFromAsset(getAssets(), fontPath);

		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// With storage mounted the temp file goes under Android/data/<package> on external
			// storage, otherwise in the internal files directory.
			mFileTemp = new File(Environment.getExternalStorageDirectory()+"/Android/data/"+getPackageName(), TEMP_PHOTO_FILE_NAME);
		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}

		if (!mFileTemp.getParentFile().exists()) {
			mFileTemp.getParentFile().mkdirs();
		}

		// Screen resolution

		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screen size is stored for rotateImage, which downsamples to these bounds.
		CLUBOC_Utils.h = metrics.heightPixels;
		CLUBOC_Utils.w = metrics.widthPixels;

		btnCamera = (ImageView) findViewById(R.id.imgCameraBtn);
		btnGallery = (ImageView) findViewById(R.id.imgGalleryBtn);
		btnMyCreation = (ImageView) findViewById(R.id.imgMyCreationBtn);

		popuplayout_main();

		btnCamera.setOnClickListener(onclickbtnCamera);
		btnGallery.setOnClickListener(onclickbtnGallery);
		btnMyCreation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent  in=new Intent(CLUBOC_StartActivity.this,CLUBOC_MyCreationGridActivity.class);
				startActivity(in);
				finish();
			}
		});

		String[] PERMISSIONS = {android.Manifest.permission.INTERNET, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.WAKE_LOCK, android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.ACCESS_NETWORK_STATE,
				android.Manifest.permission.CAMERA};

		if(!hasPermissions(this, PERMISSIONS)){
			// Request code 1 asks for every listed permission at once whenever any one is missing.
			ActivityCompat.requestPermissions(this, PERMISSIONS, 1 );
		}
	}

	@Override
	public void onBackPressed() {

		Intent in = new Intent(CLUBOC_StartActivity.this, CLUBOC_StartActivity_Main.class);    //if u want to goto some other class then write the class name.

		// CLEAR_TASK with NEW_TASK empties the task, so the opened screen becomes its only
		// activity.
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(in);   //will goto THE class which we had mentioned above
		finish();


	}

	/**
	 * Returns false at the first permission not granted; below Android M, or with a null context
	 * or array, it returns true without checking.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
									final Intent intent) {


		// Only RESULT_OK with one of the two request codes does anything; a cancelled pick leaves
		// this screen open.
		if (resultCode == RESULT_OK && requestCode == RESULT_FROM_CAMERA) {
			try {

				// With EXTRA_OUTPUT set the camera returns no data, so the image is read from the
				// URI saved by the camera listener; this local shadows the static field of the
				// same name.
				Uri selectedImageUri = outPutfileUri;
				Log.e("uri-:", String.valueOf(selectedImageUri));

				cemera_imgPath = selectedImageUri;
				CLUBOC_Utils.selected = MediaStore.Images.Media.getBitmap(
						getContentResolver(), selectedImageUri);
				CLUBOC_Utils.selectedImageBitmap = select_bitmap;

				CLUBOC_Utils.IS_FROM_SLIMEBODY = true;
				CLUBOC_Utils.IS_FROM_REPEAT = false;

			} catch (Exception e) {
				// If loading fails, the error is logged and no crop screen opens.
				e.printStackTrace();
				return;
			}

			Intent in = new Intent(CLUBOC_StartActivity.this,
					CLUBOC_CropImage.class);
			startActivity(in);
			finish();

		} else if (resultCode == RESULT_OK && requestCode == RESULT_FROM_GALLERY) {
			// Gallery results carry the picked image URI in the intent data; it is kept both here
			// and in CLUBOC_Utils.
			selectedImageUri = intent.getData(); // Get from Gallery Uri

			CLUBOC_Utils.selectedImageUri = selectedImageUri;

			try {
				// Load selected photo from gallery
				select_bitmap = MediaStore.Images.Media.getBitmap(
						getContentResolver(), intent.getData());

				CLUBOC_Utils.selected = select_bitmap;
				CLUBOC_Utils.selectedImageBitmap = select_bitmap;

				mImageHeight = select_bitmap.getHeight();
				mImageWidth = select_bitmap.getWidth();

				CLUBOC_Utils.IS_FROM_SLIMEBODY = true;
				CLUBOC_Utils.IS_FROM_REPEAT = false;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}

			Intent in = new Intent(CLUBOC_StartActivity.this,
					CLUBOC_CropImage.class);
			startActivity(in);
			finish();

		}

	}

	private String getRightAngleImage(final String photoPath) {
		try {
			ExifInterface ei = new ExifInterface(photoPath);
			int degree;
			int orientation = ei.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, 1);
			// Undefined and normal map to 0, the three rotations to their angle, and every other
			// EXIF value, including the flipped ones, falls to 90.
			switch (orientation) {
				case ExifInterface.ORIENTATION_UNDEFINED:
				case ExifInterface.ORIENTATION_NORMAL:
					degree = 0;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				default:
					degree = 90;
			}

			// Returns the original path on success; errors show a toast and yield null.
			return rotateImage(degree, photoPath);
		} catch (final Exception e) {
			Toast.makeText(this, "Error getting image, try again",
					Toast.LENGTH_LONG).show();
		}

		return null;
	}

	private String rotateImage(final int degree, final String imagePath) {

		// Zero or less skips rotation, but the file is still downsampled and rewritten to
		// mFileTemp as JPEG.
		if (degree <= 0) {
			try {

				BitmapFactory.Options mBitmapOptions = new BitmapFactory.Options();
				mBitmapOptions.inJustDecodeBounds = true;
				// This pass only reads the bounds into the options, which calculateInSampleSize
				// compares with the screen width and the height minus 100 before the real decode.
				BitmapFactory.decodeFile(imagePath, mBitmapOptions);

				mBitmapOptions.inSampleSize = CLUBOC_EditorActivity.calculateInSampleSize(mBitmapOptions, CLUBOC_Utils.w, CLUBOC_Utils.h - 100);
				mBitmapOptions.inJustDecodeBounds = false;
				Bitmap b = BitmapFactory.decodeFile(imagePath, mBitmapOptions);

				FileOutputStream out = new FileOutputStream(mFileTemp);
				b.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
				return imagePath;
			} catch (Exception e) {
				Toast.makeText(this, "Error getting image, try again",
						Toast.LENGTH_LONG).show();
			}
			return null;
		}
		try {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);

			options.inSampleSize = CLUBOC_EditorActivity.calculateInSampleSize(options, CLUBOC_Utils.w, CLUBOC_Utils.h - 100);
			options.inJustDecodeBounds = false;
			Bitmap b1 = BitmapFactory.decodeFile(imagePath, options);

			FileOutputStream sampledOut = new FileOutputStream(mFileTemp);
			b1.compress(Bitmap.CompressFormat.JPEG, 100, sampledOut);

			Matrix matrix = new Matrix();

			// Only landscape images are rotated
			if (b1.getWidth() > b1.getHeight()) {
				matrix.setRotate(degree);
				b1 = Bitmap.createBitmap(b1, 0, 0, b1.getWidth(), b1.getHeight(), matrix, true);
			}
			FileOutputStream tempOut = new FileOutputStream(
					mFileTemp.getAbsolutePath());

			// For "/dcim/photo.JPG" the filename is "photo.JPG" and ext is "JPG", which matches
			// case-insensitively; a name without a dot gives the whole name as ext, so neither
			// branch writes.
			String filename = imagePath.substring(imagePath.lastIndexOf("/") + 1);
			String ext = filename.substring(filename.lastIndexOf(".") + 1);
			FileOutputStream out = new FileOutputStream(mFileTemp);
			if (ext.equalsIgnoreCase("png")) {
				b1.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else if (ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("jpg")) {
				b1.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}

			tempOut.flush();
			tempOut.close();
			// The input path is returned, not mFileTemp, which holds the processed image.
			return imagePath;
		} catch (final Exception e) {
			Toast.makeText(this, "Error getting image, try again" + e,
					Toast.LENGTH_LONG).show();

		}
		return null;
	}

	// Get My Creation Photos
	public ArrayList<String> getFromSdcard() {
		File file = new File(Environment.getExternalStorageDirectory(),
				getResources().getString(R.string.app_name));

		// If the folder named after the app is missing, the list is returned as it was.
		if (file.isDirectory()) {
			listFile = file.listFiles();

			// Walks the array backwards, so the last entry from listFiles comes first;
			// File.listFiles guarantees no particular order.
			for (int i = listFile.length - 1; i >= 0; i--) {
				filePaths.add(listFile[i].getAbsolutePath());
			}
		}
		return filePaths;
	}

	public static void initImageLoader(Context context) {
		// Loader threads run at priority NORM_PRIORITY - 2 = 3, tasks run newest first (LIFO),
		// disc-cache files are named by the MD5 of the image URI, and the memory cache holds one
		// size per image.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	View.OnClickListener onclickbtnCamera = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String Imagename = "MyCapture_"+timeStamp+".jpg";
			File file = new File(Environment.getExternalStorageDirectory(),Imagename);

			outPutfileUri = Uri.fromFile(file);
			mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			mIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, outPutfileUri);

			startActivityForResult(mIntent, RESULT_FROM_CAMERA);
		}
	};

	View.OnClickListener onclickbtnGallery = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// A titled chooser wraps ACTION_PICK on external images; the result returns with code
			// 98.
			startActivityForResult(
					Intent.createChooser(intent,
							getString(R.string.select_open_source_title)),
					RESULT_FROM_GALLERY);
		}
	};

	void popuplayout_main() {

		// All three buttons scale the 1080x1920 design the same way: on 720x1280 each is
		// 720*473/1080 = 315 by 1280*193/1920 = 128 pixels, while the margins stay in raw pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels * 473 / 1080,
				getResources().getDisplayMetrics().heightPixels * 193 / 1920);
		params.setMargins(0, 30, 0, 10);
		btnCamera.setLayoutParams(params);

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels * 473 / 1080,
				getResources().getDisplayMetrics().heightPixels * 193 / 1920);
		params1.setMargins(0, 10, 0, 10);
		btnGallery.setLayoutParams(params1);

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels * 473 / 1080,
				getResources().getDisplayMetrics().heightPixels * 193 / 1920);
		params2.setMargins(0, 10, 0, 10);
		btnMyCreation.setLayoutParams(params2);

	}

}
