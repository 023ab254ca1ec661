/*
 * Defines the fixed set of scene presets a user can pick. Each constant carries a file name, a
 * display name, a pro-only flag and a version number, and knows how to write its own scene
 * settings into a SharedPreferences.Editor. Callers find a preset by its constant name through
 * getTheme, or read its flag by file name through isProTheme. They then call applyFromPreset with
 * an open editor and must commit or apply that editor themselves, because this code only stages
 * writes. A preset writes only the keys it changes, so any key it skips keeps whatever value was
 * already stored or staged.
 */
package com.allarix.wp.settings;

import android.content.SharedPreferences;

/**
 * values() returns the constants in the order they are declared below, so that is the order
 * isProTheme, getTheme and getDefaultThemes walk. No lookup here depends on that order, because
 * every file name and every constant name is distinct. Reordering only changes the order a caller
 * of getDefaultThemes sees.
 */
public enum DefaultTheme implements IDefaultTheme {

    /**
     * Only DEFAULT, SILENT_NIGHT and DESERT_MIGRATION pass false for the pro flag; every other
     * constant passes true. DEFAULT has an empty case in applyFromPreset, so choosing it stages no
     * writes at all and leaves every current setting as it was.
     */
    DEFAULT ("CPX0000000000099", "Default", false, 2),

    SILENT_NIGHT ("CPX0000000000002", "Silent Night", false, 2),
    DESERT_MIGRATION ("CPX0000000000005", "Desert Migration", false, 2),
    /**
     * BEACH and BEACH2 share the display name but differ in file name, version and preset. BEACH
     * writes nothing in applyFromPreset, while BEACH2 stages its own keys. A list built from
     * display names alone would therefore show two entries called Beach.
     */
    BEACH ("CPX0000000000006", "Beach", true, -1),

    BEACH2 ("CPX0000000600006", "Beach", true, 28),
    TUNDRA ("CPX0000000000001", "Tundra", true, 2),
    /**
     * PAPERY_LAND follows the same pattern as BEACH: its case in applyFromPreset is empty, while
     * PAPERY_LAND2 below carries a full set of writes under the same display name.
     */
    PAPERY_LAND ("CPX0000000000003", "Papery Land", true, -1),

    PAPERY_LAND2 ("CPX0000004000003", "Papery Land", true, 29),
    WILDERNESS ("CPX0000000000004", "Wilderness", true, 2),
    SUNSET ("CPX0000000000007", "Sunset", true, 2),
    SILHOUETTE ("CPX0000000000008", "Silhouette", true, 2),

    /**
     * MARINA writes nothing when applied, and MARINA2 stages counts and heights under the same
     * display name, so the two differ on screen only through whatever reads their file names or
     * versions.
     */
    MARINA ("CPX0000000000009", "Marina", true, -1),
    MARINA2("CPX0000005500009", "Marina", true, 28),
    /**
     * AMETHYST stages nothing when applied, and AMETHYST2 holds the full palette for this display
     * name.
     */
    AMETHYST ("CPX0000000000098", "Amethyst", true, -1),
    AMETHYST2 ("CPX0000030000098", "Amethyst", true, 31),

    RAINY_DAY ("CPX0000000000010", "Rainy Day", true, 3),
    THUNDERSTORM ("CPX0000000000011", "Thunderstorm", true, 3),
    /**
     * Unlike the other constants with version -1, AUTUMN does stage writes in applyFromPreset.
     * AUTUMN2 repeats those writes and adds one key.
     */
    AUTUMN ("CPX0000000000012", "Autumn", true, -1),
    CHRISTMAS ("CPX0000000000013", "Christmas!", true, 5), // christmas
    WINTER_DRIVE ("CPX0000000000014", "Winter Drive", true, 5),
    BIG_CITY ("CPX0000000000015", "Big City", true, 6),
    ROAD_TRIP ("CPX0000000000016", "Road Trip!", true, 6),
    BALLOON_FESTIVAL ("CPX0000000000019", "Balloon Festival", true, 7),
    HALLOWEEN ("CPX0000000000020", "Halloween", true, 8),
    AUTUMN2 ("CPX0000000000021", "Autumn", true, 12),
    NEW_YEARS_EVE ("CPX0000000000022", "New Year's Eve", true, 13),
    /**
     * ST_PATRICKS_DAY has no case of its own in applyFromPreset and lands in the default branch,
     * so applying it writes nothing. ST_PATRICKS_DAY2 carries the writes for this display name.
     */
    ST_PATRICKS_DAY ("CPX0000000000023", "St. Patrick's Day", true, -1),
    ST_PATRICKS_DAY2 ("CPX0000000700023", "St. Patrick's Day", true, 29),
    EASTER ("CPX0000000000024", "Easter", true, 16),
    MOON_PHASES ("CPX0000000000025", "Moon Phases", true, 17);

    /**
     * Looks a preset up by its file name, not by its constant name or display name, and returns
     * that preset's pro flag. Each constant has a distinct file name, so stopping at the first
     * match loses nothing. A name that matches no constant, including null, leaves isPro at false.
     * For example, "CPX0000000000099" gives false because DEFAULT passes false, while
     * "CPX0000000000025" gives true for MOON_PHASES.
     */
    public static boolean isProTheme (String dpName) {
        boolean isPro = false;
        for (DefaultTheme dp : values()) {
            if (dp.mNameFile.equals(dpName)) {
                isPro = dp.getIsPro();
                break;
            }
        }
        return isPro;
    }

    /**
     * Text shown to users. It is not unique, since pairs such as BEACH and BEACH2 both carry
     * "Beach", so it cannot serve as a lookup key.
     */
    public String mNameDisplay = "";
    /**
     * Key that isProTheme compares against and getFileName returns. It must be non-null for every
     * constant, or isProTheme would throw when its loop reaches that constant.
     */
    public String mNameFile    = "";
    /**
     * Passed through unchanged by getVersion. Several constants hold -1 here, and nothing in this
     * enum reads the number for itself.
     */
    public int    mVersion     = 0;
    /**
     * Set by either constructor and read by getIsPro, isProTheme and both isPro overloads.
     */
    public boolean mProOnly = false;

    /**
     * isProTheme reads the flag through this getter once it has found the constant by file name.
     */
    public boolean getIsPro () { return mProOnly; }

