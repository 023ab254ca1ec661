/*
 * Starts SettingsActivityFree and nothing else, and does not finish itself afterwards.
 */
package com.allarix.wp.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SettingsProxy extends Activity {
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Intent intent = new Intent(this, SettingsActivityFree.class);
        startActivity(intent);
    }
}
