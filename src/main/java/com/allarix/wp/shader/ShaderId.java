package com.allarix.wp.shader;

import java.util.ArrayList;
import java.util.List;

/**
 * Names a shader program: its unique id and the defines its fragment source gets. Two ids are
 * equal when their unique ids are.
 */
public class ShaderId {
	public interface IShaderDef {
		String getDefName();
	}

	public List<IShaderDef> shaderDefs = new ArrayList<IShaderDef>();
	private final int mUniqueId;

	public ShaderId(int uniqueId) {
		mUniqueId = uniqueId;
	}

	public int getUniqueId() {
		return mUniqueId;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ShaderId && ((ShaderId) o).mUniqueId == mUniqueId;
	}

	@Override
	public int hashCode() {
		return mUniqueId;
	}
}
