package com.allarix.wp.shader;

import java.nio.FloatBuffer;

import com.allarix.wp.lib.gl.SceneBase;

/**
 * Batch of the lighted shader, with its buffers of light colours and light percentages.
 */
public class LightedBatch extends SpriteBatch {
	public FloatBuffer mColorLightBuffer, mColorLight2Buffer, mColorLightPercsBuffer;

	public LightedBatch(SceneBase scene, BatchId bid) {
		super(scene, bid);
	}
}
