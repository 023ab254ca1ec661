/*
 * Draws a foam quad on the water layer that tracks one dolphin. Each update it takes its x from
 * the dolphin's mBlockerX and its alpha from mFoamAlpha. Its size is derived from the dolphin's
 * width whenever the scene size changes.
 */
package com.allarix.wp.gl;

import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.shader.ShaderManager;

public class DolphinFoam extends TexturedQuad {

	protected float mTextureScale = 1.0f;
	private Dolphin mDolphin;
	

	public DolphinFoam(Scene scene, Dolphin dolphin) {
		super(scene, 0xffffffff);
		mDolphin = dolphin;

		mScrolls = true;

		layer = Model.Layer.Water;

		mSprite = SpriteSheet.Sprite.foam;
		mTextureScale = 1f;
		mShaderType = ShaderManager.PaperlandShaderType.Lighted;
		
	}

	@Override
	public void onSceneSizeChanged() {
		super.onSceneSizeChanged();
		
		float width = mDolphin.sx;
		// Width comes from the dolphin's sx and height follows from the foam sprite ratio; sx then
		// takes half of that width.
		float height = width / PaperlandModel.getSpriteRatio(mSprite);
		
		sy = height;
		sx = width * 0.50f;
		
		y = mScene.dolphinY;
	}
	
	@Override
	public void onUpdate(float delta) {
		super.onUpdate(delta);
		
		//keep X locked to the dolphin's blocker
		this.x = mDolphin.mBlockerX;
		// Foam is at most 20% opaque at the dolphin's peak foam alpha.
		setAlpha( mDolphin.mFoamAlpha * 0.2f);


		
	}
	

}
