package com.allarix.wp.lib.gl;

import android.graphics.Color;
import android.opengl.GLES20;

import com.allarix.wp.shader.BatchId;
import com.allarix.wp.shader.ShaderManagerBase;
import com.allarix.wp.shader.SpriteBatch;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

public abstract class Model {
	private static final String TAG = "Model";
	protected FloatBuffer mPositions;
	
	/** How many bytes per float. */
	static final int BYTES_PER_FLOAT = 4;
	    
	/** Size of the texture coordinate data in elements. */
	static final int TEXTURE_COORDINATE_DATA_SIZE = 2;
	static final int NORMAL_DATA_SIZE = 3;
	float[] mCurColor;
	private int mVertexCount;
	private int textureResId;
	
	public SceneBase mSceneObj;
	protected Random rand;
	public float x, y, z, scale = 1f, sx = 1f, sy = 1f, sz = 1f;
	public int shapeId;
	public float mCurX;
	public int id = 0;
	public static int GLOBAL_ID = 0;
	private boolean show = true;
	private float mAngle = 0;
	public SpriteBatch mBatch;
	public float[] mColor = { 1, 1, 1, 1 };
	/** Stores the layer which will be used to render this model. */
	public Layer layer = Layer.Back;
	public boolean mScrolls = false;
	/**
	 * Depth comes from ordinal(), not from the parallax value, so reordering these constants
	 * changes draw depth. For example, Hills is ordinal 7, so its depth is .7.
	 */
	public enum Layer {
		Back(0),
		Stars(1),
		Moon(2),
		Clouds(3), 
		Mountain1(4), 
		Mountain2(5), 
		Water(7),
		Hills(10),
		/**
		 * Debug has the same parallax as Back but sits last, giving it the greatest depth.
		 */
		Debug(0);
		
		public float parallax = 0;
		Layer(float parallax) {
			this.parallax = parallax;
		}
		
		public float getDepth() {
			return ordinal() * .1f;
		}
	}
	
	public static final int INVALID_TEXTURE_ID = -1;
	/**
	 * This is the <code>mParamsObj</code> taken from <code>mSceneObj</code>.
	 */
	protected Object mParamsObj;
	
	final float percSize = .1f;
	final float percSizeAlt = .9f;
	final float percDegs = 10f;
	
	public int mBlendModeSrc;
	
	public static final int INVALID_BUFFER_HANDLE = -1;

	/**
	 * Whether this {@link Model} uses OpenGL buffers, which are deleted in
	 * <code>release()</code>.
	 */
	boolean mUseBuffers = false;

	/**
	 * Indicates whether this {@link Model} needs to allocate its OpenGL buffers.
	 */
	boolean mNeedBuffers = true;
	
	/** This is used to hold a reference to an OpenGL buffer which contains the
	 * position data for this {@link Model}.
	 * <p/>
	 * It's initialized when this {@link Model} is created:
	 * <code>INVALID_BUFFER_HANDLE</code>.
	 */
	public int mCubePositionsBufferHandle = INVALID_BUFFER_HANDLE;
	
	/** This is used to hold a reference to an OpenGL buffer which contains the
	 * crinkle texture coordinates for this {@link Model}.
	 * <p/>
	 * It's initialized when this {@link Model} is created:
	 * <code>INVALID_BUFFER_HANDLE</code>.
	 */
	public int mCrinkleTextureCoordsBufferHandle = INVALID_BUFFER_HANDLE;

	/** This is used to hold a reference to an OpenGL buffer which contains the
	 * texture coordinates for the atlas texture for this {@link Model}.
	 * <p/>
	 * It's initialized when this {@link Model} is created:
	 * <code>INVALID_BUFFER_HANDLE</code>.
	 */
	public int mAtlasTextureCoordsBufferHandle = INVALID_BUFFER_HANDLE;
	
	float[] badColor = new float[] { 0, 1, 1, .5f };
	/** The shader that should draw this {@link Model}. */
	public ShaderManagerBase.ShaderType mShaderType = null;
	
	protected float[] scratch = new float[4];
	private boolean mIsShown = true;
	
	protected float mAlphaOverride = 1;
	
	/**
	 * sceneObj must be non-null. The model shares the scene's Random and params object, and takes
	 * the next GLOBAL_ID in construction order.
	 */
	public Model(SceneBase sceneObj) {
		mSceneObj = sceneObj;
		mParamsObj = mSceneObj.mParamsObj;
		
		rand = mSceneObj.rand;
		setType(0);
		
		id = GLOBAL_ID++;
	}
	
