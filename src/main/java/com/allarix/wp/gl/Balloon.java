package com.allarix.wp.gl;

import com.allarix.wp.lib.gl.ColorScale;
import com.allarix.wp.lib.gl.ColorUtil;
import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.lib.gl.Util;
import com.allarix.wp.shader.ShaderManager;

public class Balloon extends TwoColorModel {

    private float[] mColorDayPatternArray;
    SpriteSheet.Sprite mSprites[] = {
        SpriteSheet.Sprite.balloon1,
            SpriteSheet.Sprite.balloon2,
        SpriteSheet.Sprite.balloon3,
        SpriteSheet.Sprite.balloon4,
    };

    private float mPercMin;
    private float mPercMax;

    private float mSpeedX;
    private float mBaseHeight; // Y of the base (far from parallax)
    private float mBaseHeightOffset; // Y offset from mBaseHeight
    private double mBobRate;

    private int mSwayFactor;
    private float mDir;
    private float mPercChoosen;

    public Balloon(Scene scene, float percMin, float percMax) {
        super(scene, 0xFFFFFFFF, 0xFFCCCCCC);

        mShaderType = ShaderManager.PaperlandShaderType.Lighted;

        mPercMin = percMin;
        mPercMax = percMax;

        refreshBalloon();

        // randomly place balloon to avoid all coming on at the same time
        x = scene.mSize * 2.f * rand.nextFloat() - scene.mSize;
        // mBobRate lies in [0, 0.2π), about 0 to 0.63. It sets how many bob cycles fit across the
        // scene, so each balloon bobs at its own rate.
        mBobRate = (.1 * rand.nextDouble() * 2. * Math.PI);
    }

    private void refreshLightColor() {
        float hue = rand.nextFloat();
        float saturation = 0.4f + rand.nextFloat() * 0.4f;
        float brightness = 0.3f + rand.nextFloat() * 0.3f;

        int colorDay = ColorUtil.HSBtoColor(hue, saturation, brightness);
        ColorScale c = new ColorScale(colorDay);
        mColorDayPatternArray = new float[] { c.r, c.g, c.b, 1 };
    }

    @Override
    public void onSceneSizeChanged() {
        super.onSceneSizeChanged();

        Scene scene = mScene;

        float baseHeightRange = 0.05f * scene.mSizeH;
        // The base height uses mPercMin, not mPercChoosen, so every balloon from this instance
        // shares one band. mBaseHeightOffset lowers it by up to 5% of mSizeH.
        mBaseHeight = scene.santaY - (1 - mPercMin) * baseHeightRange - mBaseHeightOffset;
    }

    @Override
    public void onUpdate(float delta) {
        super.onUpdate(delta);

        float timeScaler = 0.3f * delta;

        // Sway back and forth
        mSwayTime += timeScaler;
        if (mSwayTime > mSwayFactor) {
            mSwayTime -= mSwayFactor;
        }
        // mSwayTime stays in [0, mSwayFactor], so each sway cycle lasts mSwayFactor scaled time
        // units. mSwayFactor is never zero, so this division is defined.
        float sinval = (float) Math.sin(2 * Math.PI * mSwayTime / mSwayFactor);
        setAngle(5 * sinval);

        // The speed factor runs from 1.1 to 1.5 with the sway, so the balloon surges as it tilts.
        x += mSpeedX * timeScaler * mDir * (1.3f + .2f*-sinval);

        // Bob up and down along the horizontal position
        float bobPhase = (float) (Math.PI * 10. * ((mBobRate * .5 * x / mScene.mSize) + .5));

        sinval = (float) Math.sin(bobPhase);

        y = mBaseHeight + mScene.mSizeH * .01f * sinval;

        if (x > mScene.mSize) {
            x -= mScene.mSize * 2.f;
            // refreshBalloon must run before onSceneSizeChanged, which reads the new
            // mBaseHeightOffset.
            refreshBalloon();
            onSceneSizeChanged();
        }
    }

    private void refreshBalloon() {
        // The sway period falls in 40..69.
        mSwayFactor = rand.nextInt(30) + 40;
        mPercChoosen = Util.lerp(mPercMin, mPercMax, rand.nextFloat());
        // mPercChoosen 0.5 gives overallPerc 0.9 and mSpeedX 0.405.
        float overallPerc = 0.6f + mPercChoosen * 0.6f;
        mSpeedX = 0.45f * overallPerc;
        mDir = 1;

        // Balloon5 appears about 5% of the time; otherwise one of the four sprites is picked
        // evenly.
        if (rand.nextFloat() < 0.95f)
            mSprite = mSprites[rand.nextInt(mSprites.length)];
        else
            mSprite = SpriteSheet.Sprite.balloon5;

        // Hook up with parallax tracker and layers
        mScrolls = true;
        layer = Model.Layer.Clouds;

        // Set width and height
        float spriteRatio = PaperlandModel.getSpriteRatio(mSprite);
        // mPercChoosen 0.5 gives sizeScaler 0.75, so sx = 0.1125 * mSizeH.
        float sizeScaler = .3f + mPercChoosen * .9f;
        sx = mScene.mSizeH * .15f * sizeScaler;
        sy = sx / spriteRatio;

        // Set the base height offset
        mBaseHeightOffset = rand.nextFloat() * mScene.mSizeH * 0.05f;

        //Bind the texture
        grabTexture(true);

        refreshLightColor();
    }

    @Override
    public void preDraw() {
        super.preDraw();

        // Then apply the current angle of rotation
        Util.rotateM(mScene.mModelMatrix, 0, getAngle(), 0.f, 0.f, 1.f);
    }


    @Override
    public float[] getLightColor() {
        return mColorDayPatternArray;
    }

    float mSwayTime = 0;
    float mLightColor2[] = new float[]{.83f,.59f,.31f,1f};
    @Override
    public float[] getLightColor2() {
        return mLightColor2;
    }

    @Override
    public float getLightPercColor() {
        return 1;
    }

    @Override
    public float getLightPercColor2() {
        return 1;
    }
}
