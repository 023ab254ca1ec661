/*
 * Animates a dolphin that repeats jump cycles lasting mJumpDuration scaled time units. Each cycle
 * is either a travelling jump, which moves 0.15 of mSize to the left while tilting, or an in-place
 * leap with a spin, and each swaps between two textures. refreshDolphin picks the cycle type at
 * the start of each cycle and sets the start, end and foam x positions. onUpdate traces the arc,
 * wraps x, picks the angle and texture, and publishes mFoamAlpha and mBlockerX, which DolphinFoam
 * reads to place and fade its foam.
 */
package com.allarix.wp.gl;

import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.lib.gl.TextureManagerBase;
import com.allarix.wp.lib.gl.Util;
import com.allarix.wp.shader.ShaderManager;

import java.nio.FloatBuffer;

public class Dolphin extends TwoColorModel {

	public float baseY;
	private float mGroupX;
	
	protected int mAnimIndex;

	protected FloatBuffer mTexCoordsAtlas2;

	int[] textureIds = null;
	SpriteSheet.Sprite[] sprites = null;
	TextureManagerBase.Texture[] textures = null;
	
	private float mBlockerX2;
	public float mBlockerX;
	
	//foam alpha
	public float mFoamAlpha;
	
	private float mJumpDuration = 8f;
	private float mJumpHeight = 0.1f;
	
	private float mStartX;
	private float mEndX;
	
	private boolean mTraveling;
	private boolean mLastTraveling;
	private boolean mLead;
	public float mDir;
	private float mPerc;
	
	public Dolphin(Scene scene, float perc, boolean lead) {
		super(scene, 0xffffffff, 0xff777777);
		
		mShaderType = ShaderManager.PaperlandShaderType.Default;
		
		// Index 0 is dolphin2 and index 1 is dolphin. setAnimIndex picks from textures in this same
		// order.
		sprites = new SpriteSheet.Sprite[] {SpriteSheet.Sprite.dolphin2, SpriteSheet.Sprite.dolphin};
		textureIds = new int[sprites.length];
		
		//create texture for each
		textures = new TextureManagerBase.Texture[sprites.length];
		for (int i=0; i < sprites.length; i++) {
			// Textures are fetched once here, so setAnimIndex only swaps a reference during
			// updates.
			textures[i] = scene.getTextureManager().getTexture(sprites[i], mShaderType);
		}

		mSprite = sprites[0];
		
		mLead = lead;
		mDir = 1.0f;
		mPerc = perc;
		mScrolls = true;
		
		layer = Model.Layer.Water;
		snowyAdj = 0.1f;
		
		mTexture = null;
		grabTexture();

		refreshDolphin();
		
		//get a random time so that they animate at diff times
		timeSum = rand.nextFloat() * mJumpDuration;
		
	}

	@Override
	protected void initialize() {
		super.initialize();
		
		//make so that one will appear in front of the other.
		if (!mLead) {
			// Non-lead dolphins shift right by up to 0.1 mSize and the lead shifts left by 0.05
			// mSize. This separates the two.
			x += 0.1f * mScene.mSize * rand.nextFloat();
		}
		else {
			x -= 0.05f * mScene.mSize;
		}
		
		mGroupX = x;
	}

	protected void setAnimIndex(int index) {
		mAnimIndex = index;
		mTexture = textures[mAnimIndex];
	}
	
	private void refreshDolphin() {
		//skip showing some travel animations
		mTraveling = !(mLastTraveling && (rand.nextFloat() < 0.1));
		mLastTraveling = mTraveling;
				
		mSprite = SpriteSheet.Sprite.dolphin2;
		setAnimIndex(0);

		mStartX = x;
		// Example: with mStartX 0 and mSize 2, mEndX is -0.3.
		mEndX = mStartX - (mScene.mSize * 0.15f);


		if (mTraveling) {
			mJumpHeight = 0.1f;

			
			float foamPerc = 0.05f;
			// Foam sits 5% and 95% along the path. With the numbers above these are -0.015 and
			// -0.285.
			mBlockerX = Util.lerp(mStartX, mEndX, foamPerc);
			mBlockerX2 = Util.lerp(mStartX, mEndX, 1.0f-foamPerc);
			
			
		}
		else {
			mJumpHeight = 0.15f;
			mBlockerX = mStartX;
			// In-place leaps enter and exit at the start x, so both foam positions coincide.
			mBlockerX2 = mStartX;
		}
		
		refreshSize();

	}
	
