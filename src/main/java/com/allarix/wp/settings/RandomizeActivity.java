package com.allarix.wp.settings;

import com.allarix.wp.lib.gl.IRandomizeActivity;
import com.allarix.wp.lib.gl.JokoEnum;

/**
 * The randomizer screen for this wallpaper's preferences.
 */
public class RandomizeActivity extends IRandomizeActivity {
    @Override
    protected JokoEnum.IJokoPref[] getPrefEnums() {
        return MyPrefEnums.PrefEnum.values();
    }
}
