package com.allarix.wp.shader;

import android.content.Context;

import com.allarix.wp.lib.gl.SceneBase;

// SKELETON: to be written (issue Engine)
public class SkyShader extends ShaderProgram {
	public interface ShaderGetSecondColor {
		float[] getSecondColor();
	}

	public SkyShader(SceneBase scene, Context context, boolean standard, int shaderUniqueId) {
		super(context, standard, shaderUniqueId);
	}
}