    DefaultTheme(String strFilename, String strDisplayName, int version) {
        mNameDisplay = strDisplayName;
        mNameFile    = strFilename;
        mVersion     = version;
        mProOnly = true; // without an explicit flag the theme is pro only

    }

    /**
     * Reads the flag of the argument, not of the constant it is called on, so
     * DEFAULT.isPro(TUNDRA) is true and TUNDRA.isPro(DEFAULT) is false. A null argument yields
     * false instead of throwing.
     */
    public boolean isPro (com.allarix.wp.settings.DefaultTheme dp) {
        boolean isPro = false;
        if (dp != null) {
            isPro = dp.mProOnly;
        }
        return isPro;
    }
    /**
     * Every constant declared above goes through this constructor. It copies each argument into
     * the matching public field with no checks, so the file name passed in must be non-null for
     * isProTheme to work.
     */
    DefaultTheme(String strFilename, String strDisplayName, boolean isProOnly, int version) {
        mNameDisplay = strDisplayName;
        mNameFile    = strFilename;
        mVersion     = version;
        mProOnly = isProOnly;
    }

    /**
     * Stages this preset's settings on the caller's editor through one switch case per constant.
     * Nothing is committed here, so the caller must call apply() or commit() on the same editor
     * for the values to reach storage. Keys a case does not write keep their prior values:
     * applying SILENT_NIGHT and then BEACH leaves SILENT_NIGHT's lake color in place. The editor
     * must be non-null for every case that writes; DEFAULT and the empty cases never touch it.
     */
    @Override
    public void applyFromPreset (SharedPreferences.Editor editor) {
        switch (this) {
            case DEFAULT:
                break;
            case SILENT_NIGHT:
                editor.putString("SHARED_PREFS_COLOR_LAKE", "#ff33acca");
                editor.putBoolean("SHARED_PREFS_OBJ_CARS", false);
                editor.putBoolean("SHARED_PREFS_OBJ_BIRDS", false);
                editor.putBoolean("SHARED_PREFS_OBJ_LAKES", false);
                editor.putBoolean("SHARED_PREFS_OBJ_CLOUDS", false);
                editor.putString("SHARED_PREFS_COLOR_SKY_2", "#ffa9d1d8");
                editor.putBoolean("SHARED_PREFS_OBJ_TREES_LEAFY", false);
                editor.putInt("SHARED_PREFS_HEIGHT_HILLS", 0);
                // TIME_TYPE is stored as a String, not an int, so readers must use getString.
                // SharedPreferences.getInt on this key would throw ClassCastException.
                editor.putString("SHARED_PREFS_TIME_TYPE", "1");
                editor.putInt("SHARED_PREFS_HEIGHT_WATER", 45);
                editor.putInt("SHARED_PREFS_TIME_OF_DAY", 100);
                editor.putInt("SHARED_PREFS_STAR_COUNT", 100);
                editor.putBoolean("SHARED_PREFS_OBJ_BALLOONS", false);
                break;
            // Pairs each day color it sets with its _NIGHT variant for hills, both sky layers and
            // the back mountains. It also turns NIGHT_BIRDS on, a key no other case writes, so the
            // setting stays on after switching to a preset that does not reset it.
            case DESERT_MIGRATION:
                editor.putBoolean("SHARED_PREFS_OBJ_ROAD", false);
                editor.putString("SHARED_PREFS_COLOR_HILLS_NIGHT", "#ff5e4b39");
                editor.putString("SHARED_PREFS_COLOR_SKY_1_NIGHT", "#ff162f43");
                editor.putString("SHARED_PREFS_COLOR_SKY_2_NIGHT", "#ff436178");
                editor.putInt("SHARED_PREFS_DAY_SPEED", 25);
                editor.putString("SHARED_PREFS_COLOR_HILLS", "#ffdeac7b");
                editor.putInt("SHARED_PREFS_BIRD_COUNT", 71);
                editor.putBoolean("SHARED_PREFS_OBJ_CARS", false);
                editor.putBoolean("SHARED_PREFS_OBJ_LAKES", false);
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_BACK_NIGHT", "#ff433527");
                editor.putBoolean("SHARED_PREFS_OBJ_CLOUDS", false);
                editor.putString("SHARED_PREFS_COLOR_SKY_2", "#ff7dc5ff");
                editor.putString("SHARED_PREFS_COLOR_SKY_1", "#ff35a3ff");
                editor.putBoolean("SHARED_PREFS_OBJ_TREES_LEAFY", false);
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_BACK", "#ffb5814e");
                editor.putString("SHARED_PREFS_TIME_TYPE", "2");
                editor.putBoolean("SHARED_PREFS_OBJ_MOUNTAINS_FRONT", false);
                editor.putInt("SHARED_PREFS_STAR_COUNT", 68);
                editor.putBoolean("SHARED_PREFS_NIGHT_BIRDS", true);
                editor.putBoolean("SHARED_PREFS_OBJ_BALLOONS", false);
                break;
            case MARINA:
                // no hacks
                break;
            case BEACH:
                // no hacks
                break;
            // Unlike BEACH, this constant stages values. The DOLPHIN_COUNT of 75 matches what
            // MARINA2 writes, and the BALLOON_COUNT of 50 is only a count: OBJ_BALLOONS is not
            // written here, so the balloon toggle keeps its earlier state.
            case BEACH2:
                editor.putBoolean("SHARED_PREFS_OBJ_MOUNTAINS_BACK", false);
                editor.putBoolean("SHARED_PREFS_OBJ_TREES_LEAFY", false);
                editor.putString("SHARED_PREFS_COLOR_HILLS", "#ffdcc59d");
                editor.putInt("SHARED_PREFS_TREE_COUNT", 26);
                editor.putBoolean("SHARED_PREFS_OBJ_MOUNTAINS_FRONT", false);
                editor.putInt("SHARED_PREFS_SAILBOAT_COUNT", 78);
                editor.putInt("SHARED_PREFS_HEIGHT_WATER", 73);
                editor.putInt("SHARED_PREFS_TIME_OF_DAY", 100);
                editor.putInt("SHARED_PREFS_BALLOON_COUNT", 50);
                editor.putInt("SHARED_PREFS_DOLPHIN_COUNT", 75);
                break;
            // Turns OBJ_TREES_EVERGREEN on without writing OBJ_TREES_LEAFY, so leafy trees stay as
            // they were stored. The one exception is after a preset such as SILENT_NIGHT, which
            // switches leafy trees off.
            case TUNDRA:
                editor.putString("SHARED_PREFS_COLOR_TREE_DEC_LEAVES", "#ffedf6eb");
                editor.putString("SHARED_PREFS_COLOR_HILLS_NIGHT", "#ff505450");
                editor.putString("SHARED_PREFS_COLOR_SKY_1_NIGHT", "#ff42627a");
                editor.putString("SHARED_PREFS_COLOR_SKY_2_NIGHT", "#ff374855");
                editor.putString("SHARED_PREFS_COLOR_TREE_DEC_LEAVES_NIGHT", "#ff3a3b39");
                editor.putString("SHARED_PREFS_COLOR_HILLS", "#ffe0e5e0");
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_FRONT", "#ffc7d0c7");
                editor.putBoolean("SHARED_PREFS_OBJ_SAILBOATS", false);
                editor.putString("SHARED_PREFS_COLOR_LAKE_NIGHT", "#ff38545f");
                editor.putString("SHARED_PREFS_COLOR_LAKE", "#ff95bfd2");
                editor.putBoolean("SHARED_PREFS_OBJ_CARS", false);
                editor.putBoolean("SHARED_PREFS_OBJ_BIRDS", false);
                editor.putBoolean("SHARED_PREFS_OBJ_LAKES", false);
                editor.putBoolean("SHARED_PREFS_OBJ_TREES_EVERGREEN", true);
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_BACK_NIGHT", "#ff3f443f");
                editor.putString("SHARED_PREFS_COLOR_SKY_2", "#ff75a2c5");
                editor.putString("SHARED_PREFS_COLOR_SKY_1", "#ffa0bfd9");
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_BACK", "#ffa5a9a5");
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_FRONT_NIGHT", "#ff515851");
                editor.putBoolean("SHARED_PREFS_OBJ_BALLOONS", false);
                break;
            // Writes one identical color string to every color key it sets: day and night layers,
            // sunrise, sunset, sun, moon and birds 2 to 4. It also sets those three bird
            // frequencies to 50. The day cloud color and the first bird color are not written, so
            // they keep their earlier values.
            case PAPERY_LAND2:
                editor.putString("SHARED_PREFS_COLOR_TREE_DEC_LEAVES", "#ffffffff");
                editor.putString("SHARED_PREFS_COLOR_TREE_TRUNK", "#ffffffff");
                editor.putString("SHARED_PREFS_COLOR_HILLS_NIGHT", "#ffffffff");
                editor.putString("SHARED_PREFS_COLOR_SKY_1_NIGHT", "#ffffffff");
                editor.putString("SHARED_PREFS_COLOR_SKY_2_NIGHT", "#ffffffff");
                editor.putString("SHARED_PREFS_COLOR_TREE_DEC_LEAVES_NIGHT", "#ffffffff");
                editor.putString("SHARED_PREFS_COLOR_TREE_DEC_TRUNK_NIGHT", "#ffffffff");
                editor.putString("SHARED_PREFS_COLOR_HILLS", "#ffffffff");
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_FRONT", "#ffffffff");
                editor.putString("SHARED_PREFS_COLOR_LAKE_NIGHT", "#ffffffff");
                editor.putString("SHARED_PREFS_COLOR_LAKE", "#ffffffff");
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_BACK_NIGHT", "#ffffffff");
                editor.putString("SHARED_PREFS_COLOR_SKY_2", "#ffffffff");
                editor.putString("SHARED_PREFS_COLOR_CLOUDS_NIGHT", "#ffffffff");
                editor.putString("SHARED_PREFS_COLOR_SKY_1", "#ffffffff");
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_BACK", "#ffffffff");
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_FRONT_NIGHT", "#ffffffff");
                editor.putBoolean("SHARED_PREFS_OBJ_SAILBOATS", false);
                editor.putBoolean("SHARED_PREFS_OBJ_CARS", false);
                editor.putString("SHARED_PREFS_COLOR_SUN", "#ffffffff");
                editor.putString("SHARED_PREFS_COLOR_MOON", "#ffffffff");
                editor.putString("SHARED_PREFS_COLOR_SKY_2_SUNRISE", "#ffffffff");
                editor.putString("SHARED_PREFS_COLOR_SKY_2_SUNSET", "#ffffffff");
                editor.putString("SHARED_PREFS_COLOR_BIRD_2", "#ffffffff");
                editor.putString("SHARED_PREFS_COLOR_BIRD_4", "#ffffffff");
                editor.putString("SHARED_PREFS_COLOR_BIRD_3", "#ffffffff");
                editor.putInt("SHARED_PREFS_BIRD_COLOR_FREQ_2", 50);
                editor.putInt("SHARED_PREFS_BIRD_COLOR_FREQ_3", 50);
                editor.putInt("SHARED_PREFS_BIRD_COLOR_FREQ_4", 50);
                editor.putBoolean("SHARED_PREFS_OBJ_DOLPHINS", false);
                break;
            case PAPERY_LAND:
                // no hacks
                break;
            // Hides sailboats, cars and balloons but keeps clouds, with CLOUD_COUNT 22. Every
            // other key stays at its previous value.
            case WILDERNESS:
                editor.putBoolean("SHARED_PREFS_OBJ_SAILBOATS", false);
                editor.putBoolean("SHARED_PREFS_OBJ_CARS", false);
                editor.putInt("SHARED_PREFS_CLOUD_COUNT", 22);
                editor.putBoolean("SHARED_PREFS_OBJ_BALLOONS", false);
                break;
            // Uses TIME_TYPE "1" with TIME_OF_DAY 73, while SILENT_NIGHT, SILHOUETTE, BIG_CITY and
            // HALLOWEEN pair the same TIME_TYPE with 100. SKY_2_NIGHT and SKY_2_SUNSET receive the
            // same string here.
            case SUNSET:
                editor.putInt("SHARED_PREFS_CAR_COUNT", 10);
                editor.putString("SHARED_PREFS_COLOR_HILLS_NIGHT", "#ff49804c");
                editor.putInt("SHARED_PREFS_HILLS_VARIATION", 22);
                editor.putString("SHARED_PREFS_COLOR_SKY_1_NIGHT", "#ffe4e38f");
                editor.putString("SHARED_PREFS_COLOR_SKY_2_NIGHT", "#ffbc0000");
                editor.putString("SHARED_PREFS_COLOR_HILLS", "#ff0e3b10");
                editor.putString("SHARED_PREFS_COLOR_LAKE_NIGHT", "#ff08395f");
                editor.putInt("SHARED_PREFS_BIRD_COUNT", 13);
                editor.putInt("SHARED_PREFS_SAILBOAT_COUNT", 12);
                editor.putString("SHARED_PREFS_COLOR_LAKE", "#ff07385e");
                editor.putString("SHARED_PREFS_COLOR_SKY_2", "#ffbd0000");
                editor.putString("SHARED_PREFS_COLOR_SKY_1", "#ffe5e490");
                editor.putBoolean("SHARED_PREFS_OBJ_MOUNTAINS_BACK", false);
                editor.putBoolean("SHARED_PREFS_OBJ_TREES_LEAFY", false);
                editor.putInt("SHARED_PREFS_CLOUD_COUNT", 11);
                editor.putString("SHARED_PREFS_TIME_TYPE", "1");
                editor.putInt("SHARED_PREFS_TREE_COUNT", 26);
                editor.putBoolean("SHARED_PREFS_OBJ_MOUNTAINS_FRONT", false);
                editor.putInt("SHARED_PREFS_HEIGHT_WATER", 35);
                editor.putInt("SHARED_PREFS_TIME_OF_DAY", 73);
                editor.putString("SHARED_PREFS_COLOR_SKY_2_SUNSET", "#ffbc0000");
                break;
            // Writes every key and value that SILENT_NIGHT writes, plus five night colors: hills,
            // both sky layers and both mountain layers. A palette change shared by the two presets
            // has to be made in both cases.
            case SILHOUETTE:
                editor.putString("SHARED_PREFS_COLOR_HILLS_NIGHT", "#ff0a0b0b");
                editor.putString("SHARED_PREFS_COLOR_SKY_1_NIGHT", "#ff0d3058");
                editor.putString("SHARED_PREFS_COLOR_SKY_2_NIGHT", "#ff06192f");
                editor.putString("SHARED_PREFS_COLOR_LAKE", "#ff33acca");
                editor.putBoolean("SHARED_PREFS_OBJ_CARS", false);
                editor.putBoolean("SHARED_PREFS_OBJ_BIRDS", false);
                editor.putBoolean("SHARED_PREFS_OBJ_LAKES", false);
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_BACK_NIGHT", "#ff141919");
                editor.putBoolean("SHARED_PREFS_OBJ_CLOUDS", false);
                editor.putString("SHARED_PREFS_COLOR_SKY_2", "#ffa9d1d8");
                editor.putBoolean("SHARED_PREFS_OBJ_TREES_LEAFY", false);
                editor.putInt("SHARED_PREFS_HEIGHT_HILLS", 0);
                editor.putString("SHARED_PREFS_TIME_TYPE", "1");
                editor.putInt("SHARED_PREFS_HEIGHT_WATER", 45);
                editor.putInt("SHARED_PREFS_TIME_OF_DAY", 100);
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_FRONT_NIGHT", "#ff131a1a");
                editor.putInt("SHARED_PREFS_STAR_COUNT", 100);
                editor.putBoolean("SHARED_PREFS_OBJ_BALLOONS", false);
                break;
            // Switches clouds off yet still sets CLOUD_COUNT to 22. Turning clouds off does not
            // clear that count, so the stored number survives if the toggle is later turned back
            // on.
            case MARINA2:
                editor.putInt("SHARED_PREFS_CAR_COUNT", 36);
                editor.putInt("SHARED_PREFS_HILLS_VARIATION", 9);
                editor.putInt("SHARED_PREFS_SAILBOAT_COUNT", 100);
                editor.putBoolean("SHARED_PREFS_OBJ_CLOUDS", false);
                editor.putBoolean("SHARED_PREFS_OBJ_MOUNTAINS_BACK", false);
                editor.putInt("SHARED_PREFS_CLOUD_COUNT", 22);
                editor.putInt("SHARED_PREFS_TREE_COUNT", 11);
                editor.putInt("SHARED_PREFS_HEIGHT_WATER", 75);
                editor.putInt("SHARED_PREFS_DOLPHIN_COUNT", 75);
                break;
            // Sets all four bird colors, with frequencies 2 to 4 at 50 each. No case writes a
            // frequency for bird 1.
            case AMETHYST2:
                editor.putString("SHARED_PREFS_COLOR_CLOUDS", "#ffd3a4f4");
                editor.putString("SHARED_PREFS_COLOR_HILLS_NIGHT", "#ff564762");
                editor.putString("SHARED_PREFS_COLOR_SKY_1_NIGHT", "#ff785879");
                editor.putString("SHARED_PREFS_COLOR_SKY_2_NIGHT", "#ff5b4a5b");
                editor.putString("SHARED_PREFS_COLOR_HILLS", "#ff976ea6");
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_FRONT", "#ffb690d1");
                editor.putBoolean("SHARED_PREFS_OBJ_SAILBOATS", false);
                editor.putBoolean("SHARED_PREFS_OBJ_CARS", false);
                editor.putString("SHARED_PREFS_COLOR_LAKE_NIGHT", "#ff302736");
                editor.putString("SHARED_PREFS_COLOR_LAKE", "#ffceb7dc");
                editor.putBoolean("SHARED_PREFS_OBJ_CARS", false);
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_BACK_NIGHT", "#ff312e33");
                editor.putString("SHARED_PREFS_COLOR_SKY_2", "#fffcb5fc");
                editor.putString("SHARED_PREFS_COLOR_CLOUDS_NIGHT", "#ff52465b");
                editor.putString("SHARED_PREFS_COLOR_SKY_1", "#fffeddfe");
                editor.putBoolean("SHARED_PREFS_OBJ_TREES_LEAFY", false);
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_BACK", "#ff8766a1");
                editor.putInt("SHARED_PREFS_CLOUD_COUNT", 22);
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_FRONT_NIGHT", "#ff3d3344");
                editor.putString("SHARED_PREFS_COLOR_SUN", "#ffdf9fff");
                editor.putString("SHARED_PREFS_COLOR_MOON", "#ffe8bdff");
                editor.putBoolean("SHARED_PREFS_OBJ_BALLOONS", false);
                editor.putString("SHARED_PREFS_COLOR_SKY_2_SUNRISE", "#fffde4fd");
                editor.putString("SHARED_PREFS_COLOR_SKY_2_SUNSET", "#ffb8a0b9");
                editor.putString("SHARED_PREFS_COLOR_BIRD_1", "#ff775778");
                editor.putString("SHARED_PREFS_COLOR_BIRD_2", "#ffb69fb8");
                editor.putString("SHARED_PREFS_COLOR_BIRD_3", "#ff4b3659");
                editor.putString("SHARED_PREFS_COLOR_BIRD_4", "#fff6adf6");

                editor.putInt("SHARED_PREFS_BIRD_COLOR_FREQ_2", 50);
                editor.putInt("SHARED_PREFS_BIRD_COLOR_FREQ_3", 50);
                editor.putInt("SHARED_PREFS_BIRD_COLOR_FREQ_4", 50);
                editor.putBoolean("SHARED_PREFS_OBJ_DOLPHINS", false);
                break;
            case AMETHYST:
                // no hacks
                break;
            // Only turns rain on and balloons off. Unlike THUNDERSTORM, it leaves LIGHTNING and
            // RAINBOW untouched, so applying THUNDERSTORM and then RAINY_DAY keeps lightning on
            // until something else writes that key.
            case RAINY_DAY:
                editor.putBoolean("SHARED_PREFS_OBJ_RAIN", true);
                editor.putBoolean("SHARED_PREFS_OBJ_BALLOONS", false);
                break;
            case THUNDERSTORM:
                editor.putBoolean("SHARED_PREFS_LIGHTNING", true);
                editor.putInt("SHARED_PREFS_CAR_COUNT", 30);
                editor.putBoolean("SHARED_PREFS_RAINBOW", false);
                editor.putBoolean("SHARED_PREFS_OBJ_RAIN", true);
                editor.putBoolean("SHARED_PREFS_OBJ_BALLOONS", false);
                break;
            // Also enables HW_OBJ_PUMPKINS, the same key HALLOWEEN sets. Leaving AUTUMN for a
            // preset that does not write that key keeps the pumpkins on.
            case AUTUMN:
                editor.putInt("SHARED_PREFS_CAR_COUNT", 24);
                editor.putString("SHARED_PREFS_COLOR_SKY_1_NIGHT", "#ff00182e");
                editor.putString("SHARED_PREFS_COLOR_SKY_2_NIGHT", "#ff1a2125");
                editor.putInt("SHARED_PREFS_BIRD_COUNT", 33);
                editor.putBoolean("SHARED_PREFS_OBJ_LAKES", false);
                editor.putString("SHARED_PREFS_COLOR_SKY_2", "#ff0185ea");
                editor.putString("SHARED_PREFS_COLOR_SKY_1", "#ffafdaff");
                editor.putBoolean("SHARED_PREFS_FALL_COLORS", true);
                editor.putInt("SHARED_PREFS_HEIGHT_HILLS", 63);
                editor.putInt("SHARED_PREFS_CLOUD_COUNT", 16);
                editor.putInt("SHARED_PREFS_TREE_COUNT", 70);
                editor.putBoolean("SHARED_PREFS_HW_OBJ_PUMPKINS", true);
                break;
            // WINTER_DRIVE below stages the same keys and values except LIGHTED_TREES and
            // OBJ_SANTA, so a palette change meant for both presets has to be made in both cases.
            case CHRISTMAS:

                editor.putString("SHARED_PREFS_COLOR_TREE_DEC_LEAVES", "#ffc5e6bf");
                editor.putString("SHARED_PREFS_COLOR_HILLS_NIGHT", "#ff4c4c4c");
                editor.putString("SHARED_PREFS_COLOR_SKY_1_NIGHT", "#ff003157");
                editor.putInt("SHARED_PREFS_HILLS_VARIATION", 27);
                editor.putString("SHARED_PREFS_COLOR_SKY_2_NIGHT", "#ff1d3546");
                editor.putString("SHARED_PREFS_COLOR_TREE_DEC_LEAVES_NIGHT", "#ff383838");
                editor.putString("SHARED_PREFS_COLOR_HILLS", "#ffd7e6d7");
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_FRONT", "#ffb6cfc0");
                editor.putBoolean("SHARED_PREFS_LIGHTED_TREES", true);
                editor.putBoolean("SHARED_PREFS_OBJ_LAKES", false);
                editor.putBoolean("SHARED_PREFS_OBJ_TREES_EVERGREEN", true);
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_BACK_NIGHT", "#ff3d3d3d");
                editor.putString("SHARED_PREFS_COLOR_SKY_2", "#ff8bb2d0");
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_BACK", "#ffa1c2a3");
                editor.putInt("SHARED_PREFS_HEIGHT_HILLS", 50);
                editor.putBoolean("SHARED_PREFS_OBJ_SANTA", true);
                editor.putInt("SHARED_PREFS_CLOUD_COUNT", 21);
                editor.putBoolean("SHARED_PREFS_RAIN_DARKENS", false);
                editor.putBoolean("SHARED_PREFS_RAINBOW", false);
                editor.putBoolean("SHARED_PREFS_OBJ_RAIN", true);
                // Like TIME_TYPE, PRECIP_TYPE holds a String value and has to be read back with
                // getString.
                editor.putString("SHARED_PREFS_PRECIP_TYPE", "1");
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_FRONT_NIGHT", "#ff4c4f4d");
                editor.putBoolean("SHARED_PREFS_OBJ_BALLOONS", false);
                break;
            // Does not write OBJ_SANTA or LIGHTED_TREES. Moving from CHRISTMAS to this preset
            // therefore keeps both on unless the caller clears them.
            case WINTER_DRIVE:
                editor.putString("SHARED_PREFS_COLOR_TREE_DEC_LEAVES", "#ffc5e6bf");
                editor.putString("SHARED_PREFS_COLOR_HILLS_NIGHT", "#ff4c4c4c");
                editor.putString("SHARED_PREFS_COLOR_SKY_1_NIGHT", "#ff003157");
                editor.putInt("SHARED_PREFS_HILLS_VARIATION", 27);
                editor.putString("SHARED_PREFS_COLOR_SKY_2_NIGHT", "#ff1d3546");
                editor.putString("SHARED_PREFS_COLOR_TREE_DEC_LEAVES_NIGHT", "#ff383838");
                editor.putString("SHARED_PREFS_COLOR_HILLS", "#ffd7e6d7");
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_FRONT", "#ffb6cfc0");
                editor.putBoolean("SHARED_PREFS_OBJ_LAKES", false);
                editor.putBoolean("SHARED_PREFS_OBJ_TREES_EVERGREEN", true);
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_BACK_NIGHT", "#ff3d3d3d");
                editor.putString("SHARED_PREFS_COLOR_SKY_2", "#ff8bb2d0");
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_BACK", "#ffa1c2a3");
                editor.putInt("SHARED_PREFS_HEIGHT_HILLS", 50);
                editor.putInt("SHARED_PREFS_CLOUD_COUNT", 21);
                editor.putBoolean("SHARED_PREFS_RAIN_DARKENS", false);
                editor.putBoolean("SHARED_PREFS_RAINBOW", false);
                editor.putBoolean("SHARED_PREFS_OBJ_RAIN", true);
                editor.putString("SHARED_PREFS_PRECIP_TYPE", "1");
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_FRONT_NIGHT", "#ff4c4f4d");
                editor.putBoolean("SHARED_PREFS_OBJ_BALLOONS", false);
                break;
            // Shares SILHOUETTE's night sky, lake, mountain, water, time and star values, then
            // adds buildings with two night building colors and a trunk color. HEIGHT_HILLS is 50
            // here instead of 0. OBJ_CARS is not written, only CAR_COUNT 25, so cars stay off
            // after SILHOUETTE and stay on after DEFAULT.
            case BIG_CITY:
                editor.putString("SHARED_PREFS_COLOR_TREE_TRUNK", "#ff22180f");
                editor.putInt("SHARED_PREFS_CAR_COUNT", 25);
                editor.putString("SHARED_PREFS_COLOR_HILLS_NIGHT", "#ff0a0b0b");
                editor.putInt("SHARED_PREFS_HILLS_VARIATION", 10);
                editor.putString("SHARED_PREFS_COLOR_SKY_1_NIGHT", "#ff0d3058");
                editor.putString("SHARED_PREFS_COLOR_SKY_2_NIGHT", "#ff06192f");
                editor.putString("SHARED_PREFS_COLOR_TREE_DEC_LEAVES_NIGHT", "#ff0f1211");
                editor.putString("SHARED_PREFS_COLOR_TREE_DEC_TRUNK_NIGHT", "#ff1a1815");
                editor.putString("SHARED_PREFS_COLOR_LAKE", "#ff33acca");
                editor.putBoolean("SHARED_PREFS_OBJ_BUILDINGS", true);
                editor.putBoolean("SHARED_PREFS_OBJ_BIRDS", false);
                editor.putBoolean("SHARED_PREFS_OBJ_LAKES", false);
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_BACK_NIGHT", "#ff141919");
                editor.putBoolean("SHARED_PREFS_OBJ_CLOUDS", false);
                editor.putString("SHARED_PREFS_COLOR_SKY_2", "#ffa9d1d8");
                editor.putString("SHARED_PREFS_COLOR_CLOUDS_NIGHT", "#ff1a1a1a");
                editor.putString("SHARED_PREFS_COLOR_BUILDING_NIGHT", "#ff1d2022");
                editor.putString("SHARED_PREFS_COLOR_BUILDING_NIGHT_2", "#ff131516");
                editor.putInt("SHARED_PREFS_HEIGHT_HILLS", 50);
                editor.putString("SHARED_PREFS_TIME_TYPE", "1");
                editor.putInt("SHARED_PREFS_TREE_COUNT", 20);
                editor.putInt("SHARED_PREFS_HEIGHT_WATER", 45);
                editor.putInt("SHARED_PREFS_TIME_OF_DAY", 100);
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_FRONT_NIGHT", "#ff131a1a");
                editor.putInt("SHARED_PREFS_STAR_COUNT", 100);
                editor.putBoolean("SHARED_PREFS_OBJ_BALLOONS", false);
                break;
            // BIG_CITY never writes OBJ_BIG_CITY_MODE, so this false value, like the ones
            // HALLOWEEN and NEW_YEARS_EVE write, persists until something else sets that key.
            case ROAD_TRIP:
                editor.putBoolean("SHARED_PREFS_OBJ_BIG_CITY_MODE", false);
                editor.putBoolean("SHARED_PREFS_OBJ_HOUSES", true);
                editor.putBoolean("SHARED_PREFS_OBJ_BUILDINGS", true);
                editor.putBoolean("SHARED_PREFS_OBJ_LAKES", false);
                editor.putInt("SHARED_PREFS_HEIGHT_HILLS", 50);
                break;
            // Writes BALLOON_COUNT, the highest of the two cases that set it, but not
            // OBJ_BALLOONS. The balloon toggle keeps whatever a previous preset such as
            // SILENT_NIGHT or the user left, so following SILENT_NIGHT, balloons stay off.
            case BALLOON_FESTIVAL:
                editor.putInt("SHARED_PREFS_CAR_COUNT", 10);
                editor.putString("SHARED_PREFS_COLOR_SKY_1_NIGHT", "#ff00182e");
                editor.putString("SHARED_PREFS_COLOR_HILLS", "#ff65b065");
                editor.putBoolean("SHARED_PREFS_OBJ_LAKES", false);
                editor.putInt("SHARED_PREFS_CLOUD_COUNT", 16);
                editor.putInt("SHARED_PREFS_TREE_COUNT", 70);
                editor.putInt("SHARED_PREFS_BALLOON_COUNT", 100);
                editor.putString("SHARED_PREFS_COLOR_SKY_2_NIGHT", "#ff1a2125");
                editor.putInt("SHARED_PREFS_BIRD_COUNT", 5);
                editor.putBoolean("SHARED_PREFS_OBJ_TREES_EVERGREEN", true);
                editor.putString("SHARED_PREFS_COLOR_SKY_2", "#ff0185ea");
                editor.putString("SHARED_PREFS_COLOR_SKY_1", "#ffafdaff");
                editor.putInt("SHARED_PREFS_HEIGHT_HILLS", 38);
                break;
            // Turns off LIVE_WEATHER, WEATHER_SIGN and big-city mode, and enables five HW_ keys
            // for building lights, trees, moon, bats and pumpkins. No other case writes any of
            // these except pumpkins, which AUTUMN and AUTUMN2 also turn on.
            case HALLOWEEN:
                editor.putBoolean("SHARED_PREFS_OBJ_HOUSES", true);
                editor.putBoolean("SHARED_PREFS_WEATHER_SIGN", false);
                editor.putString("SHARED_PREFS_COLOR_HILLS_NIGHT", "#ff425037");
                editor.putString("SHARED_PREFS_COLOR_SKY_1_NIGHT", "#ff191919");
                editor.putBoolean("SHARED_PREFS_HW_OBJ_BUILDING_LIGHTS", true);
                editor.putBoolean("SHARED_PREFS_OBJ_LAKES", false);
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_BACK_NIGHT", "#ff0f0a06");
                editor.putString("SHARED_PREFS_COLOR_CLOUDS_NIGHT", "#ff282828");
                editor.putBoolean("SHARED_PREFS_OBJ_BALLOONS", false);
                editor.putInt("SHARED_PREFS_CLOUD_COUNT", 20);
                editor.putBoolean("SHARED_PREFS_HW_OBJ_TREES", true);
                editor.putBoolean("SHARED_PREFS_OBJ_BIG_CITY_MODE", false);
                editor.putBoolean("SHARED_PREFS_LIVE_WEATHER", false);
                editor.putString("SHARED_PREFS_COLOR_SKY_2_NIGHT", "#ffff7d2f");
                editor.putString("SHARED_PREFS_COLOR_TREE_DEC_TRUNK_NIGHT", "#ff231c0e");
                editor.putInt("SHARED_PREFS_HEIGHT_HILLS", 53);
                editor.putString("SHARED_PREFS_TIME_TYPE", "1");
                editor.putBoolean("SHARED_PREFS_HW_OBJ_MOON", true);
                editor.putInt("SHARED_PREFS_TIME_OF_DAY", 100);
                editor.putBoolean("SHARED_PREFS_HW_OBJ_BATS", true);
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_FRONT_NIGHT", "#ff392918");
                editor.putBoolean("SHARED_PREFS_HW_OBJ_PUMPKINS", true);
                editor.putString("SHARED_PREFS_COLOR_BIRD_1", "#ff444444");
                editor.putString("SHARED_PREFS_COLOR_BIRD_2", "#ff454545");
                editor.putString("SHARED_PREFS_COLOR_BIRD_3", "#ff2c2c2c");
                editor.putString("SHARED_PREFS_COLOR_BIRD_4", "#ff232323");
                editor.putInt("SHARED_PREFS_BIRD_COLOR_FREQ_2", 50);
                editor.putInt("SHARED_PREFS_BIRD_COLOR_FREQ_3", 50);
                editor.putInt("SHARED_PREFS_BIRD_COLOR_FREQ_4", 50);
                break;
            // Repeats the AUTUMN case key for key and adds OBJ_TURKEY, the only place that key is
            // written.
            case AUTUMN2:
                editor.putInt("SHARED_PREFS_CAR_COUNT", 24);
                editor.putString("SHARED_PREFS_COLOR_SKY_1_NIGHT", "#ff00182e");
                editor.putString("SHARED_PREFS_COLOR_SKY_2_NIGHT", "#ff1a2125");
                editor.putInt("SHARED_PREFS_BIRD_COUNT", 33);
                editor.putBoolean("SHARED_PREFS_OBJ_LAKES", false);
                editor.putString("SHARED_PREFS_COLOR_SKY_2", "#ff0185ea");
                editor.putString("SHARED_PREFS_COLOR_SKY_1", "#ffafdaff");
                editor.putBoolean("SHARED_PREFS_FALL_COLORS", true);
                editor.putInt("SHARED_PREFS_HEIGHT_HILLS", 63);
                editor.putInt("SHARED_PREFS_CLOUD_COUNT", 16);
                editor.putInt("SHARED_PREFS_TREE_COUNT", 70);
                editor.putBoolean("SHARED_PREFS_HW_OBJ_PUMPKINS", true);
                editor.putBoolean("SHARED_PREFS_OBJ_TURKEY", true);
                break;
            // Writes all of the CHRISTMAS values except CLOUD_COUNT, RAIN_DARKENS and OBJ_SANTA.
            // It adds fireworks and buildings, hides clouds, and turns off live weather, big-city
            // mode and FORECAST_TAPS, the last written by no other case.
            case NEW_YEARS_EVE:
                editor.putString("SHARED_PREFS_COLOR_HILLS_NIGHT", "#ff4c4c4c");
                editor.putInt("SHARED_PREFS_HILLS_VARIATION", 27);
                editor.putString("SHARED_PREFS_COLOR_SKY_1_NIGHT", "#ff003157");
                editor.putString("SHARED_PREFS_COLOR_TREE_DEC_LEAVES_NIGHT", "#ff383838");
                editor.putString("SHARED_PREFS_COLOR_HILLS", "#ffd7e6d7");
                editor.putBoolean("SHARED_PREFS_OBJ_FIREWORKS", true);
                editor.putBoolean("SHARED_PREFS_OBJ_LAKES", false);
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_BACK_NIGHT", "#ff3d3d3d");
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_BACK", "#ffa1c2a3");
                editor.putBoolean("SHARED_PREFS_OBJ_BALLOONS", false);
                editor.putBoolean("SHARED_PREFS_OBJ_RAIN", true);
                editor.putString("SHARED_PREFS_PRECIP_TYPE", "1");
                editor.putBoolean("SHARED_PREFS_OBJ_BIG_CITY_MODE", false);
                editor.putString("SHARED_PREFS_COLOR_TREE_DEC_LEAVES", "#ffc5e6bf");
                editor.putBoolean("SHARED_PREFS_LIVE_WEATHER", false);
                editor.putString("SHARED_PREFS_COLOR_SKY_2_NIGHT", "#ff1d3546");
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_FRONT", "#ffb6cfc0");
                editor.putBoolean("SHARED_PREFS_LIGHTED_TREES", true);
                editor.putBoolean("SHARED_PREFS_OBJ_BUILDINGS", true);
                editor.putBoolean("SHARED_PREFS_OBJ_TREES_EVERGREEN", true);
                editor.putBoolean("SHARED_PREFS_OBJ_CLOUDS", false);
                editor.putString("SHARED_PREFS_COLOR_SKY_2", "#ff8bb2d0");
                editor.putInt("SHARED_PREFS_HEIGHT_HILLS", 50);
                editor.putBoolean("SHARED_PREFS_RAINBOW", false);
                editor.putBoolean("SHARED_PREFS_FORECAST_TAPS", false);
                editor.putInt("SHARED_PREFS_TIME_OF_DAY", 100);
                editor.putString("SHARED_PREFS_COLOR_MOUNTAIN_FRONT_NIGHT", "#ff4c4f4d");
                break;
            // The leprechaun, clover-cloud and RAINBOW_FADE keys are written only here. RAINBOW
            // itself is left as stored, so after THUNDERSTORM it remains off.
            case ST_PATRICKS_DAY2:
                editor.putString("SHARED_PREFS_COLOR_HILLS_NIGHT", "#ff2f3c2f");
                editor.putString("SHARED_PREFS_COLOR_SKY_1_NIGHT", "#ff4c6d4a");
                editor.putString("SHARED_PREFS_COLOR_TREE_DEC_LEAVES_NIGHT", "#ff4a6357");
                editor.putBoolean("SHARED_PREFS_OBJ_LEPRECHAUN", true);
                editor.putBoolean("SHARED_PREFS_OBJ_CLOVER_CLOUDS", true);
                editor.putString("SHARED_PREFS_COLOR_LAKE", "#fffffeb7");
                editor.putBoolean("SHARED_PREFS_OBJ_BALLOONS", false);
                editor.putString("SHARED_PREFS_COLOR_SKY_2_NIGHT", "#ff2b362b");
                editor.putString("SHARED_PREFS_COLOR_LAKE_NIGHT", "#ff95946c");
                editor.putBoolean("SHARED_PREFS_OBJ_SAILBOATS", false);
                editor.putBoolean("SHARED_PREFS_OBJ_CARS", false);
                editor.putString("SHARED_PREFS_COLOR_SKY_2", "#ff91d791");
                editor.putString("SHARED_PREFS_COLOR_SKY_1", "#ffc5eac5");
                editor.putBoolean("SHARED_PREFS_RAINBOW_FADE", false);
                editor.putBoolean("SHARED_PREFS_OBJ_DOLPHINS", false);
                break;
            // Uses bird color frequencies of 15, where AMETHYST2, PAPERY_LAND2 and HALLOWEEN use
            // 50. The flower, basket, bunny, blossom and egg toggles are set only by this case, so
            // they stay on after switching to another preset.
            case EASTER:
                editor.putBoolean("SHARED_PREFS_OBJ_LAKES", false);
                editor.putInt("SHARED_PREFS_TREE_COUNT", 30);
                editor.putBoolean("SHARED_PREFS_OBJ_FLOWERS", true);
                editor.putBoolean("SHARED_PREFS_OBJ_BASKETS", true);
                editor.putBoolean("SHARED_PREFS_OBJ_BUNNY", true);
                editor.putInt("SHARED_PREFS_HEIGHT_HILLS", 55);
                editor.putBoolean("SHARED_PREFS_TREE_BLOSSOMS", true);
                editor.putBoolean("SHARED_PREFS_BUNNY_EGGS", true);
                editor.putString("SHARED_PREFS_COLOR_BIRD_2", "#ffa3c2fa");
                editor.putString("SHARED_PREFS_COLOR_BIRD_3", "#fff9a2a2");
                editor.putString("SHARED_PREFS_COLOR_BIRD_4", "#fff8f5a1");
                editor.putInt("SHARED_PREFS_BIRD_COLOR_FREQ_2", 15);
                editor.putInt("SHARED_PREFS_BIRD_COLOR_FREQ_3", 15);
                editor.putInt("SHARED_PREFS_BIRD_COLOR_FREQ_4", 15);
                break;
            // Single write to a key no other case sets, so switching away from this preset leaves
            // MOON_PHASES on.
            case MOON_PHASES:
                editor.putBoolean("SHARED_PREFS_MOON_PHASES", true);
                break;
            // Reached only by ST_PATRICKS_DAY, since every other constant has its own case.
            default:
                break;
        }
    }

