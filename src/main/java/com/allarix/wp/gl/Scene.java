/*
 * Sets up and runs a layered 2D GL landscape scene on top of SceneBase. setupSceneParams turns the
 * screen dimensions and MyParams values into vertical bands for hills, water, boats, road, trees,
 * buildings and sky bodies, and stores them in fields. onNewScene reads those fields to create the
 * scene's models, giving each a layer and z offset and registering the weather-affected ones with
 * WeatherManager between its init and setupFinished calls. On each physics tick,
 * calculateTimeOfDay advances mTimeOfDay and the value goes to every TimeManager in mTimeManagers;
 * location, weather, colors and fireworks are then updated in that order. Location callbacks and
 * an hourly check re-apply location hour offsets to the same TimeManager list.
 */
package com.allarix.wp.gl;

import android.content.Context;
import android.content.Intent;
import android.opengl.Matrix;
import android.text.format.Time;

import com.allarix.wp.color.ColorManager;
import com.allarix.wp.color.ColorManager.ColorObj;
import com.allarix.wp.gl.SpriteSheet.Sprite;
import com.allarix.wp.lib.gl.ColorScale;
import com.allarix.wp.lib.gl.ColorUtil;
import com.allarix.wp.lib.gl.JokoEnum;
import com.allarix.wp.lib.gl.Logger;
import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.lib.gl.Model.Layer;
import com.allarix.wp.lib.gl.SceneBase;
import com.allarix.wp.lib.gl.TextureManagerBase;
import com.allarix.wp.lib.gl.Util;
import com.allarix.wp.settings.LiveWeatherInfo;
import com.allarix.wp.settings.MyParams;
import com.allarix.wp.settings.MyPrefEnums;
import com.allarix.wp.settings.MyPrefEnums.PrefEnum;
import com.allarix.wp.settings.WeatherPrompt;
import com.allarix.wp.shader.ShaderManager;
import com.allarix.wp.shader.ShaderManagerBase;
import com.allarix.wp.weather.Loc;
import com.allarix.wp.weather.WeatherManager;

import java.util.ArrayList;
import java.util.Random;

/**
 * Receives LocManager callbacks through onLocUpdate; the constructor registers this instance right
 * after creating the LocManager.
 */
public class Scene extends SceneBase implements LocManager.LocListener {
    protected static final String TAG = "Scene";

    /**
     * Color handed to each Star created in onNewScene.
     */
    public static final int SUN_MOON_STARS_COLOR = 0xfffffdd9;

    /**
     * Fraction of a day that drives every TimeManager. It starts at 0.5, and the SYNC and FAKE
     * branches of calculateTimeOfDay subtract 1 whenever it passes 1, while FIXED copies
     * mParams.timeOfDay as is.
     */
    double mTimeOfDay = 0.5;
    /**
     * Hill top height as a fraction of screen height, linear between hillsHeightMin and
     * hillsHeightMax by mParams.hillsHeight; hillsHeight 0.5 gives 0.2 + 0.5 * 0.45 = 0.425.
     */
    float mHillsHeightScaler;
    /**
     * Dip between hill crests, linear between ampHeightMin and ampHeightMax by mParams.ampHeight;
     * ampHeight 0.5 gives 0.15.
     */
    float mHillsAmp;
    /**
     * mHillsAmp rescaled by mHillsBaseHeightScaler / mHillsHeightScaler, so taller hills get a
     * proportionally smaller dip: 0.15 * (0.33 / 0.425) is about 0.116. It is passed to Hills and
     * sets hillsBottomHeight.
     */
    float mHillsAmpNormalized;
    /**
     * Vertical values use coordinates with y = 0 at screen center and -mHalfHeight at the bottom
     * edge; the *Height fields are distances up from that bottom edge, and the *Y fields are the
     * same distances as coordinates.
     */
    float hillsTopY;
    float hillsBottomY;
    float hillsVisibleTopY;
    float hillsVisibleBottomY;
    float hillsTopHeight;

    float hillsBottomHeight;

    float hillsVisibleTopHeight;

    float hillsVisibleBottomHeight;

    /**
     * Top edge of the lake; mParams.waterHeight moves it from the visible hill bottom at 0 up to
     * screen center at 1.
     */
    float waterVisibleTopY;

    /**
     * Placed exactly mHalfHeight below waterVisibleTopY.
     */
    float waterBottomY;
    /**
     * Vertical band for boats, trimmed by 10% at each end in setupSceneParams; boatsTopY is the
     * trimmed top, and boats are lowered from it by up to boatsRange.
     */
    float boatsRange;
    float boatsTopY;
    /**
     * Set a quarter of the way down the trimmed boat band; public, so code outside this class can
     * read it.
     */
    public float dolphinY;
    /**
     * Heights of the tree bands above the road and below it; both shrink to 60% when buildings
     * share the bands with a road or sign.
     */
    float treeRangeTop;
    float treeRangeBottom;
    float roadBottomY;
    private float moonSize;
    private float sunSize;

    float mountainBottomY;
    float treeRange;
    float roadTopY;
    float carRange;
    float carTopY;
    float treeTopY;
    /**
     * Width the unmoving clouds must cover in addCloudsAndBalloons, set to the full 2 * mSize
     * span.
     */
    float staticCloudRange;
    /**
     * Set 30% of the way from the screen bottom up to the visible hill bottom.
     */
    float noTreeTurkeyY;

    /**
     * Set 35% of the way from baseCloudY up to the top edge.
     */
    float santaY;

    float baseCloudY;
    float buildingTopY;
    float buildingRange;
    float buildingRangeTop;
    float buildingRangeBottom;
    float treeBottomY;

    float waterTopY;

    /**
     * Multiplier for TIME_TYPE_FAKE, from 1 at daySpeed 0 to 70 at daySpeed 1; daySpeed 0.5 gives
     * 35.5.
     */
    float actualDaySpeed = 1.0f;

    /**
     * Every TimeManager that must follow mTimeOfDay: onPhysicsUpdate pushes the time to each one,
     * and updateTimeManagers gives each the location hour offsets. onNewScene clears and refills
     * it, and addMoon and addSun add their own managers to it.
     */
    ArrayList<TimeManager> mTimeManagers = new ArrayList<>();

    public WeatherManager mWeatherManager = null;
    public FireworkManager mFireworkManager = null;
    /**
     * First entry of mTimeManagers; its time-of-day scaler drives the color manager each tick.
     */
    public TimeManager mTimeManager;
    /**
     * Indices into the tree color lists whose day color is fallColorsDay[0]. With fall colors on,
     * evergreen tops choose only from these. Index 0 is always added in that mode, so the list is
     * never empty when it is read.
     */
    private ArrayList<Integer> mTreeColorsGreenIndices = new ArrayList<Integer>();

    /**
     * Null when the moon is disabled, so every use checks for null first.
     */
    Moon mMoon;
    /**
     * Running counter that grouped building placement uses to cycle through the three city
     * positions; reset to 0 in onNewScene.
     */
    private int mCurCity;
    /**
     * Set during a Top or Full tree pass and read by a later Bottom pass, so across a Top pass and
     * its Bottom pass at most one of them hangs a Lep on a tree.
     */
    private boolean mHaveLep;
    /**
     * Each mShow* flag needs mStandard, and each mTree* flag also needs tree tops. A creature that
     * is shown without trees is added on its own after the bottom tree pass.
     */
    private boolean mShowTurkey;
    private boolean mTreeTurkey;
    private boolean mShowLep;
    private boolean mTreeLep;
    private boolean mShowBunny;
    private boolean mTreeBunny;
    private boolean showBaskets;
    private boolean showFlowers;

    // ---------- scene setup params -------
    float maxBodyHeight;
    /**
     * Together with maxBodyHeight, the lowest and highest heights passed to the sun and moon
     * through setHeights.
     */
    float minBodyHeight;

    /**
     * Checked on each time-of-day calculation in standard mode, and only when mPro is set.
     */
    private ThemeNotifier mThemeNotifier;

    /**
     * Reference hill scaler used to normalize the amplitude into mHillsAmpNormalized.
     */
    final float mHillsBaseHeightScaler = 0.33f;
    float hillsHeightMin = 0.2f;
    float hillsHeightMax = 0.650f;
    float waterHeightMax = 0.5f;
    float ampHeightMin = 0f;
    float ampHeightMax = 0.3f;

    float minCarSize = 0.053f;
    float maxCarSize = 0.069f;

    /**
     * Copied from mParams.scrollBackground in onNewScene; decides whether stars, moon and sun
     * scroll.
     */
    boolean mBackStuffScrolls = false;

    private boolean mPro;
    protected MyParams mParams;

    /**
     * Created before WeatherManager, which is handed this instance; shut down by release or by
     * setStandardRenderer(false).
     */
    LocManager mLocManager;
    /**
     * Band that a tree or building pass fills: Full is the whole span, Top the part above the
     * road, Bottom the part below it.
     */
    public enum RangeType {Full, Top, Bottom}

    /**
     * The order of steps matters: the LocManager must exist before WeatherManager, which is handed
     * it, and this scene registers as its listener. ThemeNotifier receives the base class's
     * mCurrentTime at construction.
     */
    public Scene(Context context, MyParams params) {
        super(context, params);

        mPro = Util.isPro(context);
        mParams = params;
        setReuseBatches(false);

        mLocManager = new LocManager(context);
        mLocManager.addLocListener(this);
        mWeatherManager = new WeatherManager(this, context, mLocManager);
        mFireworkManager = new FireworkManager(this);

        mThemeNotifier = new ThemeNotifier(context, mCurrentTime);
    }

    @Override
    protected TextureManagerBase getTextureManager(Context context) {
        return new TextureManager(context);
    }

    @Override
    protected ShaderManagerBase getShaderManager(Context context) {
        return new ShaderManager(this, context);
    }

