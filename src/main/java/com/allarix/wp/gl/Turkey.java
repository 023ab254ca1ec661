/*
 * A sprite that walks sideways across the scene, wraps or turns back at the edges of its range,
 * and hops when hit. The constructor takes sprites, size, speed and physics from overridable
 * hooks, and rebase then sets the ground height from the trunk baseline or a scene default. Each
 * onUpdate steps the walking animation, moves x, applies gravity while airborne and then calls
 * checkRange. The big variant stays in place on another layer, tilted, and ignores hits. Hooks
 * such as onLanding, updateGroundedTimer and allowLeftFlip do nothing or allow everything here,
 * leaving subclasses to change them.
 */
package com.allarix.wp.gl;

import android.graphics.Color;

import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.lib.gl.TextureManagerBase;
import com.allarix.wp.lib.gl.Util;

import java.nio.FloatBuffer;

public class Turkey extends TwoColorModel {

    protected FloatBuffer mTexCoordsAtlas2;

    private float mShadowShift = 0;
    protected float mDir = 1;
    SpriteSheet.Sprite[] sprites = null;
    TextureManagerBase.Texture[] textures = null;
    float timeSum = 0;
    float timeSumBig = 0;
    protected float rotateBig = 10;
    protected int mAnimIndex;
    int[] textureIds = null;
    protected boolean mBig;

    protected float mRange;
    protected float mSpeed;
    protected float mSpeedX;
    protected float mSpeedY;
    protected float mSpeedYJump;
    protected float gravity;
    private float mWidth;
    private float baseY;
    private float mOffY;

    private TreeTrunk mTrunk;

    public Turkey(Scene scene, TreeTrunk trunk, boolean big, boolean front) {
        super(scene, Color.WHITE, 0xff888888);
        mBig = big;
        mTrunk = trunk;
        sprites = getSprites();
        textureIds = new int[sprites.length];
        mShadowShift = getShadowShift();
        mScrolls = true;
        layer = Model.Layer.Hills;
        // The start x is spread evenly over [-mSize, mSize), since nextFloat() returns a value in
        // [0, 1) that is scaled by 2*mSize and shifted down by mSize.
        x = (mScene.mSize * 2) * rand.nextFloat() - mScene.mSize;
        // Front turkeys walk at .70 and back ones at .68. getInitialSpeed copies mSpeed into
        // mSpeedX, so mSpeed must be set before that call.
        mSpeed = (front ? .35f : .34f) * 2.0f;
        mSpeedX = getInitialSpeed();
        mDir = rand.nextBoolean() ? 1 : -1;
        mSpeedY = 0;
        setPhysics();

        mSprite = sprites[0];
        float sizeScaler = getSizeScaler(front);

        if (mBig) {
            mScrolls = false;
            layer = Model.Layer.Debug;
            mDir = -1;
            mSpeedX = 0;
            sizeScaler = getBigScaler();
            // The big variant does not scroll or walk, always faces mDir -1, and draws tilted by
            // rotateBig degrees.
            setAngle(rotateBig);
        }

        float spriteRatio = PaperlandModel.getSpriteRatio(mSprite);

        mWidth = mScene.mSizeH * sizeScaler;
        // refreshWidth sets sx to -mWidth*mDir, so turning around only changes the sign of sx and
        // mirrors the sprite.
        refreshWidth();
        // The height comes from the width divided by the sprite's ratio, which keeps the aspect of
        // frame 0.
        sy = mWidth / spriteRatio;

        textures = new TextureManagerBase.Texture[sprites.length];
        for (int i = 0; i < sprites.length; i++) {
            textures[i] = scene.getTextureManager().getTexture(sprites[i], mShaderType);
        }

        float shadowShift = (sy * mShadowShift);
        // mOffY raises the sprite's centre by half its height, less a shadow fraction, above the
        // ground line. For example, sy 10 with shift .18 gives 5 - 1.8 = 3.2.
        mOffY = sy * .5f - shadowShift;

        if (mBig) {
            adjustYForThumbnail();
        }
    }

    /**
     * Order matters: index 0 is the first frame shown and sets the size ratio, and the walk
     * animation cycles through indices 0 and 1.
     */
    protected SpriteSheet.Sprite[] getSprites() {
        return new SpriteSheet.Sprite[] {SpriteSheet.Sprite.turkey2, SpriteSheet.Sprite.turkey};
    }

