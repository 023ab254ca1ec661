/*
 * Previews and imports a theme that a user pastes as text. Each edit of the text queues a render
 * on a single background thread, which writes the theme into a scratch preferences file, renders
 * it at half the screen size and posts the picture back, unless newer text has arrived meanwhile.
 * The Import button applies the text and closes the screen.
 */
package com.allarix.wp.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.allarix.paperlandlib.R;
import com.allarix.wp.lib.gl.JokoRenderer;
import com.allarix.wp.service.MyRenderer;
import com.allarix.wp.settings.MyPrefEnums.PrefEnum;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Imports a theme shared as text (see ShareManager): the pasted text is previewed from a scratch
 * preferences file, and Import applies it to the default preferences.
 */
public class ImportAct extends Activity {
	/**
	 * Name of the scratch preferences file that previews render from.
	 */
	private static final String PREVIEW_PREFS = "import_preview";

	private EditText mText;
	private ImageView mPreview;
	/**
	 * One worker thread runs the preview renders one after another, so mRenderer is only touched
	 * from that thread.
	 */
	private final ExecutorService mExec = Executors.newSingleThreadExecutor();
	private JokoRenderer mRenderer;
	/**
	 * Written on the UI thread and read on the worker, so it must be volatile for the worker to
	 * see the newest value.
	 */
	private volatile String mLatest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.import_layout);
		mText = (EditText) findViewById(R.id.import_edit_text);
		mPreview = (ImageView) findViewById(R.id.import_preview_image);
		mText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) {
				// Every keystroke starts a preview; earlier ones that are still queued are dropped
				// by the check in showPreview.
				showPreview(s.toString().trim());
			}
		});
		findViewById(R.id.import_button_import).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ThemeManagerBase.applyImportTheme(ImportAct.this, mText.getText().toString().trim(), null, PrefEnum.values());
				finish();
			}
		});
	}

	/**
	 * Renders the theme the text describes off the UI thread; a text replaced meanwhile is skipped.
	 */
	private void showPreview(final String data) {
		// Set before the task is queued, so any task already waiting sees that it is out of date.
		mLatest = data;
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		mExec.execute(new Runnable() {
			public void run() {
				// A reference comparison: only the string from the most recent call passes, even
				// if an older call had equal text.
				if (data != mLatest)
					return;
				SharedPreferences prefs = getSharedPreferences(PREVIEW_PREFS, MODE_PRIVATE);
				// The scratch file is emptied first so keys from an earlier pasted theme don't
				// carry over into this preview.
				prefs.edit().clear().commit();
				// no context: errors are logged, not toasted, off the UI thread
				ThemeManagerBase.applyImportTheme(null, data, prefs, PrefEnum.values());
				// The renderer is created lazily on the worker thread on first use and reused for
				// later previews.
				if (mRenderer == null)
					mRenderer = MyRenderer.generate(ImportAct.this, false, 16);
				// Half the screen in each direction, so a 1080 by 1920 display gives a 540 by 960
				// preview.
				final Bitmap b = mRenderer.renderTo(prefs, dm.widthPixels / 2, dm.heightPixels / 2, null, false);
				runOnUiThread(new Runnable() {
					public void run() {
						// Checked again on the UI thread, so a render that finished after newer
						// text arrived is not shown.
						if (data == mLatest)
							mPreview.setImageBitmap(b);
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Queued behind any pending renders, so the pixel buffer is destroyed on the thread that
		// used it, after the last render.
		mExec.execute(new Runnable() {
			public void run() {
				if (mRenderer != null)
					mRenderer.destroyPixelBuffer();
			}
		});
		// shutdown still runs the queued tasks, including the cleanup, but accepts no new ones.
		mExec.shutdown();
		super.onDestroy();
	}
}
