/*
 * Adds per-vertex lighting data to the standard batched draw of ShaderProgram. After the base
 * drawBatch fills position, texture and colour data, gatherData copies each shown model's two
 * light colours and two light percentages into three LightedBatch buffers, repeating them for
 * every vertex. handleFillData then binds these buffers to their vertex attributes after the base
 * ones. The batch must be a LightedBatch and every model in it must implement ShaderGetLightColor,
 * or the casts throw ClassCastException.
 */
package com.allarix.wp.shader;

import android.content.Context;
import android.opengl.GLES20;

import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.lib.gl.R;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class LightedShader extends ShaderProgram {
	/**
	 * Models drawn with this shader supply their light values here; the buffers hold 4 floats per
	 * vertex for each colour and 2 for the pair of percentages.
	 */
	public interface ShaderGetLightColor {
		float[] getLightColor();

		float[] getLightColor2();

		float getLightPercColor();

		float getLightPercColor2();
	}

	private static final int VERT_SHADER = R.raw.lighted_shader_vert;
	private static final int FRAG_SHADER = R.raw.lighted_shader_frag;
	private static final String[] ATTRS = new String[] { "a_Position", "u_Color", "a_TexCoordinate" };

	public LightedShader(Context context, boolean standard, int shaderUniqueId) {
		super(context, standard, shaderUniqueId, VERT_SHADER, FRAG_SHADER, ATTRS);
	}

	public int mColorLightHandle;
	public int mColorLight2Handle;
	public int mColorLightPercsHandle;

	@Override
	protected void getLocations() {
		super.getLocations();

		// glGetAttribLocation gives -1 when the linked program has no attribute of that name.
		mColorLightHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_ColorLight");
		mColorLight2Handle = GLES20.glGetAttribLocation(mProgramHandle, "a_ColorLight2");
		mColorLightPercsHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_ColorLightPercs");
	}

	@Override
	protected void initBuffers(SpriteBatch batch, int vertexCount) {
		super.initBuffers(batch, vertexCount);

		// Buffers are allocated once, on the first draw, and sized per vertex; for example, 6
		// vertices give 24, 24 and 12 floats.
		LightedBatch lsb = (LightedBatch) batch;
		if (lsb.mColorLightBuffer == null) {
			lsb.mColorLightBuffer = SpriteBatch.allocateBuffer(vertexCount * 4);
		}
		if (lsb.mColorLight2Buffer == null) {
			lsb.mColorLight2Buffer = SpriteBatch.allocateBuffer(vertexCount * 4);
		}
		if (lsb.mColorLightPercsBuffer == null) {
			lsb.mColorLightPercsBuffer = SpriteBatch.allocateBuffer(vertexCount * 2);
		}
	}

	@Override
	protected void gatherData(SpriteBatch batch) {
		super.gatherData(batch);

		LightedBatch lsb = (LightedBatch) batch;
		FloatBuffer colorLightBuffer = lsb.mColorLightBuffer;
		FloatBuffer colorLight2Buffer = lsb.mColorLight2Buffer;
		FloatBuffer colorLightPercsBuffer = lsb.mColorLightPercsBuffer;
		((Buffer) colorLightBuffer).position(0);
		((Buffer) colorLight2Buffer).position(0);
		((Buffer) colorLightPercsBuffer).position(0);
		// Hidden models are skipped here just as in drawBatch, so the light data lines up with the
		// position data vertex for vertex.
		for (int i = 0; i < batch.modelList.size(); i++) {
			Model m = batch.modelList.get(i);
			if (m.isShown()) {
				int vertexCount = m.getVertexCount();

				// Lighting
				float[] lightColor = ((ShaderGetLightColor) m).getLightColor();
				float[] lightColor2 = ((ShaderGetLightColor) m).getLightColor2();

				float lightPercsColor = ((ShaderGetLightColor) m).getLightPercColor();
				float lightPercsColor2 = ((ShaderGetLightColor) m).getLightPercColor2();
				// Each vertex gets the same values, so a 6-vertex model writes each colour 6 times
				// and 12 percentage floats alternating perc1, perc2.
				for (int j = 0; j < vertexCount; j++) {
					colorLightBuffer.put(lightColor);
					colorLight2Buffer.put(lightColor2);
					colorLightPercsBuffer.put(lightPercsColor);
					colorLightPercsBuffer.put(lightPercsColor2);
				}
			}
		}
	}

	@Override
	protected void handleFillData(SpriteBatch batch) {
		super.handleFillData(batch);

		LightedBatch lsb = (LightedBatch) batch;
		// Component counts 4, 4 and 2 match the layout that gatherData wrote.
		fillData(lsb.mColorLightBuffer, mColorLightHandle, 4);
		fillData(lsb.mColorLight2Buffer, mColorLight2Handle, 4);
		fillData(lsb.mColorLightPercsBuffer, mColorLightPercsHandle, 2);
	}
}
