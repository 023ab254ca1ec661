/*
 * Santa flies on the clouds layer and switches between two animation frames. He bobs along a sine
 * wave tied to his x, and at each edge he either wraps to the other side or turns around.
 * Registered gifts are tossed in turn, either when Santa is tapped or, if enabled, on a random
 * timer.
 */
package com.allarix.wp.gl;

import android.graphics.Color;

import com.allarix.wp.lib.gl.Logger;
import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.lib.gl.TextureManagerBase;
import com.allarix.wp.settings.MyPrefEnums;

import java.util.ArrayList;

public class Santa extends TwoColorModel {
    private float mDir = 1;
    SpriteSheet.Sprite[] sprites = {SpriteSheet.Sprite.santa, SpriteSheet.Sprite.santa2};
    TextureManagerBase.Texture[] textures = new TextureManagerBase.Texture[sprites.length];
    private int mAnimIndex;
    private float santaBaseY;
    ArrayList<Gift> gifts = new ArrayList<Gift>();

    public Santa(Scene sceneObj) {
        super(sceneObj, Color.WHITE, Color.WHITE);
        mDir = rand.nextBoolean() ? 1 : -1;
        mScrolls = true;
        layer = Model.Layer.Clouds;

        // Replacing sprites keeps length 2, so textures sized from the default array still fits.
        if (mParams.objSantaAfam) {
            sprites = new SpriteSheet.Sprite[]{SpriteSheet.Sprite.santaafam, SpriteSheet.Sprite.santaafam2};
        }

        mSprite = sprites[0];
        float ratio = getSpriteRatio(mSprite);
        // Width is 30% of the scene height, and sy follows the sprite's aspect ratio.
        float width = mScene.mSizeH * .3f;
        santaWidth = width;
        refreshSantaWidth();
        sy = width / ratio;
        for (int i = 0; i < sprites.length; i++) {
            textures[i] = sceneObj.getTextureManager().getTexture(sprites[i], mShaderType);
        }
        mRandomGifts = mParams.getBoolean(MyPrefEnums.PrefEnum.SHARED_PREFS_OBJ_SANTA_RANDOM_GIFTS);
    }

    private float santaWidth;

    private void refreshSantaWidth() {
        // sx takes the sign opposite to mDir, so the sprite is mirrored every time the direction
        // flips.
        sx = -santaWidth * mDir;
    }

    @Override
    public void onSceneSizeChanged() {
        super.onSceneSizeChanged();
        Scene sceneObj = mScene;
        santaBaseY = sceneObj.santaY;
    }

    float timeSum = 0;

    private boolean mRandomGifts;

    private float mSpeedX = 1;

    @Override
    public void onUpdate(float elapsedMillis) {

        super.onUpdate(elapsedMillis);

        float timeScale = .3f;

        float scaledMillis = elapsedMillis * timeScale;
        timeSum += (scaledMillis);
        // Time is scaled by 0.3, so frames swap once more than 5 units of elapsedMillis have built
        // up.
        if (timeSum > 1.5) {
            mAnimIndex = (mAnimIndex + 1) % 2;
            mTexture = textures[mAnimIndex];
            timeSum = 0;
        }

        // The phase maps x from -mSize..mSize onto 0..1. The 10π factor gives five sine periods
        // across the width, at an amplitude of 1% of mSizeH. At x = 0, sin(5π) = 0, so y equals
        // santaBaseY. y is computed before x moves, so it uses the previous frame's x.
        y = santaBaseY + mScene.mSizeH * .01f * (float) Math.sin(10 * Math.PI * (.5 * x / mScene.mSize + .5));
        x += mSpeedX * scaledMillis * mDir;

        // past an edge: either wrap around or turn back
        if (x < -mScene.mSize) {
            boolean wrap = rand.nextBoolean();
            if (wrap) {
                // Wrapping keeps the overshoot: with mSize 500, x = -505 becomes 495.
                x += mScene.mSize * 2;
            } else {
                x = -mScene.mSize;
                mDir *= -1;
                refreshSantaWidth();
            }
            // Re-reads santaY from the scene after every edge event.
            onSceneSizeChanged();
        }

        if (x > mScene.mSize) {
            boolean wrap = rand.nextBoolean();
            if (wrap) {
                x -= mScene.mSize * 2;
            } else {
                x = mScene.mSize;
                mDir *= -1;
                refreshSantaWidth();
            }
            onSceneSizeChanged();
        }

        if (mRandomGifts) {
            long currentTime = mScene.mCurrentTime;
            if (currentTime > mLastTossTime + mNextTossInterval) {
                tossGift();
                mLastTossTime = currentTime;
                // Waits between 2 and 4001 units of mCurrentTime before the next toss; the first
                // toss comes once mCurrentTime passes 5000.
                mNextTossInterval = rand.nextInt(4000) + 2;
            }
        }

    }

    long mLastTossTime = 0;
    long mNextTossInterval = 5000;

    public void registerGifts(Gift gift) {
        gifts.add(gift);
    }

    int mGiftIndex = 0;

    @Override
    public boolean onHitDetected() {
        // Every tap tosses a gift and reports the hit as handled.
        tossGift();
        return true;
    }

    public void tossGift() {
        try {
            // Picks gifts round-robin. An empty list makes get throw, and that exception, like any
            // exception from toss, is caught and logged.
            Gift gift = gifts.get(mGiftIndex++);
            if (mGiftIndex >= gifts.size()) {
                mGiftIndex = 0;
            }
            gift.toss();
        } catch (Exception ex) {
            Logger.e("TEST", ex);
        }
    }

    public float getGiftX() {
        // Places the gift a quarter of Santa's width behind him: with mDir 1, it sits at x -
        // 0.25·santaWidth.
        return x + santaWidth * .25f * -mDir;
    }

}