	/**
	 * Sets the resource ID of the texture to apply (if any) to this
	 * {@link Model}.
	 * 
	 * @param id the resource ID of the texture to apply, or
	 * <code>INVALID_TEXTURE_ID</code> to disable texturing.
	 */
	protected void setTextureResId(int id) {
		this.textureResId = id;
	}

	/**
	 * Gets the resource ID of the texture to apply (if any) to this
	 * {@link Model}.
	 * 
	 * @return the resource ID of the texture to apply, or
	 * <code>INVALID_TEXTURE_ID</code> for none.
	 */
	public int getTextureResId() {
		return this.textureResId;
	}
	
	protected float[] getColorData() {
		return null;
	}
	
	/**
	 * Initializes this {@link Model} for rendering by allocating the buffer
	 * from the values provided by the subclass (by <code>getPositionData</code>)
	 * and setting the color from <code>getMyColor</code>.
	 */
	protected void initialize() {
		// X, Y, Z
		float[] cubePositionData = getPositionData();
		// Positions are X, Y, Z triples, so 18 floats give 6 vertices. Any leftover floats past a
		// whole triple are dropped.
		mVertexCount = cubePositionData.length / 3;
		
		int myColor = getMyColor();
		
        // Color channels are scaled from 0..255 to 0..1, so 0x80 becomes about .502.
        mColor[0] = Color.red(myColor) / 255f;
        mColor[1] = Color.green(myColor) / 255f;
        mColor[2] = Color.blue(myColor) / 255f;
        mColor[3] = Color.alpha(myColor) / 255f;
		
        mPositions = allocateBuffer(cubePositionData);
        
        onPostInitialize();
	}
	
	/**
	 * Called at the end of <code>initialize()</code>. Subclasses may override
	 * it to perform further setup.
	 */
	protected void onPostInitialize() {
		
	}

	protected void genTexCoordsAtlasData() {
		
	}
	
	/**
	 * Converts the passed data into a direct <code>FloatBuffer</code> of the
	 * native byte ordering and returns it.
	 * 
	 * @param data the array of float data.
	 * @return the newly allocated buffer, positioned at 0.
	 * @throws RuntimeException if the data was <code>null</code>.
	 */
	protected FloatBuffer allocateBuffer(float[] data) {
		// A null array means the subclass supplied no positions; fail here rather than inside GL.
		if (data == null)
		{
			throw new RuntimeException("Couldn't allocate buffer for null data.");
		}
		
		// GLES20 vertex pointers need direct, native-order memory.
		FloatBuffer faoBuffer = ByteBuffer.allocateDirect(data.length * BYTES_PER_FLOAT)
        		.order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Rewind so GL reads from the first float.
		faoBuffer.put(data).position(0);
        return faoBuffer;
	}
	
	/**
	 * 
	 * @param sx how wide is this model?
	 * @param sy how tall is this model?
	 * @param x x position on screen
	 * @param y y position on screen
	 */
	public void setDim(float sx, float sy, float x, float y) {
		this.sx = sx;
		this.sy = sy;
		this.x = x;
		this.y = y;
	}
	
	public int getMyColor() {
		return Color.WHITE;
	}
	
	/**
	 * Runs the update and then the parallax and visibility calculations.
	 */
	public void doUpdate(float delta) {
		// Subclass movement runs first so the parallax position and visibility reflect this
		// frame's x.
		onUpdate(delta);
		parallaxTransform();
	}
	
	/**
	 * Does nothing by default; subclasses may override.
	 * @param delta
	 */
	public void onUpdate(float delta) {
		
	}
	
	protected void onLeftSideReset(float diff) {
		x += 2 * mSceneObj.mSize;
	}
	
	/**
	 * The front-end should notify the Model when the rendering surface changes.
	 */
	public void onSceneSizeChanged() {
		
	}
	
	/**
	 * Update sx based on changes to the maximum parallax offset.
	 */
	protected void refreshMaxWidth() {
		sx = getMaxWidth(mSceneObj.mHalfWidth, mSceneObj.mSize, layer, mSceneObj.maxOffset);
		
	}
	
	/**
	 * Called before drawing to allow the {@link Model} further
	 * pre-rendering work.
	 */
	public void preDraw() {
		
	}
	
