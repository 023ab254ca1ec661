package com.allarix.wp.lib.gl;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer that owns a scene built from the default preferences. Calls from other threads
 * (offsets, touches, visibility, preference changes) are queued and applied on the GL thread at
 * the next frame. renderTo draws a scene off screen into a bitmap through an EGL14 pixel buffer.
 */
public abstract class JokoRenderer implements GLSurfaceView.Renderer, SharedPreferences.OnSharedPreferenceChangeListener
{
  private static final String TAG = "JokoRenderer";
  private static final String LOCKDOWN = "lockdown";
  private static final String IGNORE = "ignore";

  protected final Context mContext;
  protected final boolean mStandard;
  /** Milliseconds each frame of an off-screen render steps the scene. */
  protected final int mFrameStep;

  private final Object mLock = new Object();
  private final ConcurrentLinkedQueue<Runnable> mQueue = new ConcurrentLinkedQueue<Runnable>();
  private SceneBase mScene;
  private int mWidth, mHeight;
  private volatile float mOffset = 0.5f;
  private volatile boolean mLockdown;
  private volatile boolean mRandomizing;
  private boolean mRegistered;

  private EGLDisplay mEglDisplay;
  private EGLConfig mEglConfig;
  private EGLContext mEglContext;
  private EGLSurface mEglSurface;
  private int mPbufferWidth, mPbufferHeight;
  private SceneBase mOffscreenScene;

  protected JokoRenderer(Context context, boolean standard, int frameStep)
  {
    mContext = context;
    mStandard = standard;
    mFrameStep = frameStep;
    if (standard)
    {
      PreferenceManager.getDefaultSharedPreferences( context ).registerOnSharedPreferenceChangeListener( this );
      mRegistered = true;
    }
  }

  protected abstract IParams createParams();

  protected abstract SceneBase createScene(Context context, IParams params);

  /** The current scene, null until onSurfaceChanged built it. */
  public SceneBase getScene()
  {
    return mScene;
  }

  private SceneBase buildScene(SharedPreferences prefs, int width, int height)
  {
    SceneBase scene = createScene( mContext, createParams() );
    scene.setStandardRenderer( mStandard );
    scene.onSurfaceChanged( width, height );
    scene.refresh( prefs, null, true );
    return scene;
  }

  @Override
  public void onSurfaceCreated(GL10 gl, javax.microedition.khronos.egl.EGLConfig config)
  {
    synchronized (mLock)
    {
      // a new GL context: textures and programs of the old scene are gone with the old one
      if (mScene != null)
      {
        mScene.release();
        mScene = null;
      }
    }
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height)
  {
    synchronized (mLock)
    {
      if (mScene == null)
      {
        mScene = buildScene( PreferenceManager.getDefaultSharedPreferences( mContext ), width, height );
      }
      else if (width != mWidth || height != mHeight)
      {
        mScene.onSurfaceChanged( width, height );
        mScene.refresh( PreferenceManager.getDefaultSharedPreferences( mContext ), null, true );
      }
      else
      {
        GLES20.glViewport( 0, 0, width, height );
      }
      mWidth = width;
      mHeight = height;
    }
  }

  @Override
  public void onDrawFrame(GL10 gl)
  {
    synchronized (mLock)
    {
      Runnable r;
      while ((r = mQueue.poll()) != null)
      {
        r.run();
      }
      if (mScene == null)
      {
        return;
      }
      if (mStandard)
      {
        checkAutoSwitch();
      }
      mScene.setXOffset( mOffset );
      mScene.drawFrame();
    }
  }