	@Override
	public void onSceneSizeChanged() {
		super.onSceneSizeChanged();
		refreshSize();
	}
	
	protected void refreshSize() {
		// Height interpolates between minCarSize and maxCarSize by mPerc. Width follows the
		// current sprite's ratio, and mDir sets the horizontal facing.
		float sizeScaler = mScene.minCarSize + (mScene.maxCarSize - mScene.minCarSize) * mPerc;
		float height = (mScene.mSizeH) * sizeScaler;
		float width = height * PaperlandModel.getSpriteRatio(mSprite);
		
		sy = height;
		sx = mDir * width;
		
		// Lowers the base by half of the largest possible height, measured from dolphinY.
		baseY = mScene.dolphinY - 0.5f * mScene.mSizeH * mScene.maxCarSize;

	}
	
	float timeSum = 0.0f;
	
	@Override
	public void onUpdate(float delta) {
		super.onUpdate(delta);
		 
		float timeScaler = delta * 0.3f;
		timeSum += timeScaler;
		// At the end of a cycle, time restarts and a new cycle type and path are chosen.
		if (timeSum > mJumpDuration) {
			timeSum = 0.0f;		
			refreshDolphin();
		}
		
		float jumpPerc = timeSum/mJumpDuration;

		//causes jump arc
		y = (float) (baseY + mScene.mSizeH * mJumpHeight*(1f - Math.pow(( (2*jumpPerc) -1), 2)));

		float r = mScene.mSize;
		mGroupX = Util.lerp(mStartX, mEndX, jumpPerc);
		// Wrapping shifts the path ends along with the group x so the lerp continues smoothly from
		// the new side.
		if (mGroupX < -r){ 
			mGroupX += r * 2f;
			mStartX += r * 2f;
			mEndX += r * 2f;
			mBlockerX2 += r * 2f;
			// The entry foam follows a travelling dolphin; an in-place one keeps its x.
			if (mTraveling) mBlockerX += r * 2f;
			
			onSceneSizeChanged();
		}
		if (mGroupX > r) {
			mGroupX -= r * 2f;
			mStartX -= r * 2f;
			mEndX -= r * 2f;
			onSceneSizeChanged();
		}

		// In-place dolphins keep their current x. Only travelling ones follow the path.
		if (mTraveling){
			x = mGroupX;
		}
		
	
		float ang;
		
		if (mTraveling) {
			//tilt from -45 to +45 degrees over the jump
			float angAdj = 45*(2*jumpPerc - 1);		
			ang = 10 + angAdj;
		
			if (jumpPerc < 0.4) {
				setAnimIndex(0);
			}
			else {
				setAnimIndex(1);
			}
		}
		else {
			//do z rotation flips for non-traveling animation			
			double distFromMid = Math.abs(jumpPerc - 0.5);
			// For jumpPerc between 0.15 and 0.85 the angle runs linearly from -90 to 450, one and
			// a half turns. For example, 0.5 gives 180, truncated to whole degrees.
			if (distFromMid < 0.35) {
				ang = (int) (540 * (jumpPerc - 0.15f)/0.7);
				ang -= 90;
				
				setAnimIndex(1);
			}
			else if (jumpPerc < 0.5) {
				ang = -90.0f;
				setAnimIndex(0);
			}
			else {
				ang = 90.0f;
				setAnimIndex(0);				
			}
			
		}
		
		// Foam alpha is a triangle peaking at 1 when jumpPerc is 0.1 and reaching 0 at 0 and 0.2.
		// The exit branch mirrors this with its peak at 0.9.
		if (jumpPerc < 0.2) {
			mFoamAlpha = (float) (1 - Math.abs((jumpPerc-0.1)/0.1));
		}
		else if (jumpPerc > 0.8) {
			// Exit foam moves to the far end of a travelling path, or to the dolphin's own x for
			// an in-place leap.
			if (mTraveling) mBlockerX = mBlockerX2;
			else mBlockerX = x;

			mFoamAlpha = (float) (1 - Math.abs((jumpPerc- 0.1 -0.8)/0.1));
		}
		else if (jumpPerc > 0.2) {
			mFoamAlpha = 0.0f;
		}

		setAngle(ang);

	}
	
	@Override
	public void preDraw() {
		super.preDraw();
		Util.rotateM(mScene.mModelMatrix, 0, getAngle(), 0f, 0f, 1f);
	}



}
