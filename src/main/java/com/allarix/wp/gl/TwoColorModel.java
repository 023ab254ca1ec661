/*
 * Keeps a day colour and a night colour and blends them into mColor each update by the time-of-day
 * scaler, with weather shifting both. Constructors turn ColorScale values into RGBA float arrays
 * and keep the int colours for HSB work. initWeatherColors saves the current colours as the clear
 * set and derives dreary and snowy sets from the int colours; setWeatherColors then rebuilds
 * mColorDay and mColorNight from those saved sets and re-blends with the last scaler.
 * setWeatherColors therefore needs initWeatherColors to have run first.
 */
package com.allarix.wp.gl;

import com.allarix.wp.lib.gl.ColorScale;
import com.allarix.wp.lib.gl.ColorUtil;
import com.allarix.wp.lib.gl.Util;
import com.allarix.wp.settings.MyPrefEnums;

public abstract class TwoColorModel extends TimedModel {

    /**
     * Day Color
     */
    protected float[] mColorDay;

    /**
     * Night Color
     */
    protected float[] mColorNight;

    private int mColorDayInt;
    private int mColorNightInt;

    /**
     * Stays -1 until the first doUpdate saves a real scaler, and updateColors() reuses this value.
     */
    protected float mLastTimeScaler = -1;

    /**
     * These six buffers are only filled by initWeatherColors and only read by setWeatherColors.
     */
    private float[] mColorDayClear = new float[4];
    private float[] mColorDayDreary = new float[4];
    private float[] mColorDaySnowy = new float[4];
    private float[] mColorNightClear = new float[4];
    private float[] mColorNightDreary = new float[4];
    private float[] mColorNightSnowy = new float[4];
    /**
     * These factors scale the incoming cloud and snow fractions; 1 passes them through unchanged.
     */
    protected float drearyAdj = 1;
    protected float snowyAdj = 1;

    public TwoColorModel(Scene scene, float size, int color) {
        super(scene);
        init(new ColorScale(color), new ColorScale(color));
    }

    public TwoColorModel(Scene scene, int color) {
        super(scene, color);
        init(new ColorScale(color), new ColorScale(color));
    }

    public TwoColorModel(Scene scene, int colorDay, int colorNight) {
        super(scene);
        init(new ColorScale(colorDay), new ColorScale(colorNight));
    }

    public TwoColorModel(Scene scene, MyPrefEnums.PrefEnum colorDayPref, MyPrefEnums.PrefEnum colorNightPref) {
        super(scene);
        init(mParams.getColorScale(colorDayPref), mParams.getColorScale(colorNightPref));
    }

    private void init(ColorScale colorScaleDay, ColorScale colorScaleNight) {
        mColorDay = toFloats(colorScaleDay);
        mColorNight = toFloats(colorScaleNight);
        mColorDayInt = colorScaleDay.intColor;
        mColorNightInt = colorScaleNight.intColor;
    }

    protected void initialize() {
        genTexCoordsCrinkleData();
        genTexCoordsAtlasData();
        super.initialize();
    }

    protected float[] toFloats(ColorScale colorScale) {
        return new float[] {colorScale.r, colorScale.g, colorScale.b, colorScale.a};
    }

    public void doUpdate(float delta) {
        super.doUpdate(delta);

        // Color blending is skipped until both colours and mTm exist.
        if (mColorDay == null || mColorNight == null || mTm == null) return;

        float timeScaler = getTimeOfDayScaler();
        updateColors(timeScaler);
        mLastTimeScaler = timeScaler;
    }

    protected void updateColors() {
        updateColors(mLastTimeScaler);
    }

