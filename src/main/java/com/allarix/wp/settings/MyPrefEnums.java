/*
 * Lists every preference of the wallpaper as one enum constant with its value type, default
 * string, slider range and a bit mask of flags. The flags decide whether a preference is saved
 * with a theme, touched by the randomizer, checked by default in the randomizer and triggers a
 * scene refresh when it changes. The getters expose these to the shared preference code through
 * JokoEnum.IJokoPref, deriving the display name and the typed defaults from the constant's name
 * and its default string.
 */
package com.allarix.wp.settings;

import com.allarix.wp.lib.gl.JokoEnum;

/**
 * Every preference of the wallpaper. The constant name is the SharedPreferences key.
 */
public class MyPrefEnums {

    /**
     * Separate bits, so they combine with OR: SAVE | RANDOM | CHECKED | REFRESH is 15, SAVE |
     * REFRESH is 9, and SAVE alone is 1.
     */
    static final int SAVE = 1;
    static final int RANDOM = 2;
    static final int CHECKED = 4;
    static final int REFRESH = 8;

    /**
     * The constant name is used as the key, so renaming a constant loses values already stored
     * under the old name.
     */
    public enum PrefEnum implements JokoEnum.IJokoPref {
        /**
         * An int slider from 0 to 100 with default 25, and all four flags set.
         */
        SHARED_PREFS_BALLOON_COUNT(0, "25", 0, 100, SAVE | RANDOM | CHECKED | REFRESH),
        /**
         * These four sliders run only from 0 to 50 and are neither randomized nor checked by
         * default.
         */
        SHARED_PREFS_BIRD_COLOR_FREQ_1(0, "50", 0, 50, SAVE | REFRESH),
        SHARED_PREFS_BIRD_COLOR_FREQ_2(0, "0", 0, 50, SAVE | REFRESH),
        SHARED_PREFS_BIRD_COLOR_FREQ_3(0, "0", 0, 50, SAVE | REFRESH),
        SHARED_PREFS_BIRD_COLOR_FREQ_4(0, "0", 0, 50, SAVE | REFRESH),
        SHARED_PREFS_BIRD_COUNT(0, "50", 0, 100, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_BUILDING_COUNT(0, "50", 0, 100, SAVE | RANDOM | CHECKED | REFRESH),
        /**
         * A boolean with default false; booleans use 0 for min and max because they have no range.
         */
        SHARED_PREFS_BUNNY_EGGS(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_CAR_COUNT(0, "50", 0, 100, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_CLOUD_COUNT(0, "50", 0, 100, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_CLOUD_HEIGHT(0, "37", 0, 100, SAVE | RANDOM | CHECKED | REFRESH),
        /**
         * A colour stored as a string, with no range; its default is a #aarrggbb value.
         */
        SHARED_PREFS_COLOR_BIRD_1(2, "#ff222222", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_BIRD_2(2, "-#ffffff", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_BIRD_3(2, "-#ffffff", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_BIRD_4(2, "-#ffffff", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_BUILDING(2, "#ffb0a89c", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_BUILDING_2(2, "#ff8c97a3", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_BUILDING_NIGHT(2, "#ff3a3a48", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_BUILDING_NIGHT_2(2, "#ff2e3440", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_CLOUDS(2, "#fff4f7fa", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_CLOUDS_NIGHT(2, "#ff5a6478", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_HILLS(2, "#ff7cc25a", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_HILLS_NIGHT(2, "#ff23402f", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_HOUSE(2, "#ffe8c39e", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_HOUSE_2(2, "#ffd98c7a", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_HOUSE_3(2, "#ffa7c4d9", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_HOUSE_NIGHT(2, "#ff4a3f3a", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_HOUSE_NIGHT_2(2, "#ff45363a", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_HOUSE_NIGHT_3(2, "#ff343f4a", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_LAKE(2, "#ff4aa3df", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_LAKE_NIGHT(2, "#ff1b3553", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_MOON(2, "#fff2f0dc", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_MOUNTAIN_BACK(2, "#ff8aa3b8", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_MOUNTAIN_BACK_NIGHT(2, "#ff2b3848", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_MOUNTAIN_FRONT(2, "#ff6f8ea6", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_MOUNTAIN_FRONT_NIGHT(2, "#ff223040", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_PUMPKIN(2, "#ffff8c1a", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_PUMPKIN_NIGHT(2, "#ff8a4a12", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_SKY_1(2, "#ff4f9fe8", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_SKY_1_NIGHT(2, "#ff0b1630", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_SKY_2(2, "#ffbfe3fa", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_SKY_2_NIGHT(2, "#ff2a3d66", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_SKY_2_SUNRISE(2, "#fff7c59f", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_SKY_2_SUNSET(2, "#fff59a7a", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_SUN(2, "#fffff3a0", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_TREE_DEC_LEAVES(2, "#ff4e9a3c", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_TREE_DEC_LEAVES_NIGHT(2, "#ff1c3a24", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_TREE_DEC_TRUNK_NIGHT(2, "#ff2a1f16", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_COLOR_TREE_TRUNK(2, "#ff7a5534", 0, 0, SAVE | RANDOM | CHECKED | REFRESH),
        /**
         * Only SAVE is set, so this speed goes into themes but is not randomized and does not
         * trigger a refresh.
         */
        SHARED_PREFS_DAY_SPEED(0, "50", 0, 100, SAVE),
        SHARED_PREFS_DOLPHIN_COUNT(0, "30", 0, 100, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_FALL_COLORS(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        /**
         * SAVE | REFRESH without RANDOM, so the randomizer leaves this switch as it is.
         */
        SHARED_PREFS_FORECAST_TAPS(3, "true", 0, 0, SAVE | REFRESH),
        SHARED_PREFS_GRADUAL_SUNRISE(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_HEIGHT_HILLS(0, "25", 0, 100, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_HEIGHT_WATER(0, "10", 0, 100, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_HILLS_VARIATION(0, "60", 0, 100, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_HW_OBJ_BATS(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_HW_OBJ_BUILDING_LIGHTS(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_HW_OBJ_MOON(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_HW_OBJ_PUMPKINS(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_HW_OBJ_TREES(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_LIGHTED_TREES(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_LIGHTNING(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_LIVE_WEATHER(3, "true", 0, 0, SAVE | REFRESH),
        SHARED_PREFS_MOON_PHASES(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_MOUNTAIN_COUNT_BACK(0, "50", 0, 100, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_MOUNTAIN_COUNT_FRONT(0, "50", 0, 100, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_NIGHT_BIRDS(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_BALLOONS(3, "true", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_BASKETS(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_BIG_CITY_MODE(3, "true", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_BIRDS(3, "true", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_BUILDINGS(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_BUNNY(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_CARS(3, "true", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_CLOUDS(3, "true", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_CLOVER_CLOUDS(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_DOLPHINS(3, "true", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_FIREWORKS(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_FIREWORKS_CONSTANT(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_FIREWORKS_DAY(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_FIRE_TRUCKS(3, "true", 0, 0, SAVE | REFRESH),
        SHARED_PREFS_OBJ_FLOWERS(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_HOUSES(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_LAKES(3, "true", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_LEPRECHAUN(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_MOON(3, "true", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_MOUNTAINS_BACK(3, "true", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_MOUNTAINS_FRONT(3, "true", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_POLICE_CARS(3, "true", 0, 0, SAVE | REFRESH),
        SHARED_PREFS_OBJ_RAIN(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_ROAD(3, "true", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_SAILBOATS(3, "true", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_SANTA(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_SANTA_AFAM(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_SANTA_RANDOM_GIFTS(3, "true", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_STARS(3, "true", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_SUN(3, "true", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_TAXIS(3, "true", 0, 0, SAVE | REFRESH),
        SHARED_PREFS_OBJ_TREES_EVERGREEN(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_TREES_LEAFY(3, "true", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_OBJ_TURKEY(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        /**
         * A list stored as a string whose values run from 0 to 2; its default is "0".
         */
        SHARED_PREFS_PRECIP_TYPE(1, "0", 0, 2, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_RAINBOW(3, "true", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_RAINBOW_FADE(3, "true", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_RAINBOW_NIGHT(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_RAINBOW_SCROLLS(3, "true", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_RAIN_AMOUNT(0, "100", 0, 100, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_RAIN_DARKENS(3, "true", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_RANDOM_WEATHER(3, "false", 0, 0, SAVE | REFRESH),
        SHARED_PREFS_SAILBOAT_COUNT(0, "50", 0, 100, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_SCROLL_BACKGROUND(3, "false", 0, 0, SAVE | REFRESH),
        SHARED_PREFS_SCROLL_SPEED(0, "50", 0, 100, SAVE),
        SHARED_PREFS_STAR_COUNT(0, "50", 0, 100, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_SWIPE_SCROLL(3, "true", 0, 0, SAVE | REFRESH),
        /**
         * SAVE | RANDOM | CHECKED without REFRESH, so a change here does not trigger a refresh.
         */
        SHARED_PREFS_TIME_OF_DAY(0, "50", 0, 100, SAVE | RANDOM | CHECKED),
        /**
         * A list with values from 0 to 3 that the randomizer does not touch.
         */
        SHARED_PREFS_TIME_TYPE(1, "0", 0, 3, SAVE | REFRESH),
        SHARED_PREFS_TREE_BLOSSOMS(3, "false", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_TREE_COUNT(0, "50", 0, 100, SAVE | RANDOM | CHECKED | REFRESH),
        SHARED_PREFS_TREE_SHADOWS(3, "true", 0, 0, SAVE | RANDOM | REFRESH),
        SHARED_PREFS_WEATHER_SIGN(3, "true", 0, 0, SAVE | REFRESH);

        /** 0 int slider, 1 string list, 2 colour string, 3 boolean. */
        public final int type;
        /**
         * The default for every type, kept as a string: a number, a colour, or "true" or "false".
         */
        public final String defString;
        private final int min;
        private final int max;
        /**
         * A bit mask of SAVE, RANDOM, CHECKED and REFRESH.
         */
        private final int flags;

        PrefEnum(int type, String defString, int min, int max, int flags) {
            this.type = type;
            this.defString = defString;
            this.min = min;
            this.max = max;
            this.flags = flags;
        }

        @Override
        public String getName() {
            // The enum constant's own name, used as the SharedPreferences key.
            return name();
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public int getMin() {
            return min;
        }

        @Override
        public int getMax() {
            return max;
        }

        @Override
        public boolean getRandomizable() {
            // True when the RANDOM bit is set, for example for SHARED_PREFS_CLOUD_COUNT, whose
            // flags are 15.
            return (flags & RANDOM) != 0;
        }

        @Override
        public boolean isCheckedByDefault() {
            // CHECKED is set only on sliders and colours here, never on a boolean or list
            // preference.
            return (flags & CHECKED) != 0;
        }

        @Override
        public boolean isThemeKeepColors() {
            // False for every constant, and the next two theme flags are as well.
            return false;
        }

        @Override
        public boolean isThemeRandomize() {
            return false;
        }

        @Override
        public boolean isThemeRandomTextures() {
            return false;
        }

        /** "SHARED_PREFS_COLOR_SKY_1" reads "Color sky 1". */
        @Override
        public String getDisplayName() {
            // "SHARED_PREFS_OBJ_BIG_CITY_MODE" loses its thirteen-character prefix, becoming
            // "OBJ_BIG_CITY_MODE", and then "obj big city mode".
            String s = name().substring("SHARED_PREFS_".length()).replace('_', ' ').toLowerCase();
            // Capitalises only the first letter: "obj big city mode" becomes "Obj big city mode".
            return Character.toUpperCase(s.charAt(0)) + s.substring(1);
        }

        @Override
        public boolean getSaveWithTheme() {
            return (flags & SAVE) != 0;
        }

        public boolean getTriggerRefresh() {
            return (flags & REFRESH) != 0;
        }

        @Override
        public int getDefInt() {
            // A type other than JokoEnum.PREF_TYPE_INT gives 0 without parsing, so a non-numeric
            // default string never reaches parseInt here.
            return type == JokoEnum.PREF_TYPE_INT ? Integer.parseInt(defString) : 0;
        }

        @Override
        public String getDefString() {
            return defString;
        }

        @Override
        public boolean getDefBool() {
            // Boolean.parseBoolean is true only for "true", ignoring case, so a numeric default
            // such as "50" or a colour gives false.
            return Boolean.parseBoolean(defString);
        }
    }
}