  /**
   * The randomizer's auto switch: when the interval is on and the stored time is due, randomizes
   * the preferences off the GL thread (the preference listener then rebuilds the scene).
   */
  private void checkAutoSwitch()
  {
    final int interval = mScene.getRefreshInterval();
    if (interval <= 0 || mRandomizing)
    {
      return;
    }
    long now = System.currentTimeMillis();
    long next = IRandomizeActivity.getNextRefreshTime( mContext );
    if (next == 0)
    {
      IRandomizeActivity.setNextRefreshTime( mContext, now + interval );
    }
    else if (now >= next)
    {
      mRandomizing = true;
      final JokoEnum.IJokoPref[] prefEnums = mScene.getPrefEnums();
      new Thread( new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            IRandomizeActivity.doRandomize( mContext, prefEnums, null );
            IRandomizeActivity.setNextRefreshTime( mContext, System.currentTimeMillis() + interval );
          }
          finally
          {
            mRandomizing = false;
          }
        }
      } ).start();
    }
  }

  /** Home screen x offset, 0..1. */
  public void setOffset(float xOffset)
  {
    mOffset = xOffset;
  }

  /** A touch in surface pixels, hit-tested against the scene on the GL thread. */
  public void onTap(final float x, final float y)
  {
    mQueue.add( new Runnable()
    {
      @Override
      public void run()
      {
        if (mScene != null)
        {
          mScene.onTouch( x, y );
        }
      }
    } );
  }

  /** After a pause the scene goes on from where it was, without a jump in time. */
  public void onVisibilityChanged(boolean visible)
  {
    if (visible)
    {
      mQueue.add( new Runnable()
      {
        @Override
        public void run()
        {
          if (mScene != null)
          {
            mScene.resetTime();
          }
        }
      } );
    }
  }

  @Override
  public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key)
  {
    if (IGNORE.equals( key ))
    {
      return;
    }
    if (LOCKDOWN.equals( key ))
    {
      boolean locked = prefs.getBoolean( LOCKDOWN, false );
      if (mLockdown && !locked)
      {
        // the bulk change is over: one deep refresh for all of it
        queueRefresh( prefs, null, true );
      }
      mLockdown = locked;
      return;
    }
    if (!mLockdown)
    {
      queueRefresh( prefs, key, false );
    }
  }

  private void queueRefresh(final SharedPreferences prefs, final String key, final boolean deep)
  {
    mQueue.add( new Runnable()
    {
      @Override
      public void run()
      {
        if (mScene != null && mScene.refresh( prefs, key, deep ) && mStandard && IRandomizeActivity.shouldFadeIn( mContext ))
        {
          mScene.startFadeIn();
        }
      }
    } );
  }

  /**
   * Renders a scene of the given preferences off screen and returns it as a bitmap (reuse is
   * filled when it has the size). Runs on the calling thread.
   */
  public Bitmap renderTo(SharedPreferences prefs, int width, int height, Bitmap reuse, boolean screenshotMode)
  {
    synchronized (mLock)
    {
      makePixelBufferCurrent( width, height );
      if (mOffscreenScene == null)
      {
        mOffscreenScene = createScene( mContext, createParams() );
        mOffscreenScene.setStandardRenderer( mStandard );
      }
      mOffscreenScene.mScreenshotMode = screenshotMode;
      mOffscreenScene.onSurfaceChanged( width, height );
      mOffscreenScene.setXOffset( mOffset );
      mOffscreenScene.refresh( prefs, null, true );
      mOffscreenScene.drawFrame( mFrameStep );
      mOffscreenScene.drawFrame( mFrameStep );

      ByteBuffer pixels = ByteBuffer.allocateDirect( width * height * 4 ).order( ByteOrder.nativeOrder() );
      GLES20.glReadPixels( 0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels );
      // GL rows run bottom up, bitmap rows top down
      byte[] src = new byte[width * height * 4];
      pixels.position( 0 );
      pixels.get( src );
      byte[] flipped = new byte[src.length];
      int row = width * 4;
      for (int y = 0; y < height; y++)
      {
        System.arraycopy( src, y * row, flipped, (height - 1 - y) * row, row );
      }
      Bitmap bitmap = reuse;
      if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height || !bitmap.isMutable())
      {
        bitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
      }
      bitmap.copyPixelsFromBuffer( ByteBuffer.wrap( flipped ) );
      EGL14.eglMakeCurrent( mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT );
      return bitmap;
    }
  }

  private void makePixelBufferCurrent(int width, int height)
  {
    if (mEglContext == null)
    {
      mEglDisplay = EGL14.eglGetDisplay( EGL14.EGL_DEFAULT_DISPLAY );
      int[] version = new int[2];
      EGL14.eglInitialize( mEglDisplay, version, 0, version, 1 );
      int[] attribs = { EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
          EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_NONE };
      EGLConfig[] configs = new EGLConfig[1];
      int[] numConfigs = new int[1];
      EGL14.eglChooseConfig( mEglDisplay, attribs, 0, configs, 0, 1, numConfigs, 0 );
      mEglConfig = configs[0];
      int[] contextAttribs = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };
      mEglContext = EGL14.eglCreateContext( mEglDisplay, mEglConfig, EGL14.EGL_NO_CONTEXT, contextAttribs, 0 );
    }
    if (mEglSurface == null || width != mPbufferWidth || height != mPbufferHeight)
    {
      if (mEglSurface != null)
      {
        EGL14.eglDestroySurface( mEglDisplay, mEglSurface );
      }
      int[] surfaceAttribs = { EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE };
      mEglSurface = EGL14.eglCreatePbufferSurface( mEglDisplay, mEglConfig, surfaceAttribs, 0 );
      mPbufferWidth = width;
      mPbufferHeight = height;
    }
    if (!EGL14.eglMakeCurrent( mEglDisplay, mEglSurface, mEglSurface, mEglContext ))
    {
      Logger.w( TAG, "eglMakeCurrent failed: " + EGL14.eglGetError() );
    }
  }

  /** Frees the off-screen scene and the pixel buffer of renderTo. */
  public void destroyPixelBuffer()
  {
    synchronized (mLock)
    {
      if (mEglContext == null)
      {
        return;
      }
      EGL14.eglMakeCurrent( mEglDisplay, mEglSurface, mEglSurface, mEglContext );
      if (mOffscreenScene != null)
      {
        mOffscreenScene.release();
        mOffscreenScene = null;
      }
      EGL14.eglMakeCurrent( mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT );
      EGL14.eglDestroySurface( mEglDisplay, mEglSurface );
      EGL14.eglDestroyContext( mEglDisplay, mEglContext );
      mEglSurface = null;
      mEglContext = null;
    }
  }

  /** Frees the scene and stops listening to the preferences. */
  public void release()
  {
    if (mRegistered)
    {
      PreferenceManager.getDefaultSharedPreferences( mContext ).unregisterOnSharedPreferenceChangeListener( this );
      mRegistered = false;
    }
    synchronized (mLock)
    {
      if (mScene != null)
      {
        mScene.release();
        mScene = null;
      }
    }
  }
}
