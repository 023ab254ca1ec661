/*
 * Holds the program cache, the id of the last program made current, and the standard flag passed
 * to newly created programs.
 */
package com.allarix.wp.shader;

import android.content.Context;

import com.allarix.wp.lib.gl.SceneBase;

import java.util.HashMap;

public abstract class ShaderManagerBase {

	private static final String TAG = "ShaderManager";

	public interface ShaderType {
	}

	HashMap<Integer, ShaderProgramBase> map = new HashMap<Integer, ShaderProgramBase>();
	/**
	 * Starts at -1, so the first useProgram call switches programs whenever ids are non-negative.
	 */
	int mShaderUniqueId = -1;
	Context mContext;
	boolean mStandard = true;

	public ShaderManagerBase(Context context) {
		mContext = context;
	}

	/**
	 * Programs are compared by id, so a repeat call with the same program skips the GL switch.
	 */
	public void useProgram(ShaderProgramBase sp) {
		if (sp.mShaderUniqueId != mShaderUniqueId) {
			sp.useProgram();
		}
		mShaderUniqueId = sp.mShaderUniqueId;
	}

	/**
	 * Takes effect only for programs created afterwards; programs already cached keep the value
	 * they were built with.
	 */
	public void setStandardRenderer(boolean standard) {
		mStandard  = standard;
	}
	
	protected ShaderProgramBase getSkyShader(ShaderType st) {
		return null;
	}

	protected abstract ShaderProgramBase getOrCreateProgram(ShaderId st);

	public SpriteBatch getBatch(SceneBase sceneBase, BatchId bid) {
		return new SpriteBatch(sceneBase, bid);
	}
}
