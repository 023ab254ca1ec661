package com.allarix.wp.shader;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.lib.gl.R;
import com.allarix.wp.lib.gl.SceneBase;

import java.nio.Buffer;
import java.nio.FloatBuffer;

/**
 * Standard shader program. Draws sprite batches in one call, or single models
 * through the non-batched path.
 */
public class ShaderProgram extends ShaderProgramBase {
	private static final int VERT_SHADER = R.raw.standard_shader_vert;
	private static final int FRAG_SHADER = R.raw.standard_shader_frag;
	private static final String[] ATTRS = new String[] { "a_Position", "a_Color", "a_TexCoordinate", "a_Type" };
	/**
	 * Type data uses four floats per vertex, the same as colour.
	 */
	public final static int mTypeDataSize = mColorDataSize;
	static final int BYTES_PER_FLOAT = 4;
	static final int TEXTURE_COORDINATE_DATA_SIZE = 2;
	static final int NORMAL_DATA_SIZE = 3;

	public ShaderProgram(Context context, boolean standard, int shaderUniqueId) {
		super(context, standard, shaderUniqueId, VERT_SHADER, FRAG_SHADER, ATTRS);
	}

	public ShaderProgram(Context context, boolean standard, int shaderUniqueId, int vertShader, int fragShader,
			String[] attrs) {
		super(context, standard, shaderUniqueId, vertShader, fragShader, attrs);
	}

	@Override
	protected void getLocations() {
		super.getLocations();

		mTextureUniformHandleAtlas = GLES20.glGetUniformLocation(mProgramHandle, "u_Texture1");
		mTextureCoordsAtlasHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_TexCoordinateAtlas");

		// For batched handling.
		mColorHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_Color");

		// For non-batched rendering.
		mMyColorHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_Color");
	}

	@Override
	public boolean drawBatch(SceneBase scene, SpriteBatch batch) {

		// Pass in the combined matrix.
		// This multiplies our model matrix by the view matrix via a call to
		// Matrix.multiplyMM(), and stores the result in MVPMatrix
		// (which currently contains model * view).
		Matrix.setIdentityM(scene.mModelMatrix, 0);
		Matrix.multiplyMM(scene.mMVPMatrix, 0, scene.mViewMatrix, 0, scene.mModelMatrix, 0);

		// Pre-compute a scene-wide matrix * ortho.
		Matrix.multiplyMM(scene.mMVPMatrix, 0, scene.mProjectionMatrix, 0, scene.mMVPMatrix, 0);

		// Pass in the MVP matrix.
		GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, scene.mMVPMatrix, 0);

		// Set up the vertexes if needed.
		int vertexCount = batch.getVertexCount();
		// Buffers are created only on the first draw of a batch, sized from its vertex count at
		// that time.
		initBuffers(batch, vertexCount);

		FloatBuffer posBuffer = batch.mPosBuffer;
		FloatBuffer texBuffer = batch.mTexBuffer;
		FloatBuffer colBuffer = batch.mColBuffer;
		FloatBuffer typeBuffer = batch.mTypeBuffer;
		((Buffer) posBuffer).position(0);
		((Buffer) texBuffer).position(0);
		((Buffer) colBuffer).position(0);
		((Buffer) typeBuffer).position(0);

		// Only shown models count toward the number of vertices drawn.
		int thisVertexCount = 0;

		for (int i = 0; i < batch.modelList.size(); i++) {
			Model m = batch.modelList.get(i);
			if (m.isShown()) {
				thisVertexCount += m.getVertexCount();

				final float posData[] = m.getPositionData();
				final float[] texData = m.getTexCoordsAtlasData();
				final float[] colData = m.getCurrentColor();

				// One vertex per three position floats, and only x and y are passed to getXY. The
				// colour repeats per vertex. A 6-vertex model adds 18 position floats, 24 colour
				// floats and 12 texture floats.
				for (int j = 0; j < posData.length; j += 3) {
					m.getXY(posData[j + 0], posData[j + 1], scratchData);
					posBuffer.put(scratchData);

					colBuffer.put(colData);
				}

				// Atlas coordinates are copied as given, two floats per vertex.
				texBuffer.put(texData);
			}
		}