    /**
     * Calls the base version first, then recomputes every layout field from the screen size and
     * mParams. onNewScene places models using these values, so they must be current before it
     * runs; each step below builds on the ones above it.
     */
    @Override
    public void setupSceneParams() {
        super.setupSceneParams();
        mScreenshotMode = false;

        // Both sky bodies scale with mSizeH, so the sun, at 0.20, is always the larger.
        sunSize = mSizeH * 0.20f;
        moonSize = mSizeH * 0.15f;

        // body heights
        minBodyHeight = (0 * mHeight) - mHalfHeight - ((0.5f * mSizeH * 0.15f));
        // The highest sky-body height scales with mParams.cloudHeight between 0.35 and 0.75 of
        // mHalfHeight; the same parameter raises baseCloudY.
        maxBodyHeight = Util.lerp(0.35f, 0.75f, mParams.cloudHeight) * mHalfHeight;

        // hills amplitude / sine height
        mHillsHeightScaler = hillsHeightMin + (mParams.hillsHeight * (hillsHeightMax - hillsHeightMin));
        // Example continued below: hillsHeight 0.5 and ampHeight 0.5.
        mHillsAmp = ampHeightMin + (mParams.ampHeight * (ampHeightMax - ampHeightMin));

        // amplitude relative to the base height scaler
        mHillsAmpNormalized = mHillsAmp * (mHillsBaseHeightScaler / mHillsHeightScaler);

        // main hill top and bottom y
        hillsTopHeight = mHillsHeightScaler * mHeight;
        // Continuing the example, hillsTopHeight is 0.425 * mHeight and hillsBottomHeight is 0.425
        // * (1 - 0.116), about 0.376 * mHeight; the Y values subtract mHalfHeight from these.
        hillsBottomHeight = hillsTopHeight * (1.0f - mHillsAmpNormalized);
        hillsTopY = -mHalfHeight + hillsTopHeight;
        hillsBottomY = -mHalfHeight + hillsBottomHeight;

        // hill top and bottom Y as visible on screen, without the shadow
        // these are for the various things we'll be putting on the hills, trees, cars, etc
        float shadowSize = 0.08f;
        // The visible heights drop the 8% shadow band: 0.425 * 0.92 = 0.391 and 0.376 * 0.92 =
        // 0.346 of mHeight.
        float shadowScaler = 1.0f - shadowSize;
        hillsVisibleTopHeight = hillsTopHeight * shadowScaler;
        hillsVisibleBottomHeight = hillsBottomHeight * shadowScaler;
        hillsVisibleTopY = -mHalfHeight + hillsVisibleTopHeight;
        hillsVisibleBottomY = -mHalfHeight + hillsVisibleBottomHeight;

        // clouds
        baseCloudY = Util.lerp(0.2f, 0.6f, mParams.cloudHeight) * mHalfHeight;
        staticCloudRange = 2 * mSize;

        // water waterBottomY range
        waterVisibleTopY = hillsVisibleBottomY +
                (mParams.waterHeight * ((0) - hillsVisibleBottomY));
        // In the example hillsVisibleBottomY is about -0.154 * mHeight, so waterHeight 0.5 puts
        // the water top near -0.077 * mHeight and its bottom half a screen lower.
        waterBottomY = waterVisibleTopY - mHalfHeight;
        float waterHeight = waterVisibleTopY - waterBottomY;

        // sun and moon -- maxBodyHeight is set above
        float maxBodySize = Math.max(sunSize, moonSize);

        // Without lakes the screen bottom stands in for the water top, so Math.max leaves the
        // hills as the baseline.
        float validWaterTopY = mParams.objLakes ? waterVisibleTopY : -mHalfHeight;
        // must be above both hills and water
        float minBodyBaseline = Math.max(hillsBottomY, validWaterTopY);
        // A body may sink 60% of the larger body size below the higher of the hills and the water,
        // which lets it set behind them.
        minBodyHeight = (minBodyBaseline) - (0.6f * maxBodySize);

        // Divides the water height by 0.92 so the visible part excludes the shadow band, as with
        // the hills; a height of 0.5 * mHeight becomes about 0.543 * mHeight.
        waterTopY = waterBottomY + (waterHeight / shadowScaler);

        // trees usable vertical range
        float bottomOfScreen = -mHalfHeight;
        // Span from the screen bottom up to the visible hill bottom; the road, cars, trees and
        // buildings are laid out inside it.
        treeRange = hillsVisibleBottomY - bottomOfScreen;

        float mountainYRangeAdjust = 0.0f;
        // Mountains stand on whichever is higher: the visible hill bottom or, with lakes, the
        // water top.
        mountainBottomY = Math.max(hillsVisibleBottomY,
                (mParams.objLakes ? waterVisibleTopY : - mHalfHeight) - mountainYRangeAdjust);

        float boatsBottomLimit = hillsVisibleBottomY + (0.00f * mHeight);
        boatsTopY = waterVisibleTopY;
        boatsRange = boatsTopY - boatsBottomLimit;
        float boatEdgeCut = 0.10f * boatsRange;
        // Cuts 10% off each end: a band of height R becomes 0.8R, and its top moves down by 0.1R.
        boatsRange -= (boatEdgeCut + boatEdgeCut);
        boatsTopY -= boatEdgeCut;
        dolphinY = Util.lerp(boatsTopY, boatsTopY - boatsRange, 0.25f);

        // The car band is 15% of the tree range.
        carRange = 0.15f * treeRange;

        // the actual roadway is flat, at this height, irrespective of hills shape
        carTopY = hillsVisibleBottomY - (0.4f * treeRange) + (0.5f * carRange);
        // The car band is centered 40% of the way down the tree range; for tree range T its top is
        // 0.4T - 0.075T below the hill bottom.
        roadTopY = carTopY;
        roadBottomY = roadTopY - carRange;

        // widen the road a little
        float roadAdjust = mSizeH * 0.010f;
        // Each road edge moves out by 1% of mSizeH, so the road is wider than the car band while
        // carTopY stays put.
        roadTopY += roadAdjust;
        roadBottomY -= roadAdjust;

        // Before buildings are considered, trees fill two bands: from the hill bottom down to the
        // road top, and from the road bottom down to the screen bottom.
        treeTopY = hillsVisibleBottomY;
        treeBottomY = roadBottomY;
        treeRangeTop = treeTopY - roadTopY;
        treeRangeBottom = treeBottomY - bottomOfScreen;

        boolean showBuildings = (mParams.objBuildings || mParams.objHouses);
        if(showBuildings){
            // adjust so buildings and trees are side-by-side
            float buildingWidth = 0.40f;
            float treeWidth = 1.0f - buildingWidth;
            // With a road or sign, each tree band gives 40% of its height to buildings.
            // buildingTopY works out to roadTopY + buildingRangeTop, so buildings fill the lowest
            // 40% of the upper band, directly above the road, and treeBottomY drops below the
            // building part of the lower band. An upper band of 0.2 leaves 0.08 for buildings and
            // 0.12 for trees.
            if (mParams.objCars || mParams.showSign) {
                buildingRangeTop = treeRangeTop * buildingWidth;
                buildingRangeBottom = treeRangeBottom * buildingWidth;
                buildingTopY = treeTopY - treeRangeTop + buildingRangeTop;
                treeRangeTop *= treeWidth;
                treeRangeBottom *= treeWidth;
                treeBottomY = roadBottomY - buildingRangeBottom;
            }
            else{
                // Without a road, buildings get a single band of height 0.4T centered in the tree
                // range T. It runs from 0.3T to 0.7T below the hill bottom, and trees take the
                // 0.3T above it and the 0.3T below it.
                buildingTopY = hillsVisibleBottomY - (0.5f * treeRange) + (0.5f * (treeRange * buildingWidth));
                buildingRange = treeRange * buildingWidth;
                treeRangeTop = hillsVisibleBottomY - buildingTopY;
                treeBottomY = buildingTopY - buildingRange;
                treeRangeBottom = treeBottomY - bottomOfScreen;
            }
        }

        santaY = mHalfHeight - (0.65f * (mHalfHeight - baseCloudY));

        noTreeTurkeyY = bottomOfScreen + (0.3f * (hillsVisibleBottomY - bottomOfScreen));

        actualDaySpeed = 1 + (mParams.daySpeed * 69);
    }

    /**
     * Runs only when weather is not dynamic, and seeds WeatherManager's dreary and snowy amounts
     * from the fixed rain settings. Snow darkens at a quarter of the rain amount: rainAmount 0.8
     * while snowing, with darkening on, gives dreary 0.2 and snowy 0.8. Without rain both are 0.
     */
    @Override
    protected void onPostRefresh(){
        super.onPostRefresh();

        if(!mParams.dynamicWeather) {
            boolean isSnowing = (mParams.precipType == MyParams.PRECIP_TYPE_SNOW);
            double dreary = (mParams.objRain && mParams.objRainDarkens) ? (isSnowing ? mParams.rainAmount * 0.25 : mParams.rainAmount) : 0f;
            double snowy = (mParams.objRain && isSnowing) ? mParams.rainAmount : 0f;
            mWeatherManager.resetColorAmounts(dreary, snowy);

        }
    }

    @Override
    protected void initAndAdd(Model m, float zOffsetGrain) {
        super.initAndAdd(m, zOffsetGrain);
    }

