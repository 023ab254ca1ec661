/*
 * Draws the sky as a two-colour model whose second colour, returned to the sky shader by
 * getSecondColor, blends from night through sunrise or sunset to day as a 0–1 scaler changes.
 * Every constructor lets the superclass set up first, then calls init to read the second-colour
 * set (day, night, sunrise, sunset) into float arrays. onSceneSizeChanged widens the quad and sets
 * its texture coordinates, and onUpdate can then slide those coordinates sideways each frame.
 * setFlashing pulls both colours toward mLightningColor and recolours at once when a flash starts
 * or stops.
 */
package com.allarix.wp.gl;

import com.allarix.wp.lib.gl.ColorScale;
import com.allarix.wp.lib.gl.Util;
import com.allarix.wp.settings.MyPrefEnums;
import com.allarix.wp.shader.ShaderManager;
import com.allarix.wp.shader.SkyShader;

import java.nio.FloatBuffer;

public class Sky extends TwoColorModel implements SkyShader.ShaderGetSecondColor {
    protected float[] mLowDay;
	protected float[] mLowNight;
	/**
	 * Placeholders only; init overwrites both from the sunrise and sunset preferences.
	 */
	private float[] mLowSunrise = new float[] {1f,0f,0f,1f};
	private float[] mLowSunset  = new float[] {1f,0f,0f,1f};
	float[] mColor2  = new float[] {1f,1f,1f,1f};
    /**
     * Picks the left (0) or right (1) texture x for each of the six vertices, in the same order as
     * mCrinkleCoords: top-left, bottom-left, top-right, bottom-left, bottom-right, top-right.
     */
    int[] offsets = new int[] {0,0,1,0,1,1};
	protected float mTextureScale = 1f;
	private float mTexPosLeft;
	private float mTexPosRight;
	boolean mTextureScroll = false;
	float[] mLightningColor = new float[] {1f,1f,1f,1f};
	private boolean mFlashing = false;
	private float mFlashPerc;
	
    public Sky(Scene scene) {
        super(scene, MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_SKY_1, MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_SKY_1_NIGHT);
        init(mParams.getColorScale(MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_SKY_2), mParams.getColorScale(MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_SKY_2_NIGHT));        
    }
    
    public Sky(Scene scene, int colorDay, int colorNight) {
        super(scene, colorDay, colorNight);
        init(new ColorScale(colorDay), new ColorScale(colorNight));
    }
    
    public Sky(Scene scene, MyPrefEnums.PrefEnum colorDay, MyPrefEnums.PrefEnum colorNight) {
        super(scene, colorDay, colorNight);
        init(mParams.getColorScale(colorDay), mParams.getColorScale(colorNight));
    }

    /**
     * Runs after the superclass constructor, because it reads mParams and mScene, which this class
     * uses but does not assign.
     */
    private void init(ColorScale colorDay, ColorScale colorNight) {
        Scene scene = mScene; 
        mShaderType = ShaderManager.PaperlandShaderType.Sky;
        mTextureScroll = scene.mBackStuffScrolls;
        mLowDay = toFloats(colorDay);
        mLowNight = toFloats(colorNight);
        mLowSunrise = toFloats(mParams.getColorScale(MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_SKY_2_SUNRISE));
        mLowSunset  = toFloats(mParams.getColorScale(MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_SKY_2_SUNSET));
    }

    @Override
    public void onSceneSizeChanged() {
        super.onSceneSizeChanged();
        refreshMaxWidth();
        // Adds mScene.maxOffset * mScene.mSize to the width for each side; for example, maxOffset
        // .5 and mSize 800 widen sx by 800.
        sx += 2.f * mScene.maxOffset * mScene.mSize;
        sy = mScene.mSize;
        reaquireCrinkleData();
    }
    
    protected void genTexCoordsCrinkleData() {
        // The sy check avoids dividing by zero before the scene has a size. Height is scale /
        // aspect so texels stay square: sx 2000, sy 1000 and scale 1 give a width of 1 and a
        // height of .5.
        float aspectRatio = sy != 0 ? sx / sy : 1f;
        float posx = 0f;
        float posy = 0f;
        float width = mTextureScale;
        float height = mTextureScale / aspectRatio;
        mTexPosLeft = posx;
        mTexPosRight = posx + width;        
        mCrinkleCoords = new float[] {
                mTexPosLeft,    posy, //top left
                mTexPosLeft,    posy + height, //bottom left
                mTexPosRight,   posy,
                mTexPosLeft,    posy + height,
                mTexPosRight,   posy + height,//bottom right
                mTexPosRight,   posy,             
                };
    }

