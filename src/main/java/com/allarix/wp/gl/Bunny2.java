/*
 * A bunny that hops within a narrow band around x = 0, with no wrap-around at the edges. After
 * each landing it sits on a timer, then jumps with Turkey's stored speed. Each jump turns it back
 * at the band edges, and may also turn it at random. When it lands left of mPanicX while heading
 * right it sits only briefly, and heading left past that point it reverses half the time.
 */
package com.allarix.wp.gl;

public class Bunny2 extends Turkey {

    float sittingTimer;
    private float mPanicX;
    private boolean mPanicMode;

    public Bunny2(Scene scene, TreeTrunk trunk, boolean big, boolean front) {
        super(scene, trunk, big, front);

        sittingTimer = 15;
        mPanicX = 0;
        x = 0;
    }

    @Override
    protected SpriteSheet.Sprite[] getSprites() {
        return new SpriteSheet.Sprite[]{
                SpriteSheet.Sprite.bunny1,
                SpriteSheet.Sprite.bunny2
        };
    }

    @Override
    protected void setPhysics() {
        gravity = 0.2f;
        mSpeedYJump = 4.5f;
        // With mSize 2, the band is x from -0.3 to 0.3 and mPanicX is 0.15.
        mRange = 0.15f * mScene.mSize;
        sittingTimer = 15;
        mPanicX = 0.5f * mRange;
    }

    @Override
    protected void onLanding(float timeScaler) {
        mAnimIndex = 0;
        mSpeedY = 0;
        mSpeedX = 0;

        // Panic is decided at landing and is read by the next jump.
        mPanicMode = x < mPanicX && mDir > 0;
        if (mPanicMode) {
            // A panic sit lasts 5 to 15 units; otherwise 1 to 101.
            sittingTimer = 5 + 10 * rand.nextFloat();
        } else
            sittingTimer = 1 + 100 * rand.nextFloat();
    }

    @Override
    protected void updateGroundedTimer(float timeScaler) {
        if (sittingTimer > 0) {
            // Drains at 3 per scaled time unit, so a sit of 30 lasts 10 units.
            sittingTimer -= 3 * timeScaler;

            if (sittingTimer <= 0) {
                jump();
            }
        }
    }

    @Override
    protected void updateWalkingAnim(float timeScaler) {


    }

    @Override
    protected float getShadowShift() {
        return 0;
    }

    @Override
    protected float getInitialSpeed() {
        return 0;//NO initial speed
    }

    @Override
    protected void jump() {
        sittingTimer = 0;
        mSpeedX = mSpeed;
        mSpeedY = mSpeedYJump;
        mAnimIndex = 1;

        // Force a turnaround
        if (x < -mRange) {
            mDir = 1;
            refreshWidth();
        } else if (x > mRange) {
            mDir = -1;
            refreshWidth();
        } else if ((!mPanicMode && rand.nextFloat() > .9f) || (x < mPanicX && mDir < 0 && rand.nextFloat() > .5f)) {
            mDir *= -1;
            refreshWidth();
        }
    }

    /**
     * Left empty so the base class does not wrap the bunny; the turnarounds in jump keep it in its
     * band instead.
     */
    @Override
    protected void checkRange() {
        // No wrap-around
    }






}