    /**
     * Rebuilds the whole scene from mParams. It resets the time state and the managers, then
     * creates models section by section in a fixed sequence. Where models share a layer, that
     * sequence affects overlap, as with the stars placed before the sun and moon.
     */
    @Override
    protected void onNewScene() {
        super.onNewScene();
        setScrollSwipe(mParams.getBoolean(MyPrefEnums.PrefEnum.SHARED_PREFS_SWIPE_SCROLL));


        // The first call updates mTargetTod; in SYNC mode the next line then jumps straight to it
        // instead of easing from the old value.
        calculateTimeOfDay(0);
        if(mParams.timeType==MyParams.TIME_TYPE_SYNC) // synced to time of day
            mTimeOfDay = mTargetTod;

        // ---------------- add scene objects -----------------

        mMoon = null;

        mTimeManagers.clear();
        mTimeManager = new TimeManager((float) mTimeOfDay, mParams.gradualSunrise);
        mTimeManagers.add(mTimeManager);
        // Forces the next hourly check to run, so the TimeManagers created below get location hour
        // offsets on the first physics update.
        lastTimeCheck = -1;

        mBackStuffScrolls = mParams.scrollBackground;

        // Initialized before any model is registered with it below; setupFinished is called once
        // every section is done.
        mWeatherManager.init(mParams.liveWeather, mParams.randomWeather, mStandard);

        // Cleared before addFireworks registers new parents.
        mFireworkManager.reset();

        // Shared by the stars and the car headlights.
        TimeManager starTimeManager = new TimeManager(TimeManager.TimeType.Stars, (float) mTimeOfDay, mParams.gradualSunrise);
        mTimeManagers.add(starTimeManager);


        // There is always at least one balloon. numBalloons 0.5 gives 11, and each balloon owns
        // 1/11 of the range handed to Balloon.
        mBalloons = (int) (mParams.numBalloons * 20f) + 1;
        mBalloonPercRange = 1.0f / mBalloons;

        addBackground();

        // -------- stars ----------------- before sun and moon so they overlap correctly
        if(mParams.objStars) {
            // Keep-out circle centered on the moon's x and highest travel height, with radius 0.8
            // * moonSize.
            float moonX = (0 + mHalfWidth) - (mSize * 0.18f);
            float moonY = 0 + maxBodyHeight;
            double radsq = Math.pow((0.80f * moonSize), 2);
            // Adds numStars * 75 + 1 stars, so at least one.
            for (int j = 0; j < ((int) (mParams.numStars * 75) + 1); j++) {
                float starHeightRand = rand.nextFloat();
                float starX = 0, starY = 0;
                // don't let stars get within radius of moon
                for (int i = 0; i < 10; i++) {
                    // Up to ten tries for a position outside the circle; after ten misses the last
                    // position is kept.
                    starX = (mSize * 2.0f * rand.nextFloat()) - mSize;
                    // Star heights span 0.2 to 0.95 of the screen height above the bottom edge,
                    // and the same random value is passed to Star.
                    starY = (mHeight * starHeightRand * 0.75f) + (0.2f * mHeight) - mHalfHeight;
                    double dsq = Math.pow((moonX - starX), 2) + Math.pow((moonY - starY), 2);
                    if (dsq > radsq)
                        break;
                }


                TexturedQuad m = new Star(this, SUN_MOON_STARS_COLOR, starHeightRand);
                m.x = starX;
                m.y = starY;
                m.mScrolls = mBackStuffScrolls;
                m.layer = Layer.Stars;
                ((TwoColorModel) m).mTm = starTimeManager;
                initAndAdd(m);
            }
        }

        // ----------- sun / moon --------------
        addMoon();
        addSun();

        // --------------------- rainbow ------------------------

        if (mParams.objRainbow) {
            TexturedQuad m = new Rainbow(this);
            initAndAdd(m);
        }

        // ----------- trees  --------------
        ArrayList<Sprite> treeTops = null;
        ArrayList<Integer> treeDayColors = null, treeNightColors = null;
        mTreeColorsGreenIndices.clear();
        // Builds one day color list and one night color list; each tree top later picks an index
        // that reads both lists.
        if (mParams.objTreesLeafy || mParams.objTreesPalm || mParams.objTreesEvergreen) {

            treeTops = new ArrayList<Sprite>();
            if (mParams.objTreesLeafy) {
                treeTops.add(mParams.treeLights ? Sprite.treetopdeciduoussmalllights : Sprite.treetopdeciduoussmall);
            }
            if (mParams.objTreesEvergreen) {
                treeTops.add(mParams.treeLights ? Sprite.treetopevergreenlights : Sprite.treetopevergreen);
            }

            treeDayColors = new ArrayList<Integer>();
            treeNightColors = new ArrayList<Integer>();
            ColorScale colorScaleDay, colorScaleNight;
            float[] hsb = new float[3];
            float[] hsbn = new float[3];

            // Without fall colors, every variant derives from the two leaf preference colors; with
            // them, each variant takes its own day color and a darker night copy.
            if (!mParams.objFallColors) {
                colorScaleDay = mParams.getColorScale(PrefEnum.SHARED_PREFS_COLOR_TREE_DEC_LEAVES);
                colorScaleNight = mParams.getColorScale(PrefEnum.SHARED_PREFS_COLOR_TREE_DEC_LEAVES_NIGHT);
                ColorUtil.colorToHsb(colorScaleDay.intColor, hsb);
                ColorUtil.colorToHsb(colorScaleNight.intColor, hsbn);
            }
            int[] fallColorsDay = new int[]{0xFF60A343, 0xFF8D202D, 0xFFB8640A, 0xFF9E5D18, 0xFFAA9222};

            // Twenty color variants are made, whatever the number of trees.
            int trunkCount = 20;
            for (int i = 0; i < trunkCount; ++i) {
                if (mParams.objFallColors) {
                    int colorInt = 0, colorIndex = 0;
                    // The first variant takes index 0; the rest are random.
                    colorIndex = (i == 0) ? 0 : rand.nextInt(fallColorsDay.length);
                    // the first color (green) always goes to the first tree
                    colorInt = fallColorsDay[colorIndex];
                    if (colorIndex == 0)
                        mTreeColorsGreenIndices.add(i);
                    colorScaleDay = new ColorScale(colorInt);
                    ColorUtil.colorToHsb(colorScaleDay.intColor, hsb);
                    // The night copy keeps the hue and halves the saturation and brightness.
                    hsbn[0] = hsb[0];
                    hsbn[1] = hsb[1] * 0.5f;
                    hsbn[2] = hsb[2] * 0.5f;
                }

                float diffScaler = 0.2f;
                // The offsets fall in [-0.1, 0.1) and are shared by the day and night entries, so
                // matching indices stay a matched pair.
                float satDiff = diffScaler * rand.nextFloat() - (diffScaler * 0.5f);
                float brtDiff = diffScaler * rand.nextFloat() - (diffScaler * 0.5f);
                applyColorDiff(treeDayColors, hsb, satDiff, brtDiff);
                applyColorDiff(treeNightColors, hsbn, satDiff, brtDiff);
            }
        }

        // special -------- do we have custom textured animals?
        mShowTurkey = mParams.objTurkey && mStandard;
        // The tree variants need tree tops; otherwise the creature is added on its own after the
        // bottom tree pass.
        mTreeTurkey = mShowTurkey && treeTops != null;

        mShowLep = mParams.objLep && mStandard;
        mTreeLep = mShowLep && treeTops != null;

        mShowBunny = mParams.objBunny && mStandard;
        mTreeBunny = mShowBunny && treeTops != null;

        // These color sets are filled only when the feature is on; the models that draw from them
        // are created later.
        showBaskets = mParams.getBoolean(PrefEnum.SHARED_PREFS_OBJ_BASKETS);
        if (showBaskets) {
            getColorManager().addToColorSet(ColorManager.ColorSet.Basket, 0xffECDFA2);
            getColorManager().addToColorSet(ColorManager.ColorSet.Basket, 0xffE4C941);
            getColorManager().addToColorSet(ColorManager.ColorSet.Egg, 0xff8AFF7E);
            getColorManager().addToColorSet(ColorManager.ColorSet.Egg, 0xffF9C8D6);
            getColorManager().addToColorSet(ColorManager.ColorSet.Egg, 0xffB9FFFA);
            getColorManager().addToColorSet(ColorManager.ColorSet.Egg, 0xffE38EFF);
            getColorManager().addToColorSet(ColorManager.ColorSet.Egg, 0xff00D1FF);
            getColorManager().addToColorSet(ColorManager.ColorSet.Egg, 0xffFF5959);
            getColorManager().addToColorSet(ColorManager.ColorSet.Egg, 0xffFFA16A);
        }

        showFlowers = mParams.getBoolean(PrefEnum.SHARED_PREFS_OBJ_FLOWERS);
        if (showFlowers) {
            getColorManager().addToColorSet(ColorManager.ColorSet.FlowerLight, 0xFFFFFFFF);
            getColorManager().addToColorSet(ColorManager.ColorSet.FlowerLight, 0xFFF98FAE);
            getColorManager().addToColorSet(ColorManager.ColorSet.FlowerDark, 0xFFCE3F59);
            getColorManager().addToColorSet(ColorManager.ColorSet.FlowerDark, 0xFFA382AE);
            getColorManager().addToColorSet(ColorManager.ColorSet.FlowerLight2, 0xFFFFFFFF);
            getColorManager().addToColorSet(ColorManager.ColorSet.FlowerDark2, 0xFFE9E900);
            getColorManager().addToColorSet(ColorManager.ColorSet.FlowerDark2, 0xFF7375BD);
            getColorManager().addToColorSet(ColorManager.ColorSet.FlowerDark2, 0xFF712C74);
        }

        // ----------------------------------------------
        mTextureManager.clear();


        // ----------- buildings --------------
        ArrayList<Integer> buildingDayColors = new ArrayList<Integer>();
        ArrayList<Integer> buildingNightColors = new ArrayList<Integer>();
        boolean showBuildings = (mParams.objBuildings || mParams.objHouses);
        ArrayList<Integer> houseDayColors = new ArrayList<Integer>();
        ArrayList<Integer> houseNightColors = new ArrayList<Integer>();

        if(showBuildings) {

            // Each makeColors call appends five entries to both lists, giving ten building colors
            // and fifteen house colors, with day and night lists of equal length.
            int numColors = 5;
            // Restarts the city cycle, so the first grouped building again goes to city 1.
            mCurCity = 0;

            makeColors(buildingDayColors, buildingNightColors, MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_BUILDING, MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_BUILDING_NIGHT, numColors);
            makeColors(buildingDayColors, buildingNightColors, MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_BUILDING_2, MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_BUILDING_NIGHT_2, numColors);

            makeColors(houseDayColors, houseNightColors, MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_HOUSE, MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_HOUSE_NIGHT, numColors);
            makeColors(houseDayColors, houseNightColors, MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_HOUSE_2, MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_HOUSE_NIGHT_2, numColors);
            makeColors(houseDayColors, houseNightColors, MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_HOUSE_3, MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_HOUSE_NIGHT_3, numColors);

            // createBuildingsRanged takes a house's roof color from this set.
            getColorManager().addToColorSet(ColorManager.ColorSet.Roof, 0xff232323);
            getColorManager().addToColorSet(ColorManager.ColorSet.Roof, 0xff482600);
        }

        // ----------- mountains --------------
        float mountainSizeX = mSizeH * 0.25f;
        float mountainSizeY = mSizeH * 0.15f;
        int mountainsStart = 0;
        int mountainCount;
        int mountainCountMax = 15;
        if (mParams.objMountainsBack) {
            // Adds numMountainsBack * 15 + 1 mountains.
            mountainCount = mountainsStart + ((int) (mParams.numMountainsBack * mountainCountMax) + 1);
            for (int i = 0; i < mountainCount; ++i) {
                TexturedQuad m = new Mountain(this, MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_MOUNTAIN_BACK, MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_MOUNTAIN_BACK_NIGHT);
                m.mSprite = Sprite.parabola;
                // Each size varies between 0.8 and 1.2 times the base.
                m.sx = mountainSizeX * ((rand.nextFloat() * 0.4f) + 0.8f);
                m.sy = mountainSizeY * ((rand.nextFloat() * 0.4f) + 0.8f);
                // Mountains are spaced evenly across [-mSize, mSize) with up to 0.1 * mSize of
                // jitter; with 4 mountains, i = 2 sits at 0 plus jitter.
                m.x = ((mSize * 2 * (((float) i) / mountainCount)) + (mSize * 0.1f * rand.nextFloat())) - mSize;
                // Each mountain is anchored to hillsBottomY and offset by 40% of its own height.
                m.y = hillsBottomY + (m.sy * 0.40f);
                m.mScrolls = true;
                m.layer = Layer.Mountain1;
                mWeatherManager.putDreary((TwoColorModel) m);
                initAndAdd(m, 0.01f * i);
            }
        }

        if (mParams.objMountainsFront) {
            int mountainCountFront = 1 + (int) (mParams.numMountainsFront * mountainCountMax);
            for (int i = 0; i < mountainCountFront; ++i) {
                TexturedQuad m = new Mountain(this, MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_MOUNTAIN_FRONT, MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_MOUNTAIN_FRONT_NIGHT);
                m.mSprite = Sprite.parabola;
                // Front mountains are 70% of the back size, with twice the x jitter.
                m.sx = mountainSizeX * 0.7f * ((rand.nextFloat() * 0.4f) + 0.8f);
                m.sy = mountainSizeY * 0.7f * ((rand.nextFloat() * 0.4f) + 0.8f);
                m.x = ((mSize * 2 * (((float) i) / mountainCountFront)) + (mSize * 0.2f * rand.nextFloat())) - mSize;
                m.y = hillsBottomY + (m.sy * 0.40f);
                m.mScrolls = true;
                m.layer = Layer.Mountain2;
                mWeatherManager.putDreary((TwoColorModel) m);
                initAndAdd(m, 0.01f * i);
            }
        }
        // ----------- water --------------
        if (mParams.objLakes) {
            // Adds the back water layer and its shadow.
            addWater(false);
            addWaterShadow();
        }
        // ----------- dolphins --------------
        if (mParams.objDolphins) {
            // Adds numDolphins * 16 + 1 dolphins; perc rises with i and sets both the Dolphin's
            // state and its z offset.
            int dolphinCount = (int) (mParams.numDolphins * 16) + 1;
            boolean idleSet = false;
            ArrayList<Dolphin> dol = new ArrayList<>();
            for (int i = 0; i < dolphinCount; ++i) {
                float perc = (float) i / dolphinCount;
                float zOffset = 0.01f * perc;
                // Only the first dolphin gets a true flag.
                TexturedQuad m = new Dolphin(this, perc, !idleSet);
                idleSet = true;
                m.x = 0.75f * mSize;
                m.x = 0f;
                mWeatherManager.putDreary((TwoColorModel) m);
                initAndAdd(m, zOffset);
                dol.add((Dolphin) m);
            }
            // A front water copy is added after the dolphins and before their foam, and each foam
            // follows its dolphin from the list.
            addWater(true);
            for (int i = 0; i < dolphinCount; ++i) {
                DolphinFoam foam = new DolphinFoam(this, dol.get(i));
                initAndAdd(foam);
            }
        }
        // ----------- boats --------------
        if (mParams.objLakes && mParams.objSailboats) {
            // Adds numSailboats * 20 + 1 boats. perc rises with i, so later boats sit lower, draw
            // larger and can move faster.
            int boatCount = (int) (mParams.numSailboats * 20) + 1;
            Sprite boatBottomResId = Sprite.sailboatbottom;
            Sprite boatSailsResId = Sprite.sailboatsails;
            float boatBottomRatio = (float) boatBottomResId.width / (float) boatBottomResId.height;
            float boatSailsRatio = (float) boatSailsResId.width / (float) boatSailsResId.height;

            for (int i = 0; i < boatCount; ++i) {
                float perc = (float) i / boatCount;
                float zOffset = 0.01f * perc;
                // For perc 0.5, dy is 0.5 * boatsRange below boatsTopY, the scaler is 0.1085, and
                // the speed magnitude lies between 0.025 and 0.075.
                float dy = 0.000f + (perc * boatsRange);
                boolean moveRight = rand.nextBoolean();
                float dir = moveRight ? 1.0f : -1.0f;
                float boatSpeed = dir * ((0.05f * perc) + ((rand.nextFloat() * 0.05f)));
                float boatScaler = 0.055f + perc * (0.162f - 0.055f);

                float boatHeight = mSizeH * boatScaler;
                float boatWidth = boatHeight * boatBottomRatio;
                float boatX = ((mSize * 2 * rand.nextFloat()) - mSize);
                float boatY = boatsTopY - dy;

                float baseHue = rand.nextFloat();
                float baseSat = 1.0f;
                float baseBrt = 0.74f;
                int boatColorDay = ColorUtil.HSBtoColor(baseHue, baseSat, baseBrt);
                // The night color keeps the hue at 30% saturation and brightness, the same rule
                // used for cars and clouds.
                int boatColorNight = ColorUtil.HSBtoColor(baseHue, baseSat * 0.3f, baseBrt * 0.3f);
                TexturedQuad m = new SailboatBottom(this, perc, boatSpeed, boatColorDay, boatColorNight);
                m.mSprite = boatBottomResId;
                m.setDim(boatWidth, boatHeight, boatX, boatY);
                // The sign of sx follows the travel direction; the sails below use the same sign.
                m.sx *= dir;
                m.mScrolls = true;
                m.layer = Layer.Water;
                initAndAdd(m, zOffset);

                float sailScale = 1.0f;
                // The sails share the hull's x, y and width, and SailboatSails is told the hull
                // height.
                float bottomHeight = boatHeight;
                boatWidth = sailScale * boatWidth;
                boatHeight = boatWidth * boatSailsRatio;
                m = new SailboatSails(this, bottomHeight, perc, boatSpeed);
                m.mSprite = Sprite.sailboatsails;
                m.setDim(boatWidth, boatHeight, boatX, boatY);
                m.sx *= dir;
                m.mScrolls = true;
                m.layer = Layer.Water;
                initAndAdd(m, zOffset);
            }
        }

        // addFireworkChildren reads back the parents registered here near the end of the method,
        // so this call must come first.
        addFireworks();

        Hills hills = addHills();
        // Makes two hill copies: the first is shifted one mSize to the left, and each is linked to
        // the other.
        hills.x -= mSize * 1.0f;
        Hills hills2 = addHills();
        hills.setOtherHill(hills2);
        hills2.setOtherHill(hills);

        if(showFlowers)
            addFlowers();

        // Adds numTrees * 150 + 1 trees; indices below half go to the top band and the rest to the
        // bottom band. numTrees 0.5 gives 76 trees, split 0..37 and 38..75.
        int numTrees = (int) (mParams.numTrees * 150) + 1;
        int treeTopRangeStartIndex = (int) (numTrees * 0.5);

        if(treeTops != null) {
            // With a road, buildings or sign, the top band is created now and the bottom band only
            // after the buildings, signs and cars in between; otherwise one Full pass is enough.
            if(mParams.objCars || showBuildings || mParams.showSign)
                createTreesRanged(rand, treeTops, numTrees, RangeType.Top, 0, treeTopRangeStartIndex, treeDayColors, treeNightColors);
            else
                createTreesRanged(rand, treeTops, numTrees, RangeType.Full, 0, numTrees, treeDayColors, treeNightColors);
        }

        int scale = 40;
        // Adds numBuildings * 40 + 1 buildings. With cars, the first 80% fill the top band and the
        // rest fill the bottom band after the cars.
        int numBuildings = (int) (scale * mParams.numBuildings) + 1;
        double percentBuildingsTop = 0.8;
        int buildingTopRangeEndIndex = (int) (numBuildings * percentBuildingsTop);

        if(showBuildings) {
            if (mParams.objCars)
                createBuildingsRanged(rand, treeTops, numBuildings, RangeType.Top, 0, buildingTopRangeEndIndex, buildingDayColors, buildingNightColors, houseDayColors, houseNightColors);
            else
                createBuildingsRanged(rand, treeTops, numBuildings, RangeType.Full, 0, numBuildings, buildingDayColors, buildingNightColors, houseDayColors, houseNightColors);
        }

        if(mParams.showSign && mStandard){
            addWeatherSigns();
        }

        // ----------- road, cars --------------
        if (mParams.objCars) {
            // Color sets for the special car types, registered only when cars are shown.
            getColorManager().addToColorSet(ColorManager.ColorSet.PoliceCar, 0xff2D2D2D);
            getColorManager().addToColorSet(ColorManager.ColorSet.FireEngine, 0xffE93636);
            getColorManager().addToColorSet(ColorManager.ColorSet.White, 0xffffffff);
            // Makes two road copies, the first shifted left by mSize, as with the hills.
            if (mParams.objRoad) {
                Model m = addRoad();
                m.x -= mSize * 1.0f;
                addRoad();
            }
            int carCount = (int) (mParams.numCars * 40) + 1;
            for (int i = 0; i < carCount; ++i) {
                float perc = (float) i / carCount;
                float zOffset = 0.01f * perc;
                // this is HSV values, =~ HSL
                float hue = rand.nextFloat();
                // Saturation ranges from 0.6 to 0.9 and brightness from 0.1 to 0.9; the night copy
                // keeps 30% of each.
                float sat = 0.6f + (rand.nextFloat() * 0.3f);
                float brt = 0.1f + (rand.nextFloat() * 0.8f);
                int carColorDay = ColorUtil.HSBtoColor(hue, sat, brt);
                int carColorNight = ColorUtil.HSBtoColor(hue, sat * 0.3f, brt * 0.3f);
                TexturedQuad m;
                m = new Car(this, perc, carColorDay, carColorNight);
                m.x = (2 * mSize * rand.nextFloat()) - mSize;
                mWeatherManager.putDreary((TwoColorModel) m);
                initAndAdd(m, zOffset);

                // Headlights follow their car and take the star TimeManager.
                Headlights h = new Headlights(this, (Car) m, Layer.Hills, starTimeManager);
                initAndAdd(h, zOffset);
            }
        }

        if (showBuildings && mParams.objCars) {
            createBuildingsRanged(rand, treeTops, numBuildings, RangeType.Bottom, buildingTopRangeEndIndex, numBuildings, buildingDayColors, buildingNightColors, houseDayColors, houseNightColors);
        }
        if (treeTops != null && (mParams.objCars || showBuildings || mParams.showSign)) {
            createTreesRanged(rand, treeTops, numTrees, RangeType.Bottom, treeTopRangeStartIndex, numTrees, treeDayColors, treeNightColors);
        }

        // Creatures with no trees to sit in are added on their own after the lower part of the
        // scene.
        if (mShowTurkey && !mTreeTurkey) {
            addTurkey(null, false, false);
        }
        if (mShowLep && !mTreeLep) {
            addLep(null, false, false);
        }
        if (mShowBunny && !mTreeBunny) {
            addBunny(null, false, false);
        }

        // ------- rain -----------
        if (mParams.objRain || mParams.dynamicWeather) {

            // Lightning is added under dynamic weather even when objLightning is off, and it is
            // handed to WeatherManager with the dynamic flag.
            if (mParams.objLightning || mParams.dynamicWeather) {
                TexturedQuad m = new Lightning(this);
                m.mScrolls = false;
                m.layer = Layer.Clouds;
                initAndAdd(m);
                mWeatherManager.putLightning((Lightning) m, mParams.dynamicWeather);
            }

            boolean showSnow = mParams.precipType == MyParams.PRECIP_TYPE_SNOW;
            float rainSizeX = mSizeH * 0.03f;
            Sprite resId = showSnow ? Sprite.snowflake : Sprite.rain2;
            // The drop height keeps the chosen sprite's aspect, and each drop is scaled by 0.7 to
            // 1.3.
            float ratio = (float) resId.height / (float) resId.width;
            float rainSizeY = rainSizeX * ratio;
            // Adds rainAmount * 30 + 1 drops, each registered with WeatherManager.
            int rainDropCount = (int) (mParams.rainAmount * 30) + 1;
            for (int i = 0; i < rainDropCount; ++i) {
                float scaler = 0.7f + (0.6f * rand.nextFloat());
                TexturedQuad m = new RainDrop(this, scaler, showSnow);
                m.mSprite = resId;
                m.sx = rainSizeX * scaler;
                m.sy = rainSizeY * scaler;
                m.mScrolls = false;
                m.layer = Layer.Clouds;
                initAndAdd(m, 0.01f * i);
                mWeatherManager.putRain((RainDrop) m);
            }
        }

        // ----------- clouds --------------
        addCloudsAndBalloons(rand);

        if (mParams.objSanta) {
            addSanta();
        }
        // ---------------- birds -----------------

        if (mParams.objBirds && (mParams.dynamicWeather || !mParams.objRain) ) {
            // Birds appear with dynamic weather or when static rain is off. Bats get four fixed
            // colors; other birds get four preference colors.
            if (mParams.objBatsForBirds) {
                getColorManager().addToColorSet(ColorManager.ColorSet.Bird, 0xff444444);
                getColorManager().addToColorSet(ColorManager.ColorSet.Bird, 0xff454545);
                getColorManager().addToColorSet(ColorManager.ColorSet.Bird, 0xff2c2c2c);
                getColorManager().addToColorSet(ColorManager.ColorSet.Bird, 0xff232323);
            } else {
                getColorManager().addToColorSet(ColorManager.ColorSet.Bird, mParams.getColorScale(PrefEnum.SHARED_PREFS_COLOR_BIRD_1));
                getColorManager().addToColorSet(ColorManager.ColorSet.Bird, mParams.getColorScale(PrefEnum.SHARED_PREFS_COLOR_BIRD_2));
                getColorManager().addToColorSet(ColorManager.ColorSet.Bird, mParams.getColorScale(PrefEnum.SHARED_PREFS_COLOR_BIRD_3));
                getColorManager().addToColorSet(ColorManager.ColorSet.Bird, mParams.getColorScale(PrefEnum.SHARED_PREFS_COLOR_BIRD_4));
            }

            int birdCount = (int) (mParams.numBirds * 40) + 1;
            for (int i = 0; i < birdCount; ++i) {

                float baseHeight = rand.nextFloat();
                Bird m = new Bird(this, baseHeight, mParams.objBatsForBirds);
                // Stopped birds keep their own x; only moving ones get a random start.
                if (!m.getStopped()) // some will be stopped
                    m.x = (2 * mSize * rand.nextFloat()) - mSize;
                m.mScrolls = true;
                m.layer = Layer.Clouds;
                float z = 0.1f * i;
                initAndAdd(m, z);
            }
        }

        // Outside standard mode one big creature is added, chosen in the order bunny, Lep, turkey.
        if( !mStandard ){
          if (mParams.objBunny) {
            addBunny(null, true, false);
          }
          else if (mParams.objLep) {
            addLep(null, true, false);
          }
          else if (mParams.objTurkey) {
            addTurkey(null, true, false);
          }
        }

        addFireworkChildren();

        // The moon's phase and location are applied after setup, once mMoon is known.
        if (mMoon != null)
            mMoon.updatePhase();
        if(mMoon != null)
            mMoon.updateLocation(mLocManager.getLoc());

        mWeatherManager.setupFinished();
    }

