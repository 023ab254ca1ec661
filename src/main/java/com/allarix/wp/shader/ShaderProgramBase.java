package com.allarix.wp.shader;

import android.content.Context;
import android.opengl.GLES20;

import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.lib.gl.SceneBase;
import com.allarix.wp.lib.gl.ShaderHelper;
import com.allarix.wp.lib.gl.Util;

/**
 * Owns one GL program. The constructor only stores parameters, and all GL work happens in
 * initialize().
 */
public abstract class ShaderProgramBase {
	/**
	 * Float offsets in a packed vertex. Position takes 3 floats from 0, colour 4 floats from 3
	 * (3+4=7), the next field 2 floats from 7, and atlas data from 9.
	 */
	public static final int POSITION_PACKED_OFFSET = 0;
	public static final int COLOR_PACKED_OFFSET = 3;
	public static final int CRINKLE_PACKED_OFFSET = 7;
	public static final int ATLAS_PACKED_OFFSET = 9;

	Context context = null;
	boolean mStandard = true;

	/**
	 * Identify when the program has been changed.
	 */
	public int mShaderUniqueId = 0;

	private int mVertShaderResId;
	private int mFragShaderResId;
	private String[] mAttrs;

	public static final int mBytesPerFloat = 4;
	public static final int mPositionDataSize = 3;
	public static final int mNormalDataSize = 3;
	public static final int mTextureCoordinateDataSize = 2;
	public static final int mColorDataSize = 4;

	boolean mUseBuffers = false;

	protected ShaderId mShaderId = null;

	private static final String TAG = "ShaderProgramBase";

	public ShaderProgramBase(Context context, boolean standard, int shaderUniqueId, int vertShaderResId,
			int fragShaderResId, String[] attrs) {
		init(context, standard, shaderUniqueId, vertShaderResId, fragShaderResId, attrs);
	}

	/**
	 * Runs after linking. Subclasses must call super to keep the MVP and position handles.
	 */
	protected void getLocations() {
		mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_MVPMatrix");
		mPositionHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_Position");
	}

	/**
	 * The source blend factor comes from the model, and the destination is always
	 * GL_ONE_MINUS_SRC_ALPHA.
	 */
	protected void setAttributes(Model m) {
		// Set rendering parameters.
		GLES20.glBlendFunc(m.getBlendModeSrc(), GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * This is a handle to our normal data.
	 */
	public int mNormalHandle;

	public int mTextureUniformHandleAtlas;
	public int mTextureUniformHandleCrinkle;

	public int mTextureCoordsAtlasHandle;
	public int mTextureCoordsCrinkleHandle;

	public int mTextureCoord2Handle;

	/**
	 * This is a handle to our uniform color.
	 */
	public int mMyColorHandle;

	public int mColorHandle;

	/**
	 * This will be used to pass in the transformation matrix.
	 */
	public int mMVPMatrixHandle;

	/**
	 * This will be used to pass in the model position information.
	 */
	public int mPositionHandle;

	/**
	 * Needs a current GL context on the calling thread. It compiles, links and binds the program,
	 * then reads the handles.
	 */
	public void initialize() {
		String vertexShader;
		String fragmentShader;

		vertexShader = Util.readTextFileFromRawResource(context, mVertShaderResId);
		fragmentShader = Util.readTextFileFromRawResource(context, mFragShaderResId);

		// Call a hook method in case a sub-class wants to change the fragment
		// shader.
		fragmentShader = modifyShaderFragment(fragmentShader);

		int vertexShaderHandle;
		int fragmentShaderHandle;

		// Only the fragment source goes through the modify hook; the vertex source is compiled as
		// read.
		vertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
		fragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

		// Create a program object and store the handle to it.
		mProgramHandle = ShaderHelper.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle, mAttrs, 0);

		// Ensure this program is active.
		GLES20.glUseProgram(mProgramHandle);

		// Now obtain shader locations.
		getLocations();
	}

	private void init(Context context, boolean standard, int shaderUniqueId, int vertShaderResId, int fragShaderResId,
			String[] attrs) {

		this.context = context;
		mStandard = standard;
		mShaderUniqueId = shaderUniqueId;

		mVertShaderResId = vertShaderResId;
		mFragShaderResId = fragShaderResId;
		mAttrs = attrs;
	}

	public abstract void useProgram();

	public abstract boolean drawBatch(SceneBase scene, SpriteBatch spriteBatch);

	/**
	 * Hook method to allow extra tweaking of the fragment shader
	 */
	protected String modifyShaderFragment(String fragmentShader) {
		// With no ShaderId the source is returned unchanged.
		if (mShaderId != null) {
			StringBuilder result = new StringBuilder(fragmentShader);
			for (ShaderId.IShaderDef sd : mShaderId.shaderDefs) {
				// Each define is inserted at position 0, so the defines end up in reverse order
				// ahead of all source text, including any #version line.
				result.insert(0, "#define " + sd.getDefName() + "\n");
			}
			fragmentShader = result.toString();
		}

		return fragmentShader;
	}


	/**
	 * This is the current program handle.
	 */
	protected int mProgramHandle;
}