		// Subclasses fill their extra buffers after the base data and before any attribute
		// pointers are set.
		gatherData(batch);

		handleFillData(batch);

		// The attributes point at client-side buffers, so no array buffer is left bound.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

		// Bind the current batch's texture for drawing.
		int sheetTextureDataHandle = batch.getTextureHandle();

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sheetTextureDataHandle);

		{
			// Draw the triangle facets
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, thisVertexCount);
		}
		return true;
	}

	/**
	 * Reused for every vertex to avoid allocation, so batches must be drawn from one thread.
	 */
	float[] scratchData = new float[3];

	protected void initBuffers(SpriteBatch batch, int vertexCount) {
		if (batch.mPosBuffer == null) {
			batch.mPosBuffer = SpriteBatch.allocateBuffer(vertexCount * 3);
		}
		if (batch.mTexBuffer == null) {
			batch.mTexBuffer = SpriteBatch.allocateBuffer(vertexCount * 2);
		}
		if (batch.mColBuffer == null) {
			batch.mColBuffer = SpriteBatch.allocateBuffer(vertexCount * 4);
		}
		if (batch.mTypeBuffer == null) {
			batch.mTypeBuffer = SpriteBatch.allocateBuffer(vertexCount * 4);
		}

	}

	/**
	 * Hook for subclasses to fill extra per-vertex buffers; the base version adds nothing.
	 */
	protected void gatherData(SpriteBatch batch) {

	}

	protected void handleFillData(SpriteBatch batch) {
		fillData(batch.mPosBuffer, mPositionHandle, 3);
		fillData(batch.mTexBuffer, mTextureCoordsAtlasHandle, 2);
		fillData(batch.mColBuffer, mColorHandle, 4);
	}

	/**
	 * Rewinds the buffer before pointing at it. Stride 0 means the values are tightly packed.
	 */
	protected void fillData(FloatBuffer floatBuffer, int handle, int dataSize) {
		((Buffer) floatBuffer).position(0);
		GLES20.glEnableVertexAttribArray(handle);
		GLES20.glVertexAttribPointer(handle, dataSize, GLES20.GL_FLOAT, false, 0, floatBuffer);
	}

	// Used for non-batched rendering.
	public boolean drawModel(Model m) {
		// Hidden models draw nothing and return false. Otherwise setAttributes binds the data and
		// draws the model on its own.
		if (!m.isShown()) {
			return false;
		}

		setAttributes(m);

		return true;
	}

	@Override
	protected void setAttributes(Model m) {
		super.setAttributes(m);

		// Any exception from a model's buffers is printed and that model is skipped, and the frame
		// goes on.
		try {
			Buffer positions = m.getPositionBuffer();

			positions.position(0);
			GLES20.glEnableVertexAttribArray(mPositionHandle);
			GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 0, positions);

			Buffer texCoordsAtlas = m.getTexCoordsAtlas();
			texCoordsAtlas.position(0);
			GLES20.glEnableVertexAttribArray(mTextureCoordsAtlasHandle);
			GLES20.glVertexAttribPointer(mTextureCoordsAtlasHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordsAtlas);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

			// Draw the triangle facets
			float[] curColor = m.getCurrentColor();
			// The non-batched path colours through the u_Color uniform, not the a_Color attribute.
			GLES20.glUniform4fv(mMyColorHandle, 1, curColor, 0);

			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, m.getVertexCount());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void useProgram() {
		GLES20.glUseProgram(mProgramHandle);
		// Set the active texture unit to texture unit 0.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// Tell the texture uniform sampler to use this texture in the shader by
		// binding to texture unit 0.
		GLES20.glUniform1i(mTextureUniformHandleAtlas, 0);
	}
}
