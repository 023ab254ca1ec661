package com.allarix.wp.lib.gl;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.allarix.wp.color.ColorManager;
import com.allarix.wp.shader.BatchId;
import com.allarix.wp.shader.ShaderId;
import com.allarix.wp.shader.ShaderManagerBase;
import com.allarix.wp.shader.SpriteBatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

/**
 * World of models drawn with one GL context. World units are surface pixels with the origin at
 * the centre of the screen. A scene is built on the GL thread by refresh() and then stepped and
 * drawn by drawFrame(); touches and parallax offsets are applied there too.
 */
public abstract class SceneBase
{
  private static final String TAG = "SceneBase";
  /** Frames of the fade-in after a theme switch. */
  private static final float FADE_FRAMES = 45f;
  /** Frame length the model speeds are counted in (60 fps). */
  private static final float FRAME_MS = 1000f / 60f;

  public Context context;
  public Object mParamsObj;
  public Random rand = new Random();
  public float mCurXOffset = 0.5f, maxOffset = 0.1f, mSize, mSizeH, mWidth, mHeight, mHalfWidth, mHalfHeight;
  public long mCurrentTime = System.currentTimeMillis();
  protected boolean mStandard = true, mScreenshotMode;
  public float[] mMVPMatrix = new float[16], mModelMatrix = new float[16], mViewMatrix = new float[16], mProjectionMatrix = new float[16];
  public ShaderManagerBase mShaderManager;
  public TextureManagerBase mTextureManager;
  /** Every model in insertion (= drawing) order. */
  protected ArrayList<Model> models = new ArrayList<Model>();
  protected ArrayList<Model> touchModels = new ArrayList<Model>();
  private ArrayList<SpriteBatch> mBatches = new ArrayList<SpriteBatch>();

  private ColorManager mColorManager = new ColorManager();
  private boolean mReuseBatches = true;
  private boolean mScrollSwipe = true;
  private long mLastTime = -1;
  private float mFade = 1f;
  private SpriteBatch mFadeBatch;

  public SceneBase(Context c, IParams p)
  {
    context = c;
    mParamsObj = p;
    mTextureManager = getTextureManager( c );
    mShaderManager = getShaderManager( c );
  }

  public ColorManager getColorManager()
  {
    return mColorManager;
  }

  /**
   * With reuse on, a model joins any earlier batch of its kind; with it off only the last batch,
   * which keeps the drawing order of the models.
   */
  protected void setReuseBatches(boolean b)
  {
    mReuseBatches = b;
  }

  /** Whether the home screen offset moves the scene (parallax); off keeps it centred. */
  protected void setScrollSwipe(boolean b)
  {
    mScrollSwipe = b;
    if (!b)
    {
      mCurXOffset = 0.5f;
    }
  }

  /** The launcher's x offset, 0..1. */
  public void setXOffset(float xOffset)
  {
    if (mScrollSwipe)
    {
      mCurXOffset = xOffset;
    }
  }

  protected abstract TextureManagerBase getTextureManager(Context c);

  protected abstract ShaderManagerBase getShaderManager(Context c);

  /** Sizes and matrices from the surface. */
  public void onSurfaceChanged(int width, int height)
  {
    mWidth = width;
    mHeight = height;
    mHalfWidth = 0.5f * width;
    mHalfHeight = 0.5f * height;
    mSize = Math.max( mWidth, mHeight );
    mSizeH = Math.min( mWidth, mHeight );
    Matrix.orthoM( mProjectionMatrix, 0, -mHalfWidth, mHalfWidth, -mHalfHeight, mHalfHeight, 0.1f, 10f );
    Matrix.setLookAtM( mViewMatrix, 0, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f );
    Matrix.setIdentityM( mModelMatrix, 0 );
    GLES20.glViewport( 0, 0, width, height );
  }

  /** Layout values computed from the sizes and the params before the models are made. */
  public void setupSceneParams()
  {
  }

  protected void onPostRefresh()
  {
  }

  protected void onNewScene()
  {
  }

  /**
   * Reads the preferences into the params and, when they ask for it (or deep is set), builds the
   * scene anew; otherwise only the layout values are recomputed. Runs on the GL thread.
   * @return whether the scene was rebuilt
   */
  public boolean refresh(SharedPreferences prefs, String key, boolean deep)
  {
    deep |= ((IParams) mParamsObj).update( context, prefs, key, false );
    setupSceneParams();
    if (deep)
    {
      releaseModels();
      mColorManager = new ColorManager();
      onNewScene();
      for (int i = 0; i < models.size(); i++)
      {
        models.get( i ).onSceneSizeChanged();
      }
    }
    onPostRefresh();
    return deep;
  }

  protected void initAndAdd(Model m)
  {
    initAndAdd( m, 0f );
  }

  protected void initAndAdd(Model m, float zOffsetGrain)
  {
    m.z = m.layer.getDepth() + zOffsetGrain;
    m.initialize();
    m.getBlendModeFromTexture();
    models.add( m );

    BatchId bid = m.getBatchId();
    SpriteBatch batch = null;
    if (!m.needsUniqueBatch())
    {
      int first = mReuseBatches ? 0 : mBatches.size() - 1;
      for (int i = mBatches.size() - 1; i >= first && i >= 0; i--)
      {
        SpriteBatch b = mBatches.get( i );
        if (b.isBatchMatch( bid ) && !b.modelList.get( 0 ).needsUniqueBatch())
        {
          batch = b;
          break;
        }
      }
    }
    if (batch == null)
    {
      batch = mShaderManager.getBatch( this, bid );
      mBatches.add( batch );
    }
    batch.add( m );
  }

