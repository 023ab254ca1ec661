package com.allarix.wp.gl;

import com.allarix.wp.lib.gl.SceneBase;

public class Lightning extends TexturedQuad {


	public Lightning(SceneBase scene) {
		super(scene, 0xFFFFFDD9);

		mSprite = SpriteSheet.Sprite.lightning;
	}

	@Override
	public void onSceneSizeChanged() {
		super.onSceneSizeChanged();

		// a bit taller than the cloud section
		float scaler = 1.2f;
		// The bolt is 1.2 times the cloud section's height, and the width keeps the sprite's
		// aspect.
		float height = scaler*(mScene.baseCloudY - mScene.hillsBottomY);
		float ratio = (float)mSprite.height/(float)mSprite.width;
		float width = height/ratio;
		sx = width;
		sy = height;
		// Puts the bolt's top edge at baseCloudY, since the center sits half a height below it.
		y = -(0.5f*sy - mScene.baseCloudY);
	}


	public void resetBolt( boolean standard ) {
		if( standard ) {
			// x is uniform in [-width/2, width/2).
			x = rand.nextFloat()*mScene.mWidth - 0.5f*mScene.mWidth; 
		} else {
			// fixed position on the right side
			x = 0.25f * mScene.mWidth;
			
		}
		// randomly flip horizontally
		// Only the sign changes, so the magnitude of sx is kept across repeated calls.
		sx = (rand.nextBoolean() ? 1 : -1) * sx;
	}

}
