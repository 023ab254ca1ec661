package com.allarix.wp.settings;

import com.allarix.wp.lib.gl.IRandomizeActivity;
import com.allarix.wp.lib.gl.JokoEnum;

// SKELETON: to be written (issue Randomizer)
public class RandomizeActivity extends IRandomizeActivity {
    @Override
    protected JokoEnum.IJokoPref[] getPrefEnums() {
        return MyPrefEnums.PrefEnum.values();
    }
}