    /**
     * Adds two hundred flowers; perc runs from 0 to 1 inclusive because it divides by count - 1.
     */
    protected void addFlowers() {
        int flowerCount = 200;

        for (int i = 0; i < flowerCount; ++i) {
            float perc = (float) i / (flowerCount - 1.0f);
            TwoColorModel m = new Flower(this, perc);
            mWeatherManager.putDreary(m);
            initAndAdd(m);
        }
    }

    /**
     * Reads the day and night preference colors and appends numColors variants of each.
     */
    private void makeColors(ArrayList<Integer> buildingDayColors, ArrayList<Integer> buildingNightColors, MyPrefEnums.PrefEnum prefColorDay, MyPrefEnums.PrefEnum prefColorNight, int numColors) {
        ColorScale colorScaleDay, colorScaleNight;
        colorScaleDay = mParams.getColorScale(prefColorDay);
        colorScaleNight = mParams.getColorScale(prefColorNight);
        makeColors(buildingDayColors, buildingNightColors, colorScaleDay.intColor, colorScaleNight.intColor, numColors);
    }


    /**
     * Each variant adds the same saturation and brightness offsets in [-0.1, 0.1) to the day and
     * night base colors, so index k in both lists is a matched pair; applyColorDiff clamps the
     * results.
     */
    private void makeColors(ArrayList<Integer> buildingDayColors, ArrayList<Integer> buildingNightColors, int colorIntDay, int colorIntNight, int numColors) {
        float[] hsb = new float[3];
        float[] hsbn = new float[3];
        ColorUtil.colorToHsb(colorIntDay, hsb);
        ColorUtil.colorToHsb(colorIntNight, hsbn);

        // make random variations on this color
        for (int i = 0; i < numColors; ++i) {
            float satDiff = (0.2f * rand.nextFloat()) - 0.1f;
            float brtDiff = (0.2f * rand.nextFloat()) - 0.1f;
            applyColorDiff(buildingDayColors, hsb, satDiff, brtDiff);
            applyColorDiff(buildingNightColors, hsbn, satDiff, brtDiff);
        }
    }