    /**
     * Returns the same string isProTheme matches on, so a value from here can be fed back to
     * isProTheme to read this constant's flag.
     */
    @Override
    public String getFileName() {
        return mNameFile;
    }

    /**
     * Returns the enum constant name, such as "BEACH2", which is the key getTheme expects. Passing
     * the display name "Beach" to getTheme finds nothing.
     */
    @Override
    public String getName() {
        return this.name();
    }

    /**
     * Not unique across constants, so this is suited for showing to users but not for finding a
     * preset again.
     */
    @Override
    public String getDisplayName() {
        return mNameDisplay;
    }

    /**
     * Returns the constructor's int unchanged, including -1 for BEACH, PAPERY_LAND, MARINA,
     * AMETHYST, AUTUMN and ST_PATRICKS_DAY.
     */
    @Override
    public int getVersion() {
        return mVersion;
    }

    /**
     * The result is this constant's mProOnly whatever key is passed, so TUNDRA.isPro("x") is true.
     * To read a flag by file name, isProTheme does the lookup.
     */
    @Override
    public boolean isPro(String key) {
        return mProOnly;
    }

    /**
     * values() builds a new array on every call, so a caller may reorder or overwrite the returned
     * array without affecting the enum or later calls.
     */
    @Override
    public IDefaultTheme[] getDefaultThemes() {
        return DefaultTheme.values();
    }

    /**
     * Matches on the constant name exactly and case-sensitively: "TUNDRA" finds TUNDRA, but
     * "Tundra" or "tundra" return null. Null input also returns null, because equals(null) is
     * false. Unlike valueOf, which throws on an unknown name, this returns null, so callers must
     * check the result before calling applyFromPreset on it.
     */
    public static DefaultTheme getTheme (String themeSuggestion) {

        for (DefaultTheme d : DefaultTheme.values()) {
            if (d.getName().equals(themeSuggestion)) {
                return d;
            }
        }
        return null;
    }
}
