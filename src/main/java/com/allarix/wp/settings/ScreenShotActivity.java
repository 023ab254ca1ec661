/*
 * Renders the current wallpaper settings off screen at the display's full size on a background
 * thread and shows the result. Save writes that picture as a PNG under the public pictures folder
 * and registers it with the media scanner. Share saves it the same way and then offers the file to
 * other apps through a chooser.
 */
package com.allarix.wp.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.allarix.paperlandlib.R;
import com.allarix.wp.lib.gl.JokoRenderer;
import com.allarix.wp.lib.gl.Logger;
import com.allarix.wp.service.MyRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Renders the current wallpaper at the screen's size, and saves the picture as a PNG in the
 * pictures folder or shares it.
 */
public class ScreenShotActivity extends Activity {
	/**
	 * Log tag used when a save fails.
	 */
	private static final String TAG = "ScreenShot";
	private ImageView mPreview;
	/**
	 * Null until the background render has posted its result; set only on the UI thread.
	 */
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screenshot_layout);
		mPreview = (ImageView) findViewById(R.id.screenshot_preview_image);
		findViewById(R.id.screenshot_button_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// save already shows its own message when it fails, so only success needs a toast
				// here.
				File file = save();
				if (file != null)
					Toast.makeText(ScreenShotActivity.this, "Saved to " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
			}
		});
		findViewById(R.id.screenshot_button_share).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Share writes a new file each time and sends that file, not the earlier saved
				// one.
				File file = save();
				if (file != null) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/png");
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
					startActivity(Intent.createChooser(intent, "Share screenshot"));
				}
			}
		});

		final DisplayMetrics dm = new DisplayMetrics();
		// getRealMetrics gives the whole display, system bars included, so the picture matches the
		// full wallpaper size.
		getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Rendering runs off the UI thread; the button handlers stay usable and report "not ready"
		// until it ends.
		new Thread(new Runnable() {
			public void run() {
				JokoRenderer renderer = MyRenderer.generate(ScreenShotActivity.this, false, 16);
				final Bitmap bitmap = renderer.renderTo(prefs, dm.widthPixels, dm.heightPixels, null, true);
				// The renderer is only for this one picture, so its pixel buffer is destroyed
				// straight after the render.
				renderer.destroyPixelBuffer();
				runOnUiThread(new Runnable() {
					public void run() {
						// Assigned on the UI thread, the same thread the button handlers and save
						// run on.
						mBitmap = bitmap;
						mPreview.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}

	/**
	 * Writes the picture into the pictures folder named by R.string.PicDir; null if there is no
	 * picture yet or it can't be written.
	 */
	private File save() {
		if (mBitmap == null) {
			Toast.makeText(this, "The screenshot is not ready yet", Toast.LENGTH_SHORT).show();
			return null;
		}
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.PicDir));
		dir.mkdirs();
		// Locale.US keeps the digits and separators of the timestamp ASCII whatever the device
		// language is.
		String name = "screenshot_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".png";
		File file = new File(dir, name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Logger.e(TAG, "Couldn't save " + file, e);
			Toast.makeText(this, "Couldn't save the screenshot", Toast.LENGTH_SHORT).show();
			return null;
		} finally {
			// A failure while closing is ignored and does not undo a save that has already been
			// written.
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
		// Tells the media scanner about the new file so that gallery apps list it.
		MediaScannerConnection.scanFile(this, new String[] { file.getAbsolutePath() }, null, null);
		return file;
	}
}