    protected void updateColors(float timeScaler) {
        // At the exact endpoints all four channels are copied, alpha included. Between them only
        // RGB is blended and alpha is forced to 1. For example, at .25 a night red of .2 and a day
        // red of .6 give .3.
        if (timeScaler == 0) {
            fillColor(mColor, mColorNight);
        }
        else if (timeScaler == 1) {
            fillColor(mColor, mColorDay);
        }
        else {
            for (int i = 0; i < 3; i++) {
                mColor[i] = Util.lerp(mColorNight[i], mColorDay[i], timeScaler);
            }
            mColor[3] = 1;
        }
    }

    /**
     * Both arrays must hold at least four floats.
     */
    protected void fillColor(float[] dst, float[] src) {
        dst[0] = src[0];
        dst[1] = src[1];
        dst[2] = src[2];
        dst[3] = src[3];
    }

    /**
     *
     * @param cloudy percentage of cloudiness 0-1
     * @param snowy percentage of snowiness 0-1
     */
    public void initWeatherColors(float cloudy, float snowy) {
        // The clear snapshot is taken from mColorDay as it is now, so calling this again after
        // setWeatherColors would save the weathered colours as clear.
        fillColor(mColorDayClear, mColorDay);
        // The dreary and snowy variants come from the int colours saved at construction, not from
        // the current float arrays.
        fillColor(mColorDayDreary, getDreary(mColorDayInt));
        fillColor(mColorDaySnowy, getSnowy(mColorDayInt, true));
        fillColor(mColorNightClear, mColorNight);
        fillColor(mColorNightDreary, getDreary(mColorNightInt));
        fillColor(mColorNightSnowy, getSnowy(mColorNightInt, false));
        setWeatherColors(cloudy, snowy);
    }

    /**
     *
     * @param cloudy percentage of cloudiness 0-1
     * @param snowy percentage of snowiness 0-1
     */
    public void setWeatherColors(float cloudy, float snowy) {
        // For example, cloudy .5 with drearyAdj .6 blends only .3 of the way toward dreary.
        cloudy *= drearyAdj;
        snowy *= snowyAdj;
        lerpWeatherColors(mColorDay, mColorDayClear, mColorDayDreary, cloudy, mColorDaySnowy, snowy);
        lerpWeatherColors(mColorNight, mColorNightClear, mColorNightDreary, cloudy, mColorNightSnowy, snowy);
        updateColors();
    }

    private void lerpWeatherColors(float[] destColor, float[] clearColor, float[] drearyColor, float cloudy, float[] snowyColor, float snowy) {
        for (int i = 0; i < 4; i++) {
            // The blend has two steps: clear to dreary by cloudy, then that result to snowy by
            // snowy. A snowy value of 1 gives the pure snowy colour whatever the cloud level.
            destColor[i] = Util.lerp(clearColor[i], drearyColor[i], cloudy);
            destColor[i] = Util.lerp(destColor[i], snowyColor[i], snowy);
        }
    }

    private float[] getDreary(int intColor) {
        float[] hsb = new float[3];
        ColorUtil.colorToHsb(intColor, hsb);
        float hue = hsb[0];
        float sat = hsb[1] * .4f;
        // The hue is kept while saturation drops to 40% and brightness to 70%, so a brightness of
        // .9 becomes .63.
        float brt = hsb[2] * .7f;
        int newcolor = ColorUtil.HSBtoColor(hue, sat, brt);
        return toFloats(new ColorScale(newcolor));
    }

    private float[] getSnowy(int intColor, boolean day) {
        float[] hsb = new float[3];
        ColorUtil.colorToHsb(intColor, hsb);
        float hue = hsb[0];
        float sat = hsb[1] * (day ? .5f : .3f);
        // Day snow averages .8 with 1.5 times the brightness, so .4 becomes .7. Night snow
        // multiplies brightness by 1.2. Both are capped at 1.
        float brt = day ? (.8f + hsb[2] * 1.5f) * .5f : hsb[2] * 1.2f;
        brt = brt > 1 ? 1 : brt;
        int newcolor = ColorUtil.HSBtoColor(hue, sat, brt);
        return toFloats(new ColorScale(newcolor));
    }

}
