/*
 * Draws each sky or water batch with one draw call, from vertex data rebuilt on the CPU every time
 * the batch is drawn. For each shown model, drawBatch maps every vertex to the scene through the
 * model's getXY. It gives the vertex one of two colours by the sign of its y, and copies the
 * vertex's crinkle texture coordinate. getLocations adds the crinkle attribute handle to the
 * handles the superclass looks up. useProgram only binds the program. Every model in the batch
 * must implement ShaderGetSecondColor and be a PaperlandModel, or the casts in drawBatch throw.
 */
package com.allarix.wp.shader;

import android.content.Context;
import android.opengl.GLES20;

import com.allarix.wp.gl.PaperlandModel;
import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.lib.gl.R;
import com.allarix.wp.lib.gl.SceneBase;

import java.nio.Buffer;
import java.nio.FloatBuffer;

/**
 * Draws sky and water: a gradient from the model's current colour at its top edge to its second
 * colour at the bottom edge, with a paper grain laid out by the crinkle coordinates. No sprite.
 */
public class SkyShader extends ShaderProgram {
	/**
	 * Supplies the colour for vertices whose y is zero or below, the lower end of the gradient.
	 */
	public interface ShaderGetSecondColor {
		float[] getSecondColor();
	}

	private static final String[] ATTRS = new String[] { "a_Position", "a_Color", "a_TexCoordinate" };

	public SkyShader(SceneBase scene, Context context, boolean standard, int shaderUniqueId) {
		super(context, standard, shaderUniqueId, R.raw.sky_shader_vert, R.raw.sky_shader_frag, ATTRS);
	}

	@Override
	protected void getLocations() {
		super.getLocations();
		mTextureCoordsCrinkleHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_TexCoordinate");
	}

	@Override
	public void useProgram() {
		GLES20.glUseProgram(mProgramHandle);
	}

	@Override
	public boolean drawBatch(SceneBase scene, SpriteBatch batch) {
		// The scene's matrix is uploaded once and serves every model in the batch.
		GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, scene.mMVPMatrix, 0);
		int vertexCount = batch.getVertexCount();
		initBuffers(batch, vertexCount);
		FloatBuffer pos = batch.mPosBuffer;
		FloatBuffer col = batch.mColBuffer;
		FloatBuffer crinkle = batch.mTexBuffer;
		((Buffer) pos).position(0);
		((Buffer) col).position(0);
		((Buffer) crinkle).position(0);

		// Only shown models add to this count, so the draw covers exactly the vertices written
		// below even when hidden models leave room unused in the buffers.
		int drawn = 0;
		for (int i = 0; i < batch.modelList.size(); i++) {
			Model m = batch.modelList.get(i);
			if (!m.isShown()) {
				continue;
			}
			float[] posData = m.getPositionData();
			float[] top = m.getCurrentColor();
			float[] bottom = ((ShaderGetSecondColor) m).getSecondColor();
			FloatBuffer crinkleData = ((PaperlandModel) m).getTexCoordsCrinkle();
			for (int j = 0; j < posData.length; j += 3) {
				m.getXY(posData[j], posData[j + 1], scratchData);
				pos.put(scratchData);
				// Only y strictly above zero takes the top colour. For a quad spanning y 1 to -1,
				// the upper corners get the current colour and the lower ones the second colour,
				// and GL blends the two across the face.
				col.put(posData[j + 1] > 0 ? top : bottom);
				// Positions hold three floats per vertex and crinkle data holds two, so the vertex
				// at j = 6 is v = 2 and reads crinkle indices 4 and 5. The absolute get leaves
				// crinkleData's position untouched between draws.
				int v = j / 3;
				crinkle.put(crinkleData.get(2 * v));
				crinkle.put(crinkleData.get(2 * v + 1));
			}
			drawn += m.getVertexCount();
		}

		fillData(pos, mPositionHandle, 3);
		fillData(col, mColorHandle, 4);
		fillData(crinkle, mTextureCoordsCrinkleHandle, 2);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, drawn);
		return true;
	}
}
