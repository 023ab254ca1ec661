package com.allarix.wp.shader;

/**
 * What models must share to be drawn in one batch: shader type, program and texture sheet.
 */
public class BatchId {
	public ShaderManagerBase.ShaderType shaderType;
	public int textureResId;
	public ShaderId shaderId;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof BatchId)) {
			return false;
		}
		BatchId b = (BatchId) o;
		return shaderType == b.shaderType && textureResId == b.textureResId
				&& (shaderId == null ? b.shaderId == null : shaderId.equals(b.shaderId));
	}

	@Override
	public int hashCode() {
		return 31 * textureResId + (shaderId == null ? 0 : shaderId.hashCode());
	}
}
