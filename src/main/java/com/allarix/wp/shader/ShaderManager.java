/*
 * Creates and caches shader programs keyed by unique id, where the id is the ordinal of
 * PaperlandShaderType. Programs are created and initialized on first request only. A batch for the
 * Lighted type is built as a LightedBatch, which holds the extra buffers LightedShader needs.
 */
package com.allarix.wp.shader;

import android.content.Context;

import com.allarix.wp.lib.gl.SceneBase;

public class ShaderManager extends ShaderManagerBase {

	private SceneBase mScene;

	public enum PaperlandShaderType implements ShaderType {
		Default, Sky, Lighted
	}

	public ShaderManager(SceneBase scene, Context context) {
		super(context);
		mScene = scene;
	}

	@Override
	protected ShaderProgramBase getOrCreateProgram(ShaderId st) {
		ShaderProgramBase sp;
		int uniqueId = st.getUniqueId();

		sp = map.get(uniqueId);
		if (sp == null) {
			// The id indexes values(): 0 is Default, 1 is Sky and 2 is Lighted; any other id
			// throws ArrayIndexOutOfBoundsException.
			PaperlandShaderType pst = PaperlandShaderType.values()[uniqueId];
			switch (pst) {
			case Sky:
				sp = new SkyShader(mScene, mContext, mStandard, uniqueId);
				break;
			case Lighted:
				sp = new LightedShader(mContext, mStandard, uniqueId);
				break;
			default:
				sp = new ShaderProgram(mContext, mStandard, uniqueId);
				break;
			}
			// initialize compiles, links and looks up locations before the program is cached, so a
			// program taken from the map is ready to draw.
			sp.initialize();
			map.put(uniqueId, sp);
		}

		return sp;
	}

	@Override
	public SpriteBatch getBatch(SceneBase sceneBase, BatchId bid) {
		SpriteBatch result = null;
		// LightedShader casts its batch to LightedBatch, so Lighted batches must be built here.
		if (bid.shaderType == PaperlandShaderType.Lighted) {
			result = new LightedBatch(sceneBase, bid);
		} else {
			result = super.getBatch(sceneBase, bid);
		}

		return result;
	}
}
