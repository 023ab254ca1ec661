/*
 * Reuses Turkey's hopping movement and overrides its hooks so the bunny sits between jumps. After
 * each landing it sits for a random time, toggling between two head poses, then jumps with
 * Turkey's stored speed. A landing outside the inner quarter-scene band gives a short sit, and the
 * next jump forces it to face left. Inside that band it sits much longer and turns around only one
 * jump in four. Walking animation and shadow shift are disabled, and the bunny starts with no
 * speed.
 */
package com.allarix.wp.gl;

public class Bunny extends Turkey {

    float sittingTimer;
    private float headTimer;
    private boolean mIsOuter;
    private float mRangeInner;

    public Bunny(Scene scene, TreeTrunk trunk, boolean big, boolean front) {
        super(scene, trunk, big, front);

        sittingTimer = 15;
        x = 0;
    }

    @Override
    protected SpriteSheet.Sprite[] getSprites() {
        // Small bunnies use indexes 0 and 1 as the sitting head poses and index 2 as the jump
        // frame, matching the setAnimIndex calls below.
        return mBig ? new SpriteSheet.Sprite[]{
                SpriteSheet.Sprite.bunny1big
        } : new SpriteSheet.Sprite[]{
                SpriteSheet.Sprite.bunny1,
                SpriteSheet.Sprite.bunny1back,
                SpriteSheet.Sprite.bunny2
        };
    }

    @Override
    protected void setPhysics() {
        gravity = 0.2f;
        mSpeedYJump = 4.5f;
        // With mSize 2, mRange is 1 and the inner band spans x from -0.5 to 0.5.
        mRange = 0.5f * mScene.mSize;
        mRangeInner = 0.25f * mScene.mSize;
        sittingTimer = 15;
        rotateBig = 0.0f;
    }

    @Override
    protected void onLanding(float timeScaler) {
        setAnimIndex(0);
        mSpeedY = 0;
        mSpeedX = 0;

        // Outer means outside the inner band on either side; jump reads this flag to decide the
        // forced turn.
        mIsOuter = x < -mRangeInner || x > mRangeInner;
        // Outer landings sit 5 to 15 units, inner ones 10 to 210, so bunnies linger near the
        // middle.
        if (mIsOuter)
            sittingTimer = 5 + 10 * rand.nextFloat();

        else
            sittingTimer = 10 + 200 * rand.nextFloat();

        resetHeadTimer();
    }

    @Override
    protected void updateGroundedTimer(float timeScaler) {
        if (sittingTimer > 0) {
            // Need to change head?
            if (headTimer > 0) {
                // Both timers drain at 3 per scaled time unit; a fresh headTimer of 25 to 65
                // therefore lasts about 8 to 22 units.
                headTimer -= 3 * timeScaler;

                if (headTimer <= 0) {
                    // 1 - index toggles between poses 0 and 1.
                    setAnimIndex(1 - mAnimIndex);
                    resetHeadTimer();
                }
            }

            sittingTimer -= 3 * timeScaler;

            // When the sit ends, jump zeroes sittingTimer, so this block stays idle until the next
            // landing sets it again.
            if (sittingTimer <= 0) {
                jump();
            }
        }
    }

    protected void resetHeadTimer() {
        headTimer = 25 + 40 * rand.nextFloat();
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
        return 0;
    }

    @Override
    protected boolean allowLeftFlip() {
        return false;
    }

    @Override
    protected void adjustYForThumbnail() {
        // Puts the sprite against the right and bottom edges of the view, assuming x and y are its
        // center.
        x = mScene.mHalfWidth - sx * .5f;
        y = -mScene.mHalfHeight + sy * .5f;
    }

    @Override
    protected void jump() {
        sittingTimer = 0;
        mSpeedX = mSpeed;
        mSpeedY = mSpeedYJump;
        setAnimIndex(2);

        // Force a turn to the left if we're in the outer range
        if (mIsOuter) {
            // A bunny already facing left keeps its direction.
            if (mDir > 0) {
                mDir = -1;
                refreshWidth();
            }
        }

        // Only turnaround with probability
        else  if (rand.nextFloat() > 0.75f){
            mDir *= -1;
            refreshWidth();
        }
    }

    @Override
    protected float getBigScaler() {
        return 0.4f;
    }
}
