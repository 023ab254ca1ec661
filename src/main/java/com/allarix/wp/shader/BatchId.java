package com.allarix.wp.shader;

// SKELETON: to be written (issue Engine)
public class BatchId {
	public ShaderManagerBase.ShaderType shaderType;
	public int textureResId;
	public ShaderId shaderId;
}
