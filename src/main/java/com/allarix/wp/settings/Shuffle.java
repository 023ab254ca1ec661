/*
 * Randomizes the PrefEnum settings through IRandomizeActivity.doRandomize without showing a
 * screen. finish is called first, but it only marks the activity to close once onCreate returns.
 */
package com.allarix.wp.settings;

import android.app.Activity;
import android.os.Bundle;

import com.allarix.wp.lib.gl.IRandomizeActivity;
import com.allarix.wp.lib.gl.JokoEnum;

public class Shuffle extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
        IRandomizeActivity.doRandomize(this, getPrefEnums(), null);
    }
    
    protected JokoEnum.IJokoPref[] getPrefEnums() {
        return MyPrefEnums.PrefEnum.values();
    }
}