    public void onUpdate(float elapsedSeconds) {
        super.onUpdate(elapsedSeconds);
        if (mTextureScroll) {
            float originalUnitsMoved = elapsedSeconds * mParams.scrollSpeed;
            // Converts scene distance to texture space: .5 s at scrollSpeed 100 is 50 units, and
            // with sx 2000 and scale 1 that is .025.
            float texSpaceMoved = originalUnitsMoved / sx * mTextureScale;
            mTexPosLeft += texSpaceMoved;
            mTexPosRight += texSpaceMoved;
            // Only the x entries (even indexes) are rewritten, so vertical coordinates stay as
            // generated. The loop expects one offsets entry for each vertex in the buffer.
            int len = mTexCoordsCrinkle.capacity() / 2;            
            for (int i=0; i<len; i++) {
                mTexCoordsCrinkle.put((i * 2), offsets[i] == 0 ? mTexPosLeft : mTexPosRight);
            }
        }
    }
    
    
    //scaler 0 to 1 where 0=night and 1=day
    //where [0-.3] =  night to sunrise/sunset
    // [.3-.9] = sunrise/sunset
    // [.9-1] = sunrise/sunset to day
    protected void updateColors(float scaler) {
        super.updateColors(scaler);
        if (scaler == 0) {
            fillColor(mColor2, mLowNight);
        }
        else if (scaler == 1) {
            fillColor(mColor2, mLowDay);
        }
        else {
            getMidColor(scaler);
            // getMidColor writes only RGB, so alpha is forced opaque here.
            mColor2[3] = 1f;
        }
        
        // A flash lerps only RGB, so each colour's alpha is kept.
        if (mFlashing) {
            for (int i = 0; i < 3; i++) {
                mColor[i] = Util.lerp(mColor[i], mLightningColor[i], mFlashPerc);
                mColor2[i] = Util.lerp(mColor2[i], mLightningColor[i], mFlashPerc);
            }
        }
    }
    
    protected void getMidColor(float scaler) {
        //get mid color
        float lowerBounds = .3f; //[0,.3] = night to sunrise/sunset, [.3,.9] = sunrise/sunset, [.9,1] = sunrise/sunset to day
        float upperBounds = .9f;
        float lastBandWidth = 1f - upperBounds;
                
        // A time of day before .5 uses the sunrise colour, and .5 or later uses sunset.
        float[] midColor = mScene.mTimeOfDay < .5 ? mLowSunrise : mLowSunset;
        if (scaler < lowerBounds) {
            // For example, a scaler of .15 gives .5, halfway from night to the sunrise or sunset
            // colour.
            float sunriseScale = scaler / lowerBounds;
            for (int i = 0; i < 3; i ++) {
                mColor2[i] = Util.lerp(mLowNight[i], midColor[i], sunriseScale);
            }
        }
        else if (scaler < upperBounds) {
            //sunrise/sunset
            for (int i = 0; i < 3; i ++) {
                mColor2[i] = midColor[i];
            }
        }
        else {
            //sunrise/sunset to day
            float sunsetScale = (scaler - upperBounds) / lastBandWidth;
            for (int i = 0; i < 3; i ++) {
                mColor2[i] = Util.lerp(midColor[i], mLowDay[i], sunsetScale);
            }
        }
    }    

    public float[] getSecondColor() {
        return mColor2;
    }
    
    protected FloatBuffer allocateBuffer(float[] texCoordsOverride) {
        // With no override, no texture-coordinate buffer is made.
        return texCoordsOverride == null ? null : super.allocateBuffer(texCoordsOverride);        
    }
    
    @Override
    public float[] getTexCoordsAtlasData() {
        return null;
    }

    public void setFlashing(boolean flashing, float flashPerc) {
        boolean oldFlashing = mFlashing;
        // A flashPerc of .9 or more ends the flash. Below that, it is stretched to 0–1, so .45
        // becomes .5.
        if (flashing && flashPerc < .9f) {
            mFlashing = true;
            mFlashPerc = flashPerc / .9f;
        }
        else {
            mFlashing = false;
        }
        // Recolours at once only when flashing turns on or off. While a flash lasts,
        // forceColorUpdate returns true.
        if (mFlashing != oldFlashing) {
            updateColors(); //do it now.  don't wait for onUpdate
        }
    }

    @Override
    public boolean forceColorUpdate() {
        return mFlashing;
    }
}
