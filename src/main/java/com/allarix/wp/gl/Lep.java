/*
 * A Turkey variant that hops in place, switching between two frames on each landing and turning
 * around when it passes ±mRange.
 */
package com.allarix.wp.gl;

public class Lep extends Turkey {

	public Lep(Scene scene, TreeTrunk trunk, boolean big, boolean front) {
		super(scene, trunk, big, front);
		x = 0;
	}
	
	@Override
	protected SpriteSheet.Sprite[] getSprites() {
		return new SpriteSheet.Sprite[] {SpriteSheet.Sprite.lep1, SpriteSheet.Sprite.lep2};
	}

	@Override
	protected void setPhysics() {
		gravity = 0.2f;
		mSpeedYJump = 4.5f;
		// Hop bounds are a quarter of the scene size on each side of x = 0.
		mRange = 0.25f * mScene.mSize;
		jump();
	}

	@Override
	protected void onLanding( float dt ) {
		// Toggles between frame 0 and frame 1.
		setAnimIndex((mAnimIndex+1) % 2);

		// Relaunches at once, so the hopping never stops.
		mSpeedY = mSpeedYJump;

		// Reverses only after the bound is passed, and refreshWidth mirrors the sprite to match.
		if( x < -mRange ) {
			mDir = 1;
			refreshWidth();
		}
		if( x > mRange ) {
			mDir = -1;
			refreshWidth();
		}
	}
	
	@Override
	protected void updateWalkingAnim(float dt) {
		// no ground movement
	}
	@Override
	protected void checkRange() {
		// ignore range
	}
}