    /**
     * When enabled, creates the moon at the top right and gives it its own TimeManager. That
     * manager is added to mTimeManagers so it receives time updates.
     */
    private void addMoon() {
        if (mParams.objMoon) {
            int moonColor = mParams.getColorScale(MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_MOON).intColor;
            mMoon = new Moon(this, moonColor);
            mMoon.setDim(moonSize, moonSize, 0 + mHalfWidth - (mSize * 0.18f), 0 + mHalfHeight - (mSize * 0.18f));
            mMoon.mScrolls = mBackStuffScrolls;
            mMoon.layer = Layer.Moon;
            mMoon.setHeights(minBodyHeight, maxBodyHeight);
            TimeManager moonTimeManager = new TimeManager(TimeManager.TimeType.Moon, (float) mTimeOfDay, mParams.gradualSunrise);
            mMoon.mTm = moonTimeManager;
            mTimeManagers.add(moonTimeManager);
            initAndAdd(mMoon);
        }
    }


    /**
     * Mirror of addMoon for the sun: the same height and TimeManager rules, placed at the top
     * left.
     */
    private void addSun() {
        if (mParams.objSun) {
            int sunColor = mParams.getColorScale(MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_SUN).intColor;
            TexturedQuad m = new HeavenlyBody(this, sunColor);
            m.mSprite = Sprite.sun;
            m.setDim(sunSize, sunSize, -(0 + mHalfWidth - (mSize * 0.18f)), 0 + mHalfHeight - (mSize * 0.18f));
            m.mScrolls = mBackStuffScrolls;
            m.layer = Layer.Moon;
            ((HeavenlyBody) m).setHeights(minBodyHeight, maxBodyHeight);
            TimeManager sunTimeManager = new TimeManager(TimeManager.TimeType.Sun, (float) mTimeOfDay, mParams.gradualSunrise);
            ((TwoColorModel) m).mTm = sunTimeManager;
            mTimeManagers.add(sunTimeManager);
            initAndAdd(m);
        }
    }

    /**
     * Ten gifts that reference the Santa are created before Santa itself is added; only Santa
     * becomes touchable.
     */
    private void addSanta() {
        Santa s = new Santa(this);
        for (int i = 0; i < 10; ++i) {
            Model m = new Gift(this, s);
            initAndAdd(m);
        }
        initAndAdd(s);
        touchModels.add(s);
    }

    private void addFireworks() {
        if(mParams.getBoolean(PrefEnum.SHARED_PREFS_OBJ_FIREWORKS)) {
            // Creates three parents, each registered so that addFireworkChildren can find it.
            for (int j = 0; j < 3; ++j) {
                Firework p = new Firework(this, null);
                initAndAdd(p);
                mFireworkManager.registerFirework(p);
            }
        }
    }

    /**
     * Adds 14 children for each registered parent, so three parents give 42.
     */
    private void addFireworkChildren(){
        if(mParams.getBoolean(PrefEnum.SHARED_PREFS_OBJ_FIREWORKS)) {

            ArrayList<Firework> fireworkParents = mFireworkManager.getFireworkParents();
            for (Firework p : fireworkParents) {
                for (int i = 0; i < 14; ++i) {
                    Model m = new Firework(this, p);
                    initAndAdd(m);
                }
            }
        }
    }

    /**
     * A null trunk places the creature on its own; each creature is made touchable.
     */
    private void addTurkey(TreeTrunk tt, boolean big, boolean front) {
        Model m = new Turkey(this, tt, big, front);
        initAndAdd(m);
        touchModels.add(m);
    }

    private void addLep(TreeTrunk tt, boolean big, boolean front) {
        Model m = new Lep(this, tt, big, front);
        initAndAdd(m);
        touchModels.add(m);
    }

    private void addBunny(TreeTrunk tt, boolean big, boolean front) {
        Model m = new Bunny(this, tt, big, front);
        initAndAdd(m);
        touchModels.add(m);
    }

