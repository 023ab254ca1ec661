/*
 * Alternates firework parents between active phases and waiting phases, unless the
 * constant-fireworks preference is set. The length of each phase is redrawn when that phase
 * starts: active lasts 10000 to 29999 time units and waiting lasts 15000 to 34999. reset clears
 * the list and reads the preference, so parents registered after it get a state that matches the
 * mode.
 */
package com.allarix.wp.gl;

import com.allarix.wp.settings.MyPrefEnums;

import java.util.ArrayList;

public class FireworkManager {

	private int mIntervalShoot = 15000;
	private int mIntervalWait = 10000;
	private long mLastPhase;
	private boolean mConstant;
	
	ArrayList<Firework> fireworks = new ArrayList<Firework>();
	
	boolean mActive = false;
	
	private Scene mScene;
	
	
	public FireworkManager(Scene scene) {
		mScene = scene;
	}
	
	public void registerFirework(Firework f) {
		fireworks.add(f);
		// In constant mode fireworks are activated on registration and onUpdate never deactivates
		// them. Otherwise they take the current phase.
		if (mConstant) {
			f.setActive(true);
		} else {
			f.setActive(mActive);
		}
	}
		
	
	public void reset() {
		fireworks.clear();
		
		//determine if constant or not.
		mConstant = mScene.mParams.getBoolean(MyPrefEnums.PrefEnum.SHARED_PREFS_OBJ_FIREWORKS_CONSTANT);
	}

	public void onUpdate(long currentTime) {
		if (!mConstant) {
			long diff = currentTime - mLastPhase;
			// diff counts time since the last phase switch, in the same units as currentTime.
			if (!mActive && diff > mIntervalWait) {
				mLastPhase = currentTime;
				setActive(true);
			}
			else if (mActive && diff > mIntervalShoot){
				mLastPhase = currentTime;
				setActive(false);
			}
		}
		
	}


	public void setActive(boolean active) {
		mActive = active;
		if (mActive) {
			// Only the interval for the phase being entered is redrawn; the other keeps its last
			// value.
			mIntervalShoot = 10000 + mScene.rand.nextInt(20000);
		}
		else{
			mIntervalWait = 15000 + mScene.rand.nextInt(20000);	
		}
		
		for (Firework f : fireworks) {
			f.setActive(mActive);
		}
	
	}
	
	public ArrayList<Firework> getFireworkParents() {
		return fireworks;
	}

}
