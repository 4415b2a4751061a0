/*
 * Shows one saved image or animation whose path comes in the "Imagepath" intent extra, centred and
 * sized to fit the screen, with back, share and delete actions. onCreate calls getBitmap on that
 * path only so that newResizer stores a fitted size in bitmapWidth and bitmapHeight. Those fields
 * then size the centred ImageView before Glide loads the file into it. Delete goes through a
 * confirmation dialog that sets fileToDelete before deleteImage reads it. Both deletion and back
 * return to CLUBOC_MainActivity with the activities above it cleared, and a full wake lock is held
 * from onResume to onPause.
 */
package com.solriza.makemeslim;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CLUBOC_ShareActivity extends Activity {
	int screenHeight;
	boolean isfrom=false;
	ImageView btn_delete;
	ImageView btn_share;
	ImageView iv_Gif;
	int screenWidth;
	/**
	 * Set by the dialog's yes handler just before deleteImage reads it; null until then.
	 */
	private File fileToDelete;
	private ImageView yes, no;
	/**
	 * Created in onCreate, acquired in onResume and released in onPause, so each acquire has one
	 * matching release.
	 */
	PowerManager.WakeLock wl;
	String path;
	/**
	 * Fitted display size, written only by newResizer; both stay 0 if getBitmap throws before
	 * resizing, and onCreate turns them into the ImageView's layout size.
	 */
	int bitmapWidth;
	int bitmapHeight;
	/**
	 * EXIF rotation set by getBitmap: 0, 90, 180 or 270.
	 */
	private int rotationDegrees;
	ImageView imageViewBack;
	ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cluboc_mark_activity_gif_share);

		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		// getBitmap, the share and delete handlers and the Glide load all read path, so every
		// later step depends on this extra.
		path=getIntent().getStringExtra("Imagepath");
		isfrom=getIntent().getBooleanExtra("isfrom",false);

		iv_Gif = (ImageView) findViewById(R.id.iv_Gif);
		btn_delete = (ImageView) findViewById(R.id.btn_delete);
		btn_share = (ImageView) findViewById(R.id.btn_share);
		imageViewBack = (ImageView) findViewById(R.id.btnEBack);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				"DoNjfdhotDimScreen");


		imageViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});



		DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// Must run after screenWidth and screenHeight are set, because getBitmap passes them to
		// newResizer as the bounding box; the returned bitmap is discarded and only the size it
		// leaves in bitmapWidth and bitmapHeight is used.
		try {
			getBitmap(path);
		} catch (IOException e) {
			e.printStackTrace();
		}

		RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(bitmapWidth,bitmapHeight);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv_Gif.setLayoutParams(param);


		btn_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				File resFile = new File(path);
				Intent shareIntent = new Intent(
						Intent.ACTION_SEND);
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(resFile));
				Log.e("ImageView", "share-path: " + Uri.fromFile(resFile));
				startActivity(Intent.createChooser(shareIntent,
						"Share via"));
			}
		});

		btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showAlter();
			}
		});


		// This is a case-sensitive substring test anywhere in the path: "a.jpg" loads as a still
		// bitmap, while "a.JPG" or "a.jpeg" takes the GIF branch; both request a screenWidth
		// square target.
		if(path.contains(".jpg")){
			Glide.with(this).load(Uri.fromFile(new File(path))).asBitmap().override(screenWidth, screenWidth).into(iv_Gif);

		}else {
			Glide.with(this).load(Uri.fromFile(new File(path))).asGif().override(screenWidth, screenWidth).into(iv_Gif);

		}

	}
	/**
	 * Only the yes button sets fileToDelete and calls deleteImage; no just closes the dialog.
	 */
	public void showAlter() {

		final Dialog dialog = new Dialog(CLUBOC_ShareActivity.this);
		dialog.setContentView(R.layout.cluboc_delete_alert);
		dialog.setTitle("Android Custom Dialog Box");

		final TextView text = (TextView) dialog.findViewById(R.id.delete_text);

		yes = (ImageView) dialog.findViewById(R.id.btn_yes);
		no = (ImageView) dialog.findViewById(R.id.btn_no);



		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				fileToDelete = new File(path);
				// The dialog is closed first because deleteImage finishes this activity.
				dialog.dismiss();
				deleteImage();

			}
		});

		dialog.show();
	}

	/**
	 * Deletes the file, ignoring the boolean result, then notifies the media system: from KitKat
	 * on it scans just that file's Uri, and earlier it sends MEDIA_MOUNTED for the whole external
	 * storage directory. It then reopens CLUBOC_MainActivity with CLEAR_TOP and finishes.
	 */
	void deleteImage() {
		fileToDelete.delete();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(fileToDelete);
			intent.setData(contentUri);
			sendBroadcast(intent);
		} else {
			sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_MOUNTED,
					Uri.parse("file://"
							+ Environment.getExternalStorageDirectory())));
		}
		Intent intent=new Intent(getApplicationContext(),CLUBOC_MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();

	}

	protected void onResume() {
		super.onResume();
		// This is acquired on every resume and released in onPause. The full wake lock keeps the
		// screen on and bright while held.
		wl.acquire();
	}

	protected void onPause() {
		super.onPause();
		// Pairs with the acquire in onResume so the screen may dim once this activity leaves the
		// foreground.
		wl.release();
	}



	@Override
	public void onBackPressed() {
		// super already finishes this activity; the intent then brings CLUBOC_MainActivity forward
		// with the activities above it cleared.
		super.onBackPressed();
		Intent intent=new Intent(this,CLUBOC_MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();

	}

	/**
	 * Deletes rows in the external video table whose DATA column equals absoluteFile exactly,
	 * passing the path as a bound selection argument.
	 */
	public void DeleteFromMediaStore(Context context, String absoluteFile) {
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?",new String[]{absoluteFile});
	}

	// Decodes the image downsampled and EXIF-rotated; newResizer stores the fitted view size.
	private Bitmap getBitmap(String file) throws IOException {
		DisplayMetrics outMetrics = getResources().getDisplayMetrics();
		int deviceWidth = outMetrics.widthPixels;
		int deviceHeight = outMetrics.heightPixels;


		Bitmap bitmap = null;
		File wall = new File(file);
		BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
		// With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
		// allocated, so this first pass is cheap.
		sizeOptions.inJustDecodeBounds = true;
		FileInputStream in = new FileInputStream(wall);
		BitmapFactory.decodeStream(in, null, sizeOptions);
		in.close();


		// Reset before reading EXIF; an unreadable EXIF block or any other orientation value,
		// mirrored ones included, leaves 0.
		this.rotationDegrees = 0;
		try {
			ExifInterface exif = new ExifInterface(wall.getAbsolutePath());
			int orientation = exif.getAttributeInt
					(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotationDegrees = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotationDegrees = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotationDegrees = 270;
					break;
			}

		} catch (IOException e) {

		}


		int minSide = deviceWidth < deviceHeight ? deviceWidth : deviceHeight;
		// Example: a 4000×3000 image on a 1080×1920 screen gives minSide 1080. Halved to 2000 and
		// 1500, both sides still reach 1080, so scale becomes 2. Halving again gives 1000, which
		// is below 1080, so the loop stops and the decode is about 2000×1500.
		int scale = 1;
		// Halve the sample size while both halved sides still cover the smaller screen side
		for (int w = sizeOptions.outWidth, h = sizeOptions.outHeight; w / 2 >= minSide && h / 2 >= minSide; w /= 2, h /= 2) {
			scale *= 2;
		}


		// A fresh Options object drops inJustDecodeBounds, so this pass decodes real pixels at the
		// power-of-two sample size.
		sizeOptions = new BitmapFactory.Options();
		sizeOptions.inSampleSize = scale;
		in = new FileInputStream(wall);
		bitmap = BitmapFactory.decodeStream(in, null, sizeOptions);
		in.close();
		if (rotationDegrees == 0) {
			bitmap = newResizer(bitmap, screenWidth, screenHeight);

		} else {
			// Rotating by 90 or 270 swaps width and height before fitting, so a rotated portrait
			// photo is fitted as portrait.
			Matrix matrix = new Matrix();
			matrix.postRotate(rotationDegrees);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			bitmap = newResizer(bitmap, screenWidth, screenHeight);
		}
		return bitmap;
	}
	/**
	 * Scales bm to fit inside newWidth×newHeight, keeping its aspect ratio with truncating integer
	 * division, and records the result in bitmapWidth and bitmapHeight. Example: a 2000×1500
	 * bitmap in a 1080×1920 box gives aspectHeight 1080×1500/2000 = 810, which fits, so the result
	 * is 1080×810. A 2000×1000 bitmap in a 1080×400 box gives aspectHeight 540, which is too tall,
	 * so newWidth becomes 400×1080/540 = 800 and the result is 800×400.
	 */
	public Bitmap newResizer(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();


		Bitmap bitmap;
		if (width >= height) {
			int aspectHeight = newWidth * height / width;
			if (aspectHeight > newHeight) {
				newWidth = newHeight * newWidth / aspectHeight;
			} else {
				newHeight = aspectHeight;
			}
		} else {
			int aspectWidth = newHeight * width / height;
			if (aspectWidth > newWidth) {
				newHeight = newWidth * newHeight / aspectWidth;
			} else {
				newWidth = aspectWidth;
			}
		}
		bitmap = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
		bitmapWidth = newWidth;
		bitmapHeight = newHeight;

		return bitmap;

	}


}