	/**
	 * Handles are deleted only when mUseBuffers is set. The three fields keep their old values
	 * afterwards.
	 */
	public void release() {
		// Release the buffers if used
		if (mUseBuffers)
		{
			int[] buffersToDelete = new int[] { mCubePositionsBufferHandle,
					mCrinkleTextureCoordsBufferHandle, mAtlasTextureCoordsBufferHandle };
			GLES20.glDeleteBuffers(buffersToDelete.length, buffersToDelete, 0);
		}
	}
	
	/**
	 * Calculates the parallax-shifted X position for a {@link Model}.
	 * 
	 * @param curX the unshifted X position.
	 * @param sceneSize the size of the scene.
	 * @param layer the layer of the model.
	 * @param xoff the current scroll offset.
	 * @param maxOffset the maximum parallax offset.
	 * @return the shifted X position.
	 */
	public static float getNewX(float curX, float sceneSize, Layer layer, float xoff, float maxOffset) {
		// Maps the scroll offset 0..1 to 1..-1, so offset .5 adds no shift.
		float yoff = -(2f * xoff - 1f);
		// Parallax 7 gives a factor of 1.7. With curX .5, sceneSize 1, xoff 0 and maxOffset .2,
		// the result is (.5 + .2) * 1.7 = 1.19.
		float parallaxPerc = layer.parallax * .1f;
		float xoffset = maxOffset * sceneSize * yoff;
		
		float newX = curX + xoffset;
		float parallaxFactor = (1f + parallaxPerc);
		newX *= parallaxFactor;
		return newX;
	}
	
	/**
	 * Determines the width that a {@link Model} needs to span
	 * (based on the maximum parallax offset and its layer).
	 * @return twice the absolute X of the right edge at offset .5
	 */
	public static float getMaxWidth(float sceneHalfWidth, float sceneSize, Layer layer, float maxOffset) {
		// At offset .5 the shift is zero, so this reduces to .5 * sceneSize * (1 + parallax * .1).
		// Hills with sceneSize 2 gives a width of 4.
		float rightX = getNewX(.5f * sceneSize, sceneSize, layer, .5f, maxOffset);
		return Math.abs(rightX) * 2f;
	}
	
	/**
	 * Performs the parallax and visibility calculations for this
	 * {@link Model}.
	 */
	private void parallaxTransform() {
		mCurX = getNewX(x, mSceneObj.mSize, layer, mSceneObj.mCurXOffset, mSceneObj.maxOffset);
		
		//Turn on/off rendering based on parallax position
		float myHalfWidth = .5f * Math.abs(sx);
		// Hidden only when the whole model lies outside the scene span [-mSize/2, mSize/2].
		// Partial overlap stays visible.
		if (mCurX + myHalfWidth < -mSceneObj.mSize * .5f) {
			show = false;
		}
		else if (mCurX - myHalfWidth > mSceneObj.mSize * .5f) {
			show = false;
		}
		else {
			// mCurColor is assigned only here, so it stays null until an update first finds the
			// model on screen.
			mCurColor = mColor;
			show = true;
		}
	}
	
	public abstract float[] getPositionData();
	
	public abstract float[] getTexCoordsAtlasData();

	public FloatBuffer getPositionBuffer() {
		return mPositions;
	}
	
	public FloatBuffer getTexCoordsAtlas() {
		return null;
	}

	public float[] getCurrentColor() {
		// The override replaces alpha outright rather than multiplying it. The returned scratch
		// array is reused by the next call.
		if (mAlphaOverride != 1f) {
			for (int i = 0; i < 3; i++) {
				scratch[i] = mCurColor[i];
			}
			scratch[3] = mAlphaOverride;
			return scratch;
		}
		// At alpha 1 this is the live mColor array itself, so writes to it change the model color.
		return mCurColor;
	}
	
	public int getVertexCount() {
		return mVertexCount;
	}
	
	public int getBlendModeSrc() {
        return mBlendModeSrc;
    }

	/**
	 * Manually controls whether this {@link Model} is shown.
	 * <p/>
	 * Manually showing/hiding does not interfere with the automatic hiding
	 * performed by the position calculations.
	 * 
	 * @param show <code>true</code> to make the {@link Model} visible,
	 * <code>false</code> to hide it.
	 */
	public void setManualShow(boolean show)
	{
		this.mIsShown = show;
	}
	
    /**
     * Indicates whether this {@link Model} is visible, both by its position
     * and by the manual setting.
     * 
     * @return <code>true</code> if it's shown,
     * <code>false</code> if it is hidden
     */
    public boolean isShown() {
    	// Both the position test and the manual flag must allow drawing; neither overrides the
    	// other.
    	return show && mIsShown;
    }
    
