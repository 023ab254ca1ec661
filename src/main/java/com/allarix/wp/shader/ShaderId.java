package com.allarix.wp.shader;

import java.util.ArrayList;
import java.util.List;

// SKELETON: to be written (issue Engine)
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
}