    private void addWeatherSigns(){
        int numSigns = 2;
        for(int i = 0; i < numSigns; ++i) {
            Model m = new WeatherSign(this);
            // Places one sign at 0.05 * mSize and one at 1.05 * mSize, a full mSize apart; both
            // are touchable and registered with WeatherManager.
            m.x = (0.05f * mSize) + (i * mSize);
            touchModels.add(m);
            initAndAdd(m);
            mWeatherManager.putWeatherSign((WeatherSign)m);
        }
    }

    private void addCloudsAndBalloons(Random rand ) {
        int bCount = 0;
        // Balloons need pro or a non-standard renderer.
        boolean allowBalloons = (mParams.objBalloons && (Util.isPro(context) || !mStandard));
        // ----------- clouds --------------
        if (mParams.objClouds || mParams.dynamicWeather) {

            // Moving clouds are spread over these four layers in equal runs of indices.
            Model.Layer[] cloudLayers = {Layer.Clouds, Layer.Mountain1, Layer.Mountain2, Layer.Hills};
            float cloudSizeX = mSizeH * 0.25f;
            float cloudHue = 0.33f, cloudSat = 0.73f, cloudBrt = 0.84f;
            int cloudColorDay = ColorUtil.HSBtoColor(cloudHue, cloudSat, cloudBrt);
            // These colors apply only to clouds picked by the clover toggle; the other clouds use
            // Cloud's own colors.
            int cloudColorNight = ColorUtil.HSBtoColor(cloudHue, cloudSat * 0.3f, cloudBrt * 0.3f);


            int cloudCount;
            int i, cloudCountMax = 40;
            if (mParams.objRain || mParams.dynamicWeather) {

                float cx = cloudSizeX * 0.75f;
                // Makes enough unmoving clouds to cover staticCloudRange at 70% of the base width,
                // plus five. With mSize and mSizeH of 1, cx is 0.1875 and floor(2 / 0.131) + 5 =
                // 20.
                int numUnmoving = (int) Math.floor(staticCloudRange / (cx * 0.7f)) + 5;

                ArrayList<Cloud> clouds = new ArrayList<>(numUnmoving);
                for (i = 0; i < numUnmoving; ++i) {

                    // perc runs from 0 to 1 inclusive across the unmoving clouds.
                    float perc = (float) i / (numUnmoving - 1.0f);
                    float cloudHeightRand = rand.nextFloat();

                    Cloud cloud;
                    boolean isShamrockToggle = mParams.objCloverClouds && rand.nextFloat() > 0.5f;
                    if( !isShamrockToggle )
                        cloud = new Cloud( this, cloudHeightRand, perc, true );
                    else
                        cloud = new Cloud( this, cloudHeightRand, perc, true, cloudColorDay, cloudColorNight );
                    cloud.sx = cx;
                    cloud.sx *= ((rand.nextFloat() * 0.6f) + 0.7f);
                    cloud.doFlip();
                    cloud.sy = cloud.sx / cloud.getRatio();
                    cloud.mScrolls = true;
                    cloud.layer = Layer.Back;

                    clouds.add(cloud);
                    mWeatherManager.putCloudUnmoving(cloud);
                    mWeatherManager.putDreary(cloud);
                }

                // add the unmoving clouds in random order
                while(clouds.size() > 0){
                    int index = rand.nextInt(clouds.size());
                    Cloud cloud = clouds.remove(index);
                    initAndAdd(cloud, 0.0f);
                }
            }

            // Dynamic weather always gets the full 40 moving clouds; otherwise there are numClouds
            // * 40 + 1.
            cloudCount = cloudCountMax;
            if (!mParams.dynamicWeather) {
                cloudCount = 1 + (int) (mParams.numClouds * cloudCountMax);
            }

            for (i = 0; i < cloudCount; ++i) {

                float perc = (float) i / (float) cloudCount;

                float cloudHeightRand = rand.nextFloat();

                Cloud cloud;
                boolean isShamrockToggle = mParams.objCloverClouds && rand.nextFloat() > 0.5f;
                if( !isShamrockToggle )
                    cloud = new Cloud( this, cloudHeightRand, perc, false );
                else
                    cloud = new Cloud( this, cloudHeightRand, perc, false, cloudColorDay, cloudColorNight );
                cloud.sx = (rand.nextFloat() * 0.6f + 0.7f) * cloudSizeX;
                cloud.doFlip();
                cloud.sy = cloud.sx / cloud.getRatio();
                cloud.x = (2 * mSize * rand.nextFloat()) - mSize;
                cloud.mScrolls = true;
                // With 40 clouds, indices 0 to 9 go to Clouds, 10 to 19 to Mountain1, 20 to 29 to
                // Mountain2, and 30 to 39 to Hills.
                cloud.layer = cloudLayers[cloudLayers.length * i / cloudCount];

                float zOffsetCloud = (0.10f * i);
                initAndAdd(cloud, zOffsetCloud );
                mWeatherManager.putCloud(cloud);
                mWeatherManager.putDreary(cloud);

                if( allowBalloons ) {
                    // A balloon is added beside a cloud once the balloons still to place outnumber
                    // the clouds left. With 11 balloons and 40 clouds the first comes at i = 30
                    // and one follows each later cloud, which leaves one for the loop below.
                    int countCurrentBalloons = mBalloons - bCount;
                    int cloudsLeft = cloudCount - i;
                    if (countCurrentBalloons > cloudsLeft) {
                        addBalloon(bCount);
                        ++bCount;
                    }
                }
            }
        }
        if( allowBalloons ) {
            // Places any remaining balloons, or all of them when no clouds were made.
            for ( ; bCount < mBalloons; ++bCount) {
                addBalloon(bCount);
            }
        }
    }

    /**
     * Width of each balloon's share, 1 / mBalloons; set in onNewScene before any balloon is added.
     */
    private float mBalloonPercRange;
    private int mBalloons;

    public void addBalloon(int balloonIndex )
    {
        // Balloon balloonIndex owns [balloonIndex, balloonIndex + 1) * mBalloonPercRange. For
        // example, balloon 2 of 11 owns [0.182, 0.273).
        float percMin = mBalloonPercRange * balloonIndex;
        float percMax = mBalloonPercRange *( balloonIndex + 1 );

        Model b = new Balloon(this, percMin, percMax);
        // The z offset steps by 0.1 per balloon, the same step as the moving clouds.
        float bz = (0.10f * balloonIndex);
        initAndAdd(b, bz);
    }

    /**
     * A fixed square shadow, half mSize wide, centered on the water layer and not scrolling.
     */
    private void addWaterShadow() {
        TexturedQuad m = new WaterShadow(this, -1);
        m.sx = 0.5f * mSize;
        m.sy = m.sx;
        m.x = 0;
        m.y = 0;
        m.mSprite = Sprite.shadowtop;
        m.layer = Layer.Water;
        m.mScrolls = false;
        initAndAdd(m);
    }

    /**
     * Adds the offsets to saturation and brightness, clamps both to [0, 1] and keeps the hue, then
     * appends the color: saturation 0.95 plus 0.08 becomes 1.0.
     */
    private void applyColorDiff(ArrayList<Integer> treeColors, float[] hsb, float satDiff, float brtDiff) {
        float hue = hsb[0], sat = hsb[1], brt = hsb[2];
        sat += satDiff;
        if (sat < 0f) sat = 0f;
        if (sat > 1f) sat = 1f;
        brt += brtDiff;
        if (brt < 0f) brt = 0f;
        if (brt > 1f) brt = 1f;
        int newColor = ColorUtil.HSBtoColor(hue, sat, brt);
        treeColors.add(newColor);
    }