  /**
   * Turns the milliseconds since the last frame into the models' time step, counted in frames of
   * 1/60 s (at most 4, so a stall does not make things leap).
   */
  protected float onPhysicsUpdate(long diff)
  {
    return Math.min( diff / FRAME_MS, 4f );
  }

  /** Milliseconds between automatic theme switches, 0 = off. */
  protected int getRefreshInterval()
  {
    return 0;
  }

  protected boolean allowTouch()
  {
    return false;
  }

  /** A touch model was hit and did not handle the touch itself. */
  protected void onHitDetected(Model m)
  {
  }

  /** The next frame counts no time since the previous one (after a pause). */
  public void resetTime()
  {
    mLastTime = -1;
  }

  /** Steps the scene by the wall clock and draws it. */
  public void drawFrame()
  {
    long now = System.currentTimeMillis();
    drawFrame( mLastTime < 0 ? 0 : now - mLastTime );
    mLastTime = now;
  }

  /** Steps the scene by diff milliseconds and draws it. */
  public void drawFrame(long diff)
  {
    mCurrentTime = System.currentTimeMillis();
    for (int i = 0; i < models.size(); i++)
    {
      models.get( i ).onFrameStart();
    }
    float delta = onPhysicsUpdate( diff );
    for (int i = 0; i < models.size(); i++)
    {
      models.get( i ).doUpdate( delta );
    }

    setupSingleTimeMatrix();
    GLES20.glClearColor( 0f, 0f, 0f, 1f );
    GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT );
    GLES20.glDisable( GLES20.GL_DEPTH_TEST );
    GLES20.glEnable( GLES20.GL_BLEND );

    ArrayList<SpriteBatch> batches = mBatches;
    if (allowBatchSort())
    {
      batches = new ArrayList<SpriteBatch>( mBatches );
      Collections.sort( batches, new Comparator<SpriteBatch>()
      {
        @Override
        public int compare(SpriteBatch a, SpriteBatch b)
        {
          return Float.compare( a.getDepth(), b.getDepth() );
        }
      } );
    }
    for (int i = 0; i < batches.size(); i++)
    {
      SpriteBatch b = batches.get( i );
      GLES20.glBlendFunc( b.modelList.get( 0 ).getBlendModeSrc(), GLES20.GL_ONE_MINUS_SRC_ALPHA );
      b.draw();
    }
    drawFade( delta );
  }

  /** Fades the scene in from black over the next frames. */
  public void startFadeIn()
  {
    mFade = 0f;
  }

  /** Draws a black screen-sized quad over the scene while it fades in. */
  private void drawFade(float delta)
  {
    if (mFade >= 1f)
    {
      return;
    }
    if (mFadeBatch == null)
    {
      final BatchId bid = new BatchId();
      bid.shaderId = new ShaderId( 0 );
      Model cover = new Model( this )
      {
        float[] pos = { -.5f, .5f, 0, -.5f, -.5f, 0, .5f, .5f, 0, -.5f, -.5f, 0, .5f, -.5f, 0, .5f, .5f, 0 };
        float[] tex = new float[12];

        @Override
        public float[] getPositionData() { return pos; }

        @Override
        public float[] getTexCoordsAtlasData() { return tex; }

        @Override
        public BatchId getBatchId() { return bid; }

        @Override
        public int getMyColor() { return Color.BLACK; }
      };
      cover.initialize();
      cover.getBlendModeFromTexture();
      mFadeBatch = new SpriteBatch( this, bid );
      mFadeBatch.add( cover );
    }
    Model cover = mFadeBatch.modelList.get( 0 );
    cover.setDim( mWidth, mHeight, 0, 0 );
    cover.doUpdate( 0 );
    cover.mCurX = 0;
    cover.setAlpha( 1f - mFade );
    mFade += Math.max( delta, 1f ) / FADE_FRAMES;
    GLES20.glBlendFunc( GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA );
    mFadeBatch.draw();
  }

  /**
   * Touch in surface pixels: the first shown touch model under it gets the hit; when it does
   * not handle it, the scene does.
   * @return whether a model was hit
   */
  public boolean onTouch(float px, float py)
  {
    if (!allowTouch())
    {
      return false;
    }
    float wx = px - mHalfWidth;
    float wy = mHalfHeight - py;
    for (int i = 0; i < touchModels.size(); i++)
    {
      Model m = touchModels.get( i );
      if (m.isShown() && Math.abs( wx - m.mCurX ) <= 0.5f * Math.abs( m.sx ) && Math.abs( wy - m.y ) <= 0.5f * Math.abs( m.sy ))
      {
        Logger.i( TAG, "hit " + m.getClass().getSimpleName() );
        if (!m.onHitDetected())
        {
          onHitDetected( m );
        }
        return true;
      }
    }
    return false;
  }

  private void releaseModels()
  {
    for (int i = 0; i < models.size(); i++)
    {
      models.get( i ).release();
    }
    for (int i = 0; i < mBatches.size(); i++)
    {
      mBatches.get( i ).release();
    }
    models.clear();
    touchModels.clear();
    mBatches.clear();
  }

  public void release()
  {
    releaseModels();
    mFadeBatch = null;
    mTextureManager.release();
  }

  public void setStandardRenderer(boolean standard)
  {
    mStandard = standard;
    mShaderManager.setStandardRenderer( standard );
  }

  protected void setupSingleTimeMatrix()
  {
  }

  protected boolean allowBatchSort()
  {
    return false;
  }

  protected JokoEnum.IJokoPref[] getPrefEnums()
  {
    return null;
  }
}