    /**
	 * Gets the value set by <code>setManualShow</code>.
	 * 
	 * @return the <code>show</code> value set to the
	 * {@link #setManualShow} method.
	 */
    public boolean getManualShown() {
    	return mIsShown;
    }
	
	public float getDepth() {
        return 0;
    }

	public float getAngle() {
        return mAngle;
    }

	/**
	 * Sets the rotation of this {@link Model}.
	 * 
	 * @param angleDegrees
	 */
	public void setAngle(float angleDegrees) {
		this.mAngle = angleDegrees;
	}
	
	public void setAlpha(float alpha) {
		this.mAlphaOverride = alpha;
	}

	public boolean needsUniqueBatch() {
        return false;
    }
	
	public boolean forceColorUpdate() {
		return false;
	}
	
	/** Gets the batch ID of this {@link Model}.
	 * 
	 * @return the batch ID of this {@link Model}.
	 */
	public abstract BatchId getBatchId();

	/**
	 * Sets <code>mBlendModeSrc</code>. Subclasses may override this method
	 * to provide a different value based on the texture being used.
	 */
	protected void getBlendModeFromTexture() {
		//Default behavior
		mBlendModeSrc = GLES20.GL_ONE;
	}

	/**
	 * Gets the texture handle to a texture's data in the GPU.
	 * 
	 * @return the texture handle, <code>-1</code> by default.
	 */
	public int getTextureHandle() {
		return -1;
	}
	
	/**
	 * Called when a user interacts with this {@link Model}. Models
	 * which can handle user interaction should override this.
	 * 
	 * @return <code>true</code> if the touch was handled.
	 */
	public boolean onHitDetected() {
		return false;
	}
	
	/**
     * Transforms a model-local point by this model's scale, rotation and
     * position.
     * 
     * @param pointX local horizontal position.
     * @param pointY local vertical position.
     * @param ret receives the X, Y and Z (always 0), respectively.
     */
    public void getXY(float pointX, float pointY, float[] ret) {
    	
    	// Scale first, then rotate by mAngle degrees, then translate by the parallax-shifted mCurX
    	// and y. At 90 degrees, point (1, 0) with sx 2 gives (mCurX, y + 2), up to float error.
    	if (mAngle != 0) {
    		float cosTheta = (float) Math.cos(mAngle * Math.PI / 180f);
    		float sinTheta = (float) Math.sin(mAngle * Math.PI / 180f);
    		float cosX = pointX * sx * cosTheta;
    		float sinY = pointY * sy * sinTheta;
    		float sinX = pointX * sx * sinTheta;
    		float cosY = pointY * sy * cosTheta;
    		
			ret[0] = cosX - sinY + mCurX;
			ret[1] = sinX + cosY + y;
    	}
    	else {
    		ret[0] = pointX * sx + mCurX;
    		ret[1] = pointY * sy + y;
    	}
		ret[2] = 0;
    }
    
    public float[] typeData;
    
    float[][] typeDatas = new float[][] {
    		{ 1, 0, 0, 0 },
    		{ 0, 1, 0, 0 },
    		{ 0, -1, 1, 0 },
    		{ -1, 0, 1, 0 },
    		{ 1, 0, 0, 0 },
    		{ 0, 1, 0, 0 },
    		{ 0, -1, 0, 1 },
    		{ -1, 0, 0, 1 },
    };
    
    /**
     * type must be 0..7 or the array index throws. The row is shared, not copied.
     */
    public void setType(int type) {
    	typeData = typeDatas[type];
    }
   
    /** A generic index to specify different passes for this {@link Model}.
     * Note that it defaults to the texture resource ID. */
    public int getPass() {
    	// Models without their own pass value are grouped by texture resource ID.
    	return textureResId;
    }

	public void setBatch(SpriteBatch batch) {
		this.mBatch = batch;
	}
	/**
	 * Passes the texture handle to the current {@link SpriteBatch}, if any.
	 * See {@link SpriteBatch#setTextureHandle(int)}.
	 * 
	 * @param handle the new texture handle.
	 */
	protected void setBatchTextureHandle(int handle) {
		// Without an assigned batch the handle is not passed anywhere.
		if (mBatch != null) {
			mBatch.setTextureHandle(handle);
		}
	}
	
	/** Called when a frame starts. */
	public void onFrameStart() {
		
	}
}
