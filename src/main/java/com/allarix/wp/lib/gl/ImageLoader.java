package com.allarix.wp.lib.gl;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Renders theme thumbnails one at a time on its own thread and keeps them by key. An ImageView
 * shows R.drawable.no_image until its thumbnail is ready.
 */
public class ImageLoader
{
  private final Activity mActivity;
  private final JokoRenderer mRenderer;
  private final int mWidth, mHeight;
  private final HashMap<String, Bitmap> mCache = new HashMap<String, Bitmap>();
  private final ThreadPoolExecutor mExec = new ThreadPoolExecutor( 1, 1, 0, TimeUnit.MILLISECONDS,
      new LinkedBlockingQueue<Runnable>() );
  private volatile boolean mShutdown = false;

  public ImageLoader(Activity a, JokoRenderer jr, int width, int height)
  {
    mActivity = a;
    mRenderer = jr;
    mWidth = width;
    mHeight = height;
  }

  public void displayImage(final String key, final SharedPreferences prefs, final ImageView iv)
  {
    iv.setTag( key );
    Bitmap b;
    synchronized (mCache)
    {
      b = mCache.get( key );
    }
    if (b != null)
    {
      iv.setImageBitmap( b );
      return;
    }
    iv.setImageResource( R.drawable.no_image );
    if (mShutdown || mRenderer == null)
      return;
    mExec.execute( new Runnable()
    {
      public void run()
      {
        Bitmap bitmap;
        synchronized (mCache)
        {
          bitmap = mCache.get( key );
        }
        if (bitmap == null && !mShutdown)
        {
          try
          {
            bitmap = mRenderer.renderTo( prefs, mWidth, mHeight, null, false );
          } catch (Exception e)
          {
            Logger.e( "ImageLoader", "Thumbnail failed for " + key, e );
          }
          if (bitmap == null)
            return;
          synchronized (mCache)
          {
            mCache.put( key, bitmap );
          }
        }
        final Bitmap result = bitmap;
        mActivity.runOnUiThread( new Runnable()
        {
          public void run()
          {
            // the view may have been recycled for another theme meanwhile
            if (key.equals( iv.getTag() ))
              iv.setImageBitmap( result );
          }
        } );
      }
    } );
  }

  public void remove(String key)
  {
    synchronized (mCache)
    {
      mCache.remove( key );
    }
  }

  public void clear()
  {
    synchronized (mCache)
    {
      mCache.clear();
    }
  }

  /**
   * Drops the thumbnails not yet rendered; nothing new is rendered afterwards.
   */
  public void shutdown()
  {
    mShutdown = true;
    mExec.getQueue().clear();
  }

  /**
   * Releases the renderer's pixel buffer on the thread that rendered with it, then ends that thread.
   */
  public void destroyPixelBuffer()
  {
    if (mRenderer != null)
    {
      mExec.execute( new Runnable()
      {
        public void run()
        {
          mRenderer.destroyPixelBuffer();
        }
      } );
    }
    mExec.shutdown();
  }
}