    /**
     * Creates trees for indices rangeStart to rangeEnd - 1. perc divides by numTrees, so across a
     * Top call and a later Bottom call the trees grow steadily in size and z. rangePerc is the
     * position inside this call's band and goes to TreeTrunk.
     */
    private void createTreesRanged(Random rand, ArrayList<Sprite> treeTops, int numTrees, RangeType treeRangeType, int rangeStart, int rangeEnd, ArrayList<Integer> treeDayColors, ArrayList<Integer> treeNightColors) {
        int turkeyIndex = -1, turkeyIndex2 = -1;
        int lepIndex = -1, lepIndex2 = -1;
        int bunnyIndex = -1;
        // The bunny and turkey use the middle index, with the turkey in front in the bottom band.
        // In a Full pass both turkey indices match, and the else-if adds only the rear one.
        if(mTreeBunny && (treeRangeType == RangeType.Top || treeRangeType == RangeType.Full)){
            bunnyIndex = (int) (0.5*(rangeEnd - rangeStart)) + rangeStart;
        }
        if (mTreeTurkey && (treeRangeType == RangeType.Top || treeRangeType == RangeType.Full)) {
            turkeyIndex = (int) (0.5*(rangeEnd - rangeStart)) + rangeStart;
        }
        if (mTreeTurkey && (treeRangeType == RangeType.Bottom || treeRangeType == RangeType.Full)) {
            turkeyIndex2 = (int) (0.5*(rangeEnd - rangeStart)) + rangeStart;
        }
        // In a Top or Full pass a coin flip decides whether the Lep goes at 45% of this range; the
        // Bottom or Full part places it only if that flip failed.
        if (mTreeLep) {
            if (treeRangeType == RangeType.Top || treeRangeType == RangeType.Full) {
                mHaveLep = rand.nextBoolean();
                if (mHaveLep)
                    lepIndex = (int) (0.45*(rangeEnd - rangeStart)) + rangeStart;
            }
            if ((treeRangeType == RangeType.Bottom || treeRangeType == RangeType.Full) && !mHaveLep) {
                lepIndex2 = (int) (0.45*(rangeEnd - rangeStart)) + rangeStart;
            }
        }
        float treeSizeScalerHw = 1.0f;
        for (int i = rangeStart; i < rangeEnd; ++i) {
            Sprite trunkSprite;
            if (!mParams.objTrunkHw){
                if(mParams.treeShadows)
                    trunkSprite = Sprite.treetrunk;
                else
                    trunkSprite = Sprite.treetrunknoshadow;
            }
            else {
                int which = rand.nextInt(2);
                Sprite[] hwTreesShadow = new Sprite[]{Sprite.treetrunkhw, Sprite.treetrunk2hw};
                Sprite[] hwTreesNoShadow = new Sprite[]{Sprite.treetrunknoshadowhw, Sprite.treetrunk2noshadowhw};
                // Hw trunks are drawn three times taller, and each tree picks one of two sprites.
                treeSizeScalerHw = 3.0f;
                trunkSprite = mParams.treeShadows ? hwTreesShadow[which] : hwTreesNoShadow[which];
            }
            float trunkRatio = PaperlandModel.getSpriteRatio(trunkSprite);
            float perc = (float) i / numTrees;
            float zOffset = 0.01f * perc;
            // Height runs from 0.03 to 0.08 of mSizeH by perc; perc 0.5 gives 0.055.
            float treeSizeScaler = (0.03f + perc * (0.08f - 0.03f));
            float trunkHeight = (mSizeH * treeSizeScaler * treeSizeScalerHw);
            float trunkWidth = trunkHeight * trunkRatio;
            float dx = (2 * mSize * rand.nextFloat()) - mSize;
            int rangeSize = rangeEnd - rangeStart;
            float rangePerc = (float) (i - rangeStart) / (float) rangeSize;
            TexturedQuad m = new TreeTrunk(this, trunkHeight, rangePerc, treeRangeType);
            m.mSprite = trunkSprite;
            m.setDim(trunkWidth, trunkHeight, dx, 0f);
            // Random mirror.
            m.sx = (rand.nextBoolean() ? 1 : -1) * m.sx;
            m.mScrolls = true;
            m.layer = Layer.Hills;
            mWeatherManager.putDreary((TwoColorModel) m);
            initAndAdd(m, zOffset);


            int pumpkinCount;
            // Half the trees, on average, get one or two pumpkins within ±0.025 * mSize of the
            // trunk.
            if (mParams.objPumpkins && rand.nextFloat() > 0.5) {
                pumpkinCount = 1 + rand.nextInt(2);
                for (int j = 0; j < pumpkinCount; ++j) {
                    Pumpkin p = new Pumpkin(this, trunkHeight, rangePerc, treeRangeType, perc);
                    float limit = (0.05f * mSize);
                    float dx2 = limit * (rand.nextFloat() - 0.5f);
                    p.x = dx + dx2;
                    initAndAdd(p, 0.01f + zOffset);
                }
            }

            // A quarter of the trees, on average, get a basket offset by 0.3 to 1.0 of 0.015 *
            // mSize to a random side, so it never sits on the trunk's center.
            if (showBaskets && rand.nextFloat() > 0.75) {
                pumpkinCount = 1;
                for (int j = 0; j < pumpkinCount; ++j) {
                    Basket p = new Basket(this, trunkHeight, rangePerc, treeRangeType, perc);
                    float limit = (0.015f * mSize);
                    float dx2 = limit * ((0.3f + (0.7f * rand.nextFloat())) * (rand.nextBoolean() ? 1 : -1));
                    p.x = dx + dx2;
                    initAndAdd(p, 0.01f + zOffset);
                }
            }

            // turkeys
            if (i == turkeyIndex) {
                addTurkey((TreeTrunk) m, false, false);
            } else if (i == turkeyIndex2) {
                addTurkey((TreeTrunk) m, false, true);
            }
            if (i == lepIndex) {
                addLep((TreeTrunk) m, false, false);
            } else if (i == lepIndex2) {
                addLep((TreeTrunk) m, false, true);
            }
            if (i == bunnyIndex) {
                addBunny((TreeTrunk) m, false, false);
            }

            // now tree leaves (separate object)
            if (!mParams.objTrunkHw) {
                // Leaves are added only for standard trunks. They are square, 1.1 to 1.7 times the
                // trunk height, centered on the same x and randomly mirrored.
                float treeTopSizeScaler = 1.1f + (0.6f * rand.nextFloat());
                float leavesHeight = trunkHeight * treeTopSizeScaler;
                float leavesWidth = leavesHeight;
                Sprite topSprite = treeTops.get(rand.nextInt(treeTops.size()));
                // With fall colors, evergreen tops take only green-variant indices, while other
                // tops take any index; the chosen index reads both the day and night lists.
                int treeColorIndex = (mParams.objFallColors && (topSprite == Sprite.treetopevergreen || topSprite == Sprite.treetopevergreenlights)) ? mTreeColorsGreenIndices.get(rand.nextInt(mTreeColorsGreenIndices.size())) : rand.nextInt(treeDayColors.size());
                TexturedQuad m1 = new TreeTop(this, (TreeTrunk) m, treeTopSizeScaler, treeDayColors.get(treeColorIndex), treeNightColors.get(treeColorIndex), mParams.treeLights);
                m1.mSprite = topSprite;
                m1.setDim((rand.nextBoolean() ? 1 : -1) * leavesWidth, leavesHeight, dx, 0f);
                m1.mScrolls = true;
                m1.layer = Layer.Hills;
                mWeatherManager.putDreary((TwoColorModel) m1);
                initAndAdd(m1, zOffset);
            }
        }
    }

    /**
     * Day and night lists must have equal length, since one index reads both.
     */
    private void createBuildingsRanged(Random rand, ArrayList<Sprite> treeTops, int numBuildings, RangeType rangeType, int rangeStart, int rangeEnd, ArrayList<Integer> buildingDayColors, ArrayList<Integer> buildingNightColors, ArrayList<Integer> houseDayColors, ArrayList<Integer> houseNightColors) {
        // Sprites are listed buildings first, then houses, so in mixed mode indices 0 to 2 are
        // buildings (type 0) and 3 to 5 are houses (type 1).
        boolean housesOnly = !mParams.objBuildings;
        boolean buildingsOnly = !mParams.objHouses;
        boolean bothBuildingsAndHouses = mParams.objBuildings && mParams.objHouses;
        boolean group = !mParams.bigCityMode;
        int cityCount = 3;
        // Share of buildings versus houses in mixed mode: 0.5 when grouped, 0.8 in big city mode.
        float buildingPct = (group ? 0.50f : 0.80f);

        Sprite[] buildings;
        if (housesOnly) {
            buildings = new Sprite[]{Sprite.house1, Sprite.house2, Sprite.house3};
        }
        else if (buildingsOnly) {
            buildings = new Sprite[]{Sprite.buildingtall, Sprite.buildingmed, Sprite.buildingshort};
        } else {
            buildings = new Sprite[]{Sprite.buildingtall, Sprite.buildingmed, Sprite.buildingshort, Sprite.house1, Sprite.house2, Sprite.house3};
        }
        float [] scales = new float[buildings.length];
        for(int i = 0; i < scales.length; ++i){
            // Each scale is a sprite's height relative to buildingmed, which keeps sizes
            // proportional across types.
            scales[i] = (float)buildings[i].height / (float)Sprite.buildingmed.height;
        }

        // big city mode: shuffled x positions spread over the full width
        ArrayList<Float> buckets = new ArrayList<>();
        // In big city mode, builds evenly spaced x positions with up to 0.02 * mSize of jitter,
        // each inserted at a random list position; the loop below then takes them from the front.
        // A range of four gives -mSize, -0.5 mSize, 0 and 0.5 mSize in shuffled order.
        if(!group) {
            for (int i = rangeStart; i < rangeEnd; ++i) {
                int rangeSize = rangeEnd - rangeStart;
                float rangePerc = (float) (i - rangeStart) / (float) rangeSize;
                float bx = (2 * rangePerc * mSize) - mSize + (0.02f * mSize * rand.nextFloat());
                int len = buckets.size();
                int pos = (len == 0) ? 0 : rand.nextInt(len);
                buckets.add(pos, bx);
            }
        }

        for (int i = rangeStart; i < rangeEnd; ++i) {
            int rangeSize = rangeEnd - rangeStart;
            float rangePerc = (float) (i - rangeStart) / (float) rangeSize;
            int type;
            int index;
            if(bothBuildingsAndHouses) {
                if(rand.nextFloat() < buildingPct) {
                    type = 0;
                    index = rand.nextInt(3);
                }else{
                    type = 1;
                    index = rand.nextInt(3) + 3;
                }
            }
            else {
                type = 0;
                index = rand.nextInt(buildings.length);
            }
            Sprite trunkSprite = buildings[index];
            float trunkRatio = PaperlandModel.getSpriteRatio(trunkSprite);
            float perc = (float) i / numBuildings;
            float zOffset = 0.01f * perc;
            float treeSizeMin = 0.160f, treeSizeMax = 0.250f;
            // Size runs from 0.160 to 0.250 of mSizeH by perc, plus up to 0.015 at random, times
            // the sprite's scale.
            float treeSizeScaler = treeSizeMin + (perc * (treeSizeMax - treeSizeMin)) + rand.nextFloat() * 0.015f;
            float trunkHeight = (mSizeH * treeSizeScaler * scales[index]);
            float trunkWidth = trunkHeight * trunkRatio;

            int scaleFlip = rand.nextBoolean() ? 1 : -1;

            float bx;
            if( group ) {
                // Cities are visited in the order 1, 2, 0, 1, and so on. Each city is a third of
                // the 2 * mSize width, and cityCenter is the center of the first third, so with
                // mSize 1 city 1 centers at 0.
                int thisCity = (1 + mCurCity++) % cityCount;
                float cityWidth = (2 * mSize) / cityCount;
                float cityOffset = thisCity * cityWidth;
                float cityCenter = -mSize + (0.5f * cityWidth);

                // houses are pushed to either side of the city center
                float buildingWidth = 0.2f * mSize;
                // Houses shift 0.2 * mSize to a random side of the city center while buildings
                // stay on it; both get up to ±0.08 * mSize of jitter.
                float buildingOffset = type * buildingWidth * (rand.nextBoolean() ? 1 : -1);

                float randRange = 0.4f * ((2 * buildingWidth * rand.nextFloat()) - buildingWidth);

                bx = cityCenter + cityOffset + buildingOffset + randRange;
            }
            else{
                bx = buckets.remove(0);
            }

            // Buildings use this index; houses replace it with one from the house lists and also
            // take a roof color.
            int colorIndex = rand.nextInt(buildingDayColors.size());

            ColorObj roofColor = null;
            int buildingDayColor;
            int buildingNightColor;
            if(trunkSprite == Sprite.house1 || trunkSprite == Sprite.house2 || trunkSprite == Sprite.house3 ) {
                colorIndex = rand.nextInt(houseDayColors.size());
                buildingDayColor = houseDayColors.get(colorIndex);
                buildingNightColor = houseNightColors.get(colorIndex);
                roofColor = getColorManager().getFromSet(ColorManager.ColorSet.Roof);
            }
            else {
                buildingDayColor = buildingDayColors.get(colorIndex);
                buildingNightColor = buildingNightColors.get(colorIndex);

            }
            TexturedQuad m = new Building(this, trunkHeight, rangePerc, rangeType, buildingDayColor, buildingNightColor, roofColor);
            m.mSprite = trunkSprite;
            m.setDim(scaleFlip * trunkWidth, trunkHeight, bx, 0f);
            m.mScrolls = true;
            m.layer = Layer.Hills;
            mWeatherManager.putDreary((TwoColorModel) m);
            initAndAdd(m, zOffset);
        }
    }

