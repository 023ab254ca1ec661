package com.allarix.wp.settings;

import android.app.Activity;

// SKELETON: to be written
public class ScreenShotActivity extends Activity {
}
