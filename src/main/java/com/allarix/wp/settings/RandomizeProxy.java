/*
 * Starts RandomizeActivity when launched and does nothing more itself.
 */
package com.allarix.wp.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher entry that only opens RandomizeActivity.
 */
public class RandomizeProxy extends Activity {
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Intent intent = new Intent(this, RandomizeActivity.class);
        startActivity(intent);
    }
}
