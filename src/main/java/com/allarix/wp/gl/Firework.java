/*
 * Simulates fireworks as parents and children. A parent is built with no parent; it waits at its
 * base, launches when active and either at night or with day fireworks allowed, and rises until
 * its speed turns negative. It then tosses every registered child from its own position and
 * returns to base. Children fall under half gravity and fade over the parent's random fade time,
 * counted from the parent's last reset. A shared static flicker table scales each frame's alpha.
 * FireworkManager switches parents on and off through setActive.
 */
package com.allarix.wp.gl;

import com.allarix.wp.lib.gl.ColorUtil;
import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.settings.MyPrefEnums;

import java.util.ArrayList;
import java.util.Random;

public class Firework extends TwoColorModel {

	
	private Firework mParent;
	private boolean isParent = false;
	
	private long mTossTime;
	private long mChildFadeTime = 1500;

	private float baseY;

	private float mScaleX;
	private float mScaleY;
	private int mShootInterval;
	private float mSpeedY;
	private float mSpeedYJump;
	private float mSpeedX = 0.0f;

	private float gravity = 0.3f;

	private boolean mActive = true;
	
	private int mFlickerCount;
	private static int sFlickerNum = 20;
	/**
	 * The table alternates bright values (0.8 to 1.0) with wider-ranging ones (0.1 to 0.9), giving
	 * a flickering sequence.
	 */
	private static float[] sFlickers = new float[sFlickerNum];
	
	static {
		//generate some random values.
		boolean toggle = false;
		Random r = new Random();
		for (int i=0; i<sFlickerNum;i++) {
			if (toggle) {
				sFlickers[i] = 0.8f + (0.2f * r.nextFloat());
			}
			else {
				sFlickers[i] = 0.1f + (0.8f * r.nextFloat());
			}
			
			toggle = !toggle;
		}		
	}

	ArrayList<Firework> children = new ArrayList<Firework>();
	
	private boolean mDayFireworks;

	public Firework(Scene scene, Firework parent) {
		super(scene, 0xffffffff, 0xffffffff);
		mScrolls = false;
		layer = Model.Layer.Hills;

		gravity = 0.3f;
		mSpeedYJump = 7.0f;
		mSpeedY = 0;
		mSprite = SpriteSheet.Sprite.starcircle;
		
		mParent = parent;
		isParent = (mParent == null);
		
		if (!isParent) {
			mParent.registerFirework(this);
			// Children register with their parent and stay hidden until tossed.
			setManualShow(false); 
		}
		
		float ratio = PaperlandModel.getSpriteRatio(mSprite);
		 
		// Width is 3 or 4 hundredths of mSizeH; height follows from the sprite ratio.
		mScaleX = mScene.mSizeH * 0.01f * (rand.nextInt(2) + 3);
		mScaleY = mScaleX / ratio;

		sx = mScaleX;
		sy = mScaleY;
		
		//random flickering
		mFlickerCount = rand.nextInt(sFlickerNum);
		
		mDayFireworks = mParams.getBoolean(MyPrefEnums.PrefEnum.SHARED_PREFS_OBJ_FIREWORKS_DAY);
		
		//randomly set colors at start.
		refreshLightColor();

	}
	
	@Override
	public void onSceneSizeChanged() {
		super.onSceneSizeChanged();
		baseY = mScene.hillsBottomY;
		setToBase();
	}
	


	@Override
	public void onUpdate(float delta) {
		super.onUpdate(delta);

		float dt = delta * gravity;
		float newAlpha = 1.0f;
		
		if (isParent) {
			//launch
			if (mSpeedY == 0.0f && mActive && (!mTm.mDaytime || mDayFireworks)) {
				long diff = mScene.mCurrentTime - mTossTime;
				mShootInterval = 2000;
				// Relaunches once 2000 of the scene's time units have passed since the last reset.
				if (diff > mShootInterval) {
					shoot();
				}
			}

			if (mSpeedY > 0) {
				//rise
				mSpeedY -= gravity;
				y += mSpeedY * dt;
				newAlpha = Math.min(1.0f, 0.20f * mSpeedY);
			}
			else if (mSpeedY < 0) {
				//starburst
				explode();
			}
		}
		else if (getManualShown()) {
			x += mSpeedX * dt;
			mSpeedY -= 0.5f * gravity;
			y += mSpeedY * dt;

			long diff = mScene.mCurrentTime - mParent.getTossTime();
			// Example: fade time 1000 and 250 elapsed since the parent's reset give alpha 0.75.
			newAlpha = 1.0f - Math.min(1.0f, diff / (float)mParent.mChildFadeTime);
		}
		
		//flicker
		newAlpha *= sFlickers[mFlickerCount];
		
		
		// The flicker index wraps at the end of the table.
		mFlickerCount++;
		if (mFlickerCount >= sFlickerNum) {
			mFlickerCount=0;
		}
		setAlpha(newAlpha);

		
	}
	 
	public void shoot() {
		setManualShow(true);
		// Launch speed ranges from 7 up to 12.25.
		mSpeedY = mSpeedYJump * (1.0f + rand.nextFloat() * 0.75f);
		
		refreshLightColor();
		
	}
	
	private long getTossTime() {
		return mTossTime;
	}

	public void explode() {
		for (Firework f : children) {
			f.toss();
		}
		setToBase();
		
		
		
	}
	
	public void setToBase() {
		// Places the parent within a quarter of mSize centred on zero. The reset also restarts the
		// toss time and draws a new child fade time of 500 to 2499.
		x = mScene.mSize * 0.25f * (rand.nextFloat() -0.5f);
		y = baseY;
		mSpeedY = 0;
		mTossTime = mScene.mCurrentTime;
		mChildFadeTime = rand.nextInt(2000) + 500;	
		
		setManualShow(false);
		
	}


	private void refreshLightColor() {

		float hue = rand.nextFloat();
		float sat = 0.70f + rand.nextFloat() * 0.30f;
		// Day and night colours share hue and saturation. Day brightness is 0.2 to 0.5 and night
		// brightness is 0.6 to 0.9.
		float brt = 0.20f + rand.nextFloat() * 0.30f;
		int colorDay = ColorUtil.HSBtoColor(hue, sat, brt);
		brt = 0.60f + rand.nextFloat() * 0.30f;
		int colorNight = ColorUtil.HSBtoColor(hue, sat, brt);
		
		//set the firework
		setFireworkColors(colorDay, colorNight);
		
		//set children
		for (Firework f : children) {
			// Children take the parent's colours, so each burst is one hue.
			f.setFireworkColors(colorDay, colorNight);
		}
		
		
	}

	public void setFireworkColors(int colorDay, int colorNight) {
		colorIntToFloatArray(colorDay, mColorDay);
		colorIntToFloatArray(colorNight, mColorNight);
	}

	public void toss() {
		x = mParent.x;
		y = mParent.y;
		// Children fly out with an x speed in [-2, 2) and an upward speed in [0, 7).
		mSpeedX = 4f * (rand.nextFloat() - 0.5f);
		mSpeedY = mSpeedYJump * rand.nextFloat();
		
		setManualShow(true);
		
	}

	//notify parent firework that this child registers
	public void registerFirework(Firework firework) {
		children.add(firework);
	}
	
	public void setActive(boolean active) {
		mActive = active;
	}
	
}
