/*
 * Groups Models that share a BatchId so they can be drawn together with one shader program and one
 * texture. add puts each model in modelList and points the model back at this batch. The first
 * model in the list supplies the shared positions, texture coordinates, color and depth. draw gets
 * the shader program once, makes it current, hands the batch to it, then clears the change flags,
 * so flags set between draws tell the program which data changed. GL buffer ids, the texture
 * handle and the vertex count are worked out on first use and then cached.
 */
package com.allarix.wp.shader;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.lib.gl.SceneBase;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class SpriteBatch {

    public SceneBase mScene;
    
	public FloatBuffer mBary2Buffer, mTexBuffer,  mPosBuffer, mTexBuffer2, mTypeBuffer, mColBuffer;
	FloatBuffer mPackedBuffer;
	
	/**
	 * Order matters: index 0 is the reference model for getCurrentColor, getPositionIndex,
	 * getTextureIndex and getDepth, and each of those throws IndexOutOfBoundsException while the
	 * list is empty.
	 */
	public ArrayList<Model> modelList = new ArrayList<Model>(); 

	public int id;

	public SpriteBatch(SceneBase scene, BatchId id) {
		mScene = scene;
		mBatchId = id;
	}

	public void add(Model model) {
		modelList.add(model);
		model.setBatch(this);
	}
	
	/**
	 * Sizes the buffer at 4 bytes per float (len 6 gives 24 bytes) in native byte order, as GL
	 * expects; len 0 returns null instead of an empty buffer, so callers must allow for null.
	 */
	public static FloatBuffer allocateBuffer(int len) {
		FloatBuffer buf = null;
		if (len != 0) {
			buf = ByteBuffer.allocateDirect(len*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			buf.position(0);
		}
		return buf;
	}
	
	/**
	 * Absolute put, so the buffer's position is left where it was.
	 */
	protected void put(FloatBuffer fb, int index, float val) {
		fb.put(index, val);
	}

    float[] mCurColor;
    
    /**
     * Keeps a reference to the first model's mColor array, not a copy, so later writes into that
     * array show here, but a new array assigned to the model afterwards does not.
     */
    public float[] getCurrentColor() {
        if (mCurColor == null) {
            Model sprite = modelList.get(0);
            mCurColor = sprite.mColor;
        }
        return mCurColor;
    }
    
	/**
	 * -1 means not yet summed, since 0 is a valid total.
	 */
	private int mVertexCount = -1;
	/**
	 * Sums the models' vertex counts once, e.g. two models of 6 vertices give 12; models added
	 * after the first call are not counted, because the total is not recomputed.
	 */
	protected int getVertexCount() {
		if (mVertexCount == -1) {
			mVertexCount = 0;
			for (int i=0; i < modelList.size(); i++) {
				mVertexCount += modelList.get(i).getVertexCount();
			}
			return mVertexCount;
		} else {
			return mVertexCount;
		}
	}

	ShaderProgramBase mShaderProgram = null;
    
    public void draw() {
        if (mShaderProgram == null) { 
            // Looked up once by the batch id's shaderId and reused on later draws.
            mShaderProgram = mScene.mShaderManager.getOrCreateProgram(getBatchId().shaderId); 
        }
        mScene.mShaderManager.useProgram(mShaderProgram);
        mShaderProgram.drawBatch(mScene, this);
        // Runs after drawBatch so the program still sees every flag set since the previous draw.
        clearChanged();
    }
    
    int mCubePositionsBufferIdx = -1;

    /**
     * On first call creates a GL array buffer, fills it from the first model's positions and
     * caches its id; needs a current GL context because it calls GLES20.
     */
    public int getPositionIndex() {
        if (mCubePositionsBufferIdx == -1) {
            FloatBuffer cubePositionsBuffer = modelList.get(0).getPositionBuffer();
            
            // Set the cube reference buffers
            int[] buffers = new int[1];
            GLES20.glGenBuffers(1, buffers, 0);
            mCubePositionsBufferIdx = buffers[0];

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mCubePositionsBufferIdx);
            // Size is given in bytes, so the float count is multiplied by 4.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, cubePositionsBuffer.capacity() * 4, cubePositionsBuffer, GLES20.GL_STATIC_DRAW); 
            // Unbinding leaves GL_ARRAY_BUFFER at 0 so later attribute setup does not read from
            // this buffer by accident.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
        
        return mCubePositionsBufferIdx;
    }
    
    int mCubeTexCoordsBufferIdx = -1;
    int mVertextCount = -1;
    
    /**
     * Same lazy create-and-upload as getPositionIndex, but from the first model's atlas texture
     * coordinates.
     */
    public int getTextureIndex() {
        if (mCubeTexCoordsBufferIdx == -1) {
            FloatBuffer cubeTextureCoordinatesBuffer = modelList.get(0).getTexCoordsAtlas();
            
            // Set the cube reference buffers
            int[] buffers = new int[1];
            GLES20.glGenBuffers(1, buffers, 0);
            mCubeTexCoordsBufferIdx = buffers[0];

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mCubeTexCoordsBufferIdx);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, cubeTextureCoordinatesBuffer.capacity() * 4, cubeTextureCoordinatesBuffer, GLES20.GL_STATIC_DRAW); 
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
        
        return mCubeTexCoordsBufferIdx;
    }

    public int textureHandle = -1;
	
    /**
     * -1 means not loaded; the handle is fetched by the batch id's textureResId on first call, and
     * setTextureHandle can supply one beforehand so no lookup happens.
     */
    public int getTextureHandle() {
        if (textureHandle == -1) {
            textureHandle = mScene.mTextureManager.getTextureHandle(getBatchId().textureResId, false);
        }
        return textureHandle;
    }
    
    public void setTextureHandle(int handle) {
        this.textureHandle = handle;
    }
    
	public void release() {
		mPosBuffer = null;
		mTexBuffer = null;
		
		mTypeBuffer = null;
	}
	
	/**
	 * All flags start true, so the first draw treats every kind of data as changed.
	 */
	public boolean mTextureDataChanged = true;
	public boolean mTextureDataChanged2 = true;
	public boolean mBaryDataChanged = true;
	public boolean mBaryData2Changed = true;
	public boolean mFullModelColorDataChanged = true;
	public boolean mPositionDataChanged = true;
	
	
	public boolean getTextureDataChanged() { return mTextureDataChanged; }
	public boolean getTextureDataChanged2() { return mTextureDataChanged2; }
	public boolean getBaryDataChanged() { return mBaryDataChanged; }
	public boolean getBaryData2Changed() { return mBaryData2Changed; }
	public boolean getFullModelColorDataChanged() { return mFullModelColorDataChanged; }
	
	/**
	 * mTextureDataChanged2 is not among the flags reset here and keeps its value.
	 */
	public void clearChanged() {
		mTextureDataChanged = false;		
		mBaryDataChanged = false;
		mBaryData2Changed = false;
		mFullModelColorDataChanged = false;
		mPositionDataChanged = false;
	}
	
	public void setBaryChanged() {
	    mBaryDataChanged = true;
	}
	
    public boolean getPositionDataChanged() { return mPositionDataChanged; }
    public void setPositionDataChanged() { mPositionDataChanged = true; }

    public void setColorDataChanged() { mFullModelColorDataChanged = true; }

    /**
     * The first model's depth stands for the whole batch.
     */
    public float getDepth() {
        Model model = modelList.get(0);
        return model.getDepth();
    }
    
    PointF xy = new PointF();
    
	private BatchId mBatchId;
	
    /**
     * Compares through BatchId.equals.
     */
    public boolean isBatchMatch(BatchId id) {
        return getBatchId().equals(id);
    }

    public BatchId getBatchId() {
    	return mBatchId;
    }
}
