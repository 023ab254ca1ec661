package com.allarix.wp.lib.gl;

import android.content.Context;

import com.allarix.wp.color.ColorManager;
import com.allarix.wp.shader.ShaderManagerBase;

import java.util.ArrayList;
import java.util.Random;

// SKELETON: to be written (issue Engine)
public abstract class SceneBase
{
  public Context context;
  public Object mParamsObj;
  public Random rand = new Random();
  public float mCurXOffset = 0.5f, maxOffset, mSize, mSizeH, mWidth, mHeight, mHalfWidth, mHalfHeight;
  public long mCurrentTime = System.currentTimeMillis();
  protected boolean mStandard = true, mScreenshotMode;
  public float[] mMVPMatrix = new float[16], mModelMatrix = new float[16], mViewMatrix = new float[16], mProjectionMatrix = new float[16];
  public ShaderManagerBase mShaderManager;
  public TextureManagerBase mTextureManager;
  protected ArrayList<Model> touchModels = new ArrayList<Model>();

  public SceneBase(Context c, IParams p)
  {
    context = c;
    mParamsObj = p;
    mTextureManager = getTextureManager( c );
    mShaderManager = getShaderManager( c );
  }

  public ColorManager getColorManager() { return null; }
  protected void setReuseBatches(boolean b) { }
  protected void setScrollSwipe(boolean b) { }
  protected abstract TextureManagerBase getTextureManager(Context c);
  protected abstract ShaderManagerBase getShaderManager(Context c);
  public void setupSceneParams() { }
  protected void onPostRefresh() { }
  protected void onNewScene() { }
  protected void initAndAdd(Model m) { initAndAdd( m, 0f ); }
  protected void initAndAdd(Model m, float zOffsetGrain) { }
  protected float onPhysicsUpdate(long diff) { return 1f; }
  protected int getRefreshInterval() { return 0; }
  protected boolean allowTouch() { return false; }
  protected void onHitDetected(Model m) { }
  public void release() { }
  public void setStandardRenderer(boolean standard) { mStandard = standard; }
  protected void setupSingleTimeMatrix() { }
  protected boolean allowBatchSort() { return false; }
  protected JokoEnum.IJokoPref[] getPrefEnums() { return null; }
}