    // debug stuff
    private void addLine( float y, int color ){
        TexturedQuad line = new TexturedQuad( this, color );
        line.mSprite = Sprite.rect;
        line.setDim(mSize, mSize * 0.001f, 0, y);
        line.mScrolls = false;
        line.layer = Layer.Back;
        initAndAdd( line );
    }

    /**
     * The sky has no sprite, does not scroll, and is registered both as dreary and as the sky.
     */
    private Model addBackground() {
        PaperlandModel back = new Sky(this);
        back.mSprite = null;
        back.x = 0;
        back.y = 0;
        back.mScrolls = false;
        back.layer = Layer.Back;
        initAndAdd(back);
        mWeatherManager.putDreary((TwoColorModel)back);
        mWeatherManager.putSky((Sky)back);
        return back;
    }

    /**
     * Spans 2 * mSize by half the screen height and does not scroll; the front copy is the one
     * added after the dolphins.
     */
    private Water addWater(boolean frontWater){
        Water w = new Water(this, frontWater);
        w.sx = 2 * mSize;
        w.sy = 0.5f * mHeight;
        w.x = 0;
        w.mSprite = Sprite.hills;
        w.layer = Layer.Water;
        w.mScrolls = false;

        mWeatherManager.putDreary(w);
        initAndAdd(w);
        return w;
    }

    /**
     * Same span as the water; onNewScene adds two copies and shifts the first.
     */
    private Model addRoad() {
        TexturedQuad m = new Road(this);
        m.sx = 2 * mSize;
        m.sy = 0.5f * mHeight;
        m.x = 0;
        m.layer = Layer.Hills;
        m.mScrolls = false;

        mWeatherManager.putDreary((TwoColorModel)m);
        initAndAdd( m );
        return m;
    }

    private void addDebugSquares() {
        TexturedQuad m = new TexturedQuad(this, 0x33ffaa00);
        m.mSprite = Sprite.rect;
        m.setDim( 2 * mSize, mSize, 0, 0);
        m.mScrolls = false;
        m.layer = Layer.Debug;
        initAndAdd( m );

        TexturedQuad m1 = new TexturedQuad(this, 0x44ff0000);
        m1.mSprite = Sprite.rect;
        m1.setDim( mSize, mSize, 0, 0);
        m1.mScrolls = false;
        m1.layer = Layer.Debug;
        initAndAdd( m1, 0.01f );

        TexturedQuad m2 = new TexturedQuad(this, 0x44ff0000);
        m2.mSprite = Sprite.rect;
        m2.setDim( mWidth, mHeight, 0, 0);
        m2.mScrolls = false;
        m2.layer = Layer.Debug;
        initAndAdd( m2, 0.02f );
    }

    private Hills addHills(){
        // Hills gets 30 and the normalized amplitude; its width is the layer's maximum width plus
        // 1%.
        Hills hills = new Hills(this, 30, mHillsAmpNormalized );
        float maxWidth = Model.getMaxWidth(mHalfWidth, mSize, Layer.Hills, maxOffset);
        hills.sx = (maxWidth) * 1.01f;
        hills.sy = hillsTopHeight;
        hills.x = 0;
        // y works out to 0, the screen center, and hillsTopHeight is the height.
        hills.y = -mHalfHeight + (mHeight * 0.5f);
        hills.mSprite = Sprite.hills;
        hills.layer = Layer.Hills;
        hills.mScrolls = true;
        initAndAdd(hills);
        mWeatherManager.putDreary(hills);
        return hills;
    }

    // ----------------------------------------------------------


    @Override
    protected float onPhysicsUpdate(long diff) {
        // On each tick, advances the time of day and pushes it to every TimeManager, then updates
        // location, weather with the base delta, colors from the main manager's scaler, and
        // fireworks. Colors are read only after the managers have this tick's time.
        float delta = super.onPhysicsUpdate(diff);

        calculateTimeOfDay(diff);

        for (TimeManager tm : mTimeManagers) {
            tm.setTimeOfDayScaler((float) mTimeOfDay);
        }

        mLocManager.onUpdate(mCurrentTime);
        mWeatherManager.doUpdate(delta);
        getColorManager().update(mTimeManager.getTimeOfDayScaler());
        mFireworkManager.onUpdate(mCurrentTime);

        return delta;
    }

    @Override
    protected int getRefreshInterval(){
        return mParams.mRefreshInterval;
    }

    /**
     * Last hour seen by checkTimeAndLocation; -1 matches no hour, so the next check runs.
     */
    long lastTimeCheck = -1;

    int hoursPerDay = 24, minutesPerHour = 60, secondsPerMinute = 60;
    /**
     * 86,400 seconds.
     */
    long secondsInADay = secondsPerMinute * minutesPerHour * hoursPerDay;
    /**
     * Fraction of the day read from the real clock in SYNC mode.
     */
    double mTargetTod = 0.5;
    Time now = new Time();

    /**
     * In standard mode, SYNC reads the clock, FIXED copies the parameter and FAKE advances by
     * diff. Otherwise SYNC and FAKE pick a random time on every call.
     */
    private void calculateTimeOfDay(long diff) {
        if( mStandard ) {
            now.setToNow();
            checkTimeAndLocation(now);
            switch(mParams.timeType){
                case MyParams.TIME_TYPE_SYNC:
                    long secondsToday = now.second + now.minute * secondsPerMinute + now.hour * minutesPerHour * secondsPerMinute;
                    mTargetTod = (double) secondsToday / secondsInADay;
                    // SYNC closes 1% of the forward gap to the clock per call, wrapping past
                    // midnight: at 0.9 with a target of 0.25 the gap is 0.35, and the time moves
                    // to 0.9035.
                    double targetDiff = mTargetTod - mTimeOfDay;
                    // approach the target time gradually, wrapping around midnight
                    if (targetDiff < 0)
                        targetDiff += 1;
                    mTimeOfDay += (0.01f * targetDiff);
                    if (mTimeOfDay > 1)
                        mTimeOfDay -= 1;
                    break;
                case MyParams.TIME_TYPE_FIXED : mTimeOfDay = mParams.timeOfDay; break;
                // FAKE adds diff * 1e-6 * actualDaySpeed, so at speed 1 a full day passes once the
                // diff values sum to 1,000,000.
                case MyParams.TIME_TYPE_FAKE : mTimeOfDay += (diff * 0.000001) * actualDaySpeed; if (mTimeOfDay > 1) mTimeOfDay -= 1; break;
                default:
                    break;
            }
        }
        else{
            switch(mParams.timeType){
                case MyParams.TIME_TYPE_SYNC:
                case MyParams.TIME_TYPE_FAKE: mTimeOfDay = rand.nextFloat(); break;
                case MyParams.TIME_TYPE_FIXED : mTimeOfDay = mParams.timeOfDay;break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs its first block once per change of hour, refreshing the TimeManagers' location offsets
     * and the moon phase; in pro the theme check runs on every call.
     */
    private void checkTimeAndLocation( Time time )
    {
        // every hour
        int timeCheck = time.hour;
        if( timeCheck != lastTimeCheck ) {
            updateTimeManagers();
            if(mMoon != null)
                mMoon.updatePhase();
            lastTimeCheck = timeCheck;
        }
        if( mPro ){
            mThemeNotifier.checkForUpdate(mCurrentTime);
        }
    }

    @Override
    protected boolean allowTouch() {
        return true;
    }

    @Override
    protected void onHitDetected(Model m) {
        super.onHitDetected( m );
        Logger.i( "TOUCH", " onHitDetected" );

        Intent onTapActivity = new Intent();
        // Until the user has decided on the weather prompt, a tap opens WeatherPrompt; after that
        // it opens LiveWeatherInfo.
        if( !mParams.weatherPromptDecisionMade ){
            onTapActivity = new Intent(context, WeatherPrompt.class);
        }
        else{
            onTapActivity = new Intent(context, LiveWeatherInfo.class);
        }
        // This flag is required when starting an activity from a context that is not an Activity.
        onTapActivity.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        context.startActivity( onTapActivity );
    }

    /**
     * Does nothing without a valid location. Otherwise it computes the hour offsets once and gives
     * them to each manager along with the current time of day.
     */
    private void updateTimeManagers(){
        Loc currentLoc = mLocManager.getLoc();
        Logger.i( TAG, "LOC   updateTimeManagers " );
        Logger.i( TAG, "LOC     currentLoc " + ( currentLoc != null ? currentLoc.toDisplayString() : null ) );
        if( Loc.isValid(currentLoc) ) {
            float[] hourOffsets = TimeManager.getHourOffsets(currentLoc);
            for (TimeManager tm : mTimeManagers) {
                tm.setHourOffset((float) mTimeOfDay, hourOffsets);
            }
        }
    }

    /**
     * A location change refreshes the TimeManagers and, if there is a moon, the moon's location.
     */
    @Override
    public void onLocUpdate(Loc loc) {
        Logger.i( TAG, "LOC   onLocUpdate" );
        updateTimeManagers();

        if(mMoon != null)
            mMoon.updateLocation(loc);
    }

    @Override
    public void release(){
        super.release();

        // Weather is shut down here in every mode.
        mWeatherManager.shutdown();
        // setStandardRenderer(false) has shut location down already
        if (mStandard)
            mLocManager.shutdown();
    }

    public double getTimeOfDay(){
        return mTimeOfDay;
    }

    @Override
    public void setStandardRenderer(boolean standard) {
        super.setStandardRenderer(standard);
        // Leaving standard mode shuts location down, which is why release skips it in that case.
        if(!mStandard)
            mLocManager.shutdown();
    }

    public TextureManager getTextureManager() {
        return (TextureManager)mTextureManager;
    }


    /**
     * With an identity model matrix, the MVP matrix is projection times view.
     */
    @Override
    protected void setupSingleTimeMatrix(){
        super.setupSingleTimeMatrix();
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.multiplyMM( mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0 );
        Matrix.multiplyMM( mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0 );
    }


    @Override
    protected boolean allowBatchSort() {
        return false;
    }

    @Override
    protected JokoEnum.IJokoPref[] getPrefEnums() {
        return MyPrefEnums.PrefEnum.values();
    }
}