    protected void setPhysics() {
        gravity = .3f;
        mSpeedYJump = 5.5f;
        mRange = mScene.mSize;
    }

    protected float getBigScaler() {
        return .6f;
    }

    protected float getSizeScaler(boolean front) {
        return front ? .07f : .06f;
    }

    protected float getInitialSpeed() {
        return mSpeed;
    }

    protected float getShadowShift() {
        return .18f;
    }

    protected void refreshWidth() {
        sx = -mWidth * mDir;
    }

    @Override
    public void onSceneSizeChanged() {
        super.onSceneSizeChanged();
        rebase();
    }

    protected void rebase() {
        if (mTrunk != null) {
            // mOffY is only set near the end of the constructor, so a rebase before that point
            // would place the turkey with an offset of 0.
            y = mTrunk.mBaseline + mOffY;
        }
        else {
            y = mScene.noTreeTurkeyY;
        }
        // baseY is the landing height that onUpdate clamps to after a jump.
        baseY = y;

        if (mBig) {
            x = .8f * mScene.mHalfWidth;
            adjustYForThumbnail();
        }
    }

    protected void adjustYForThumbnail() {

    }

    protected void updateWalkingAnim(float dt) {
        timeSum += dt;
        if (timeSum > 1) {
            // Alternates between frames 0 and 1, which needs at least two entries in textures. Time
            // past 1 is dropped, not carried over.
            setAnimIndex((mAnimIndex + 1) % 2);
            timeSum = 0;
        }
    }
    protected void setAnimIndex(int index) {
        mAnimIndex = index;
        mTexture = textures[mAnimIndex];
    }

    protected void onLanding(float delta) {}

    @Override
    public void onUpdate(float delta) {
        super.onUpdate(delta);
        // Gravity also scales time, so the animation, walking and falling all run on dt. With the
        // default .3 and a delta of 1, the frame flips every fourth update, once timeSum reaches
        // 1.2.
        final float dt = delta * gravity;
        updateWalkingAnim(dt);
        x += mSpeedX * dt * mDir;
        // A nonzero mSpeedY means airborne. Starting from a jump at 5.5, each update takes .3 off,
        // so the turkey rises for about 18 updates before it falls.
        if (mSpeedY != 0) {
            mSpeedY -= gravity;
            y += mSpeedY * dt;
            boolean landing = y <= baseY;
            // Only non-big turkeys snap to baseY and stop; onLanding runs just once per landing.
            if (landing && !mBig) {
                y = baseY;
                mSpeedY = 0;
                onLanding(delta);
            }
        }
        else {
            updateGroundedTimer(delta);
        }
        checkRange();
    }

    protected void updateGroundedTimer(float delta) {

    }

    protected void checkRange() {
        // At the left edge the turkey turns back half the time, and only when allowLeftFlip
        // agrees; otherwise it wraps to the right. For example, with mRange 10 an x of -10.5
        // becomes 9.5.
        if (x < -mRange) {
            if (allowLeftFlip() && rand.nextBoolean()) {
                x = -mRange;
                mDir *= -1;
                refreshWidth();
            }
            else {
                x += mRange * 2;
            }
            rebase();
        }
        // The right edge mirrors this but always allows turning back. In both cases rebase then
        // re-reads the ground height.
        if (x > mRange) {
            if (rand.nextBoolean()) {
                x -= mRange * 2;
            }
            else {
                x = mRange;
                mDir *= -1;
                refreshWidth();
            }
            rebase();
        }
    }

    protected boolean allowLeftFlip() {
        return true;
    }

    @Override
    public boolean onHitDetected() {
        boolean detected;
        if (mBig) {
            detected = false;
        }
        else {
            mDir *= -1;
            refreshWidth();
            jump();
            detected = true;
        }
        return detected;
    }

    protected void jump() {
        mSpeedY = mSpeedYJump;
    }

    @Override
    public void preDraw() {
        super.preDraw();
        // After the base transform, the matrix is rotated about the z axis by the stored angle,
        // which is how the big turkey gets its rotateBig tilt.
        Util.rotateM(mScene.mModelMatrix, 0, getAngle(), 0.0f, 0.0f, 1.0f);
    }

}
