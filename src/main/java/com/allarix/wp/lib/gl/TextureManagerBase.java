package com.allarix.wp.lib.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.allarix.wp.shader.ShaderManagerBase;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

/**
 * Loads the sprite sheets into GL textures (once per sheet) and hands out the sprites on them.
 * The special sheet is loaded without premultiplied alpha.
 */
public abstract class TextureManagerBase
{
  /** A sprite: the GL texture of its sheet and its rectangle there as atlas coordinates. */
  public static class Texture
  {
    public int textureHandle;
    public int resId;
    /** Six vertices TL, BL, TR, BL, BR, TR, two floats each. */
    public float[] atlasCoords;
  }

  protected Context mContext;
  private HashMap<Integer, Integer> mHandles = new HashMap<Integer, Integer>();
  private HashMap<Integer, int[]> mSizes = new HashMap<Integer, int[]>();
  private HashMap<Integer, Texture> mTextures = new HashMap<Integer, Texture>();

  public TextureManagerBase(Context c)
  {
    mContext = c;
  }

  /** The sheet that is loaded non-premultiplied. */
  protected abstract int getSpecialTexture();

  /**
   * The sprite with this id, at x, y (top left) and width by height pixels on sheet resId.
   */
  public Texture getTexture(int id, int resId, int x, int y, int width, int height, ShaderManagerBase.ShaderType st)
  {
    Texture t = mTextures.get( id );
    if (t == null)
    {
      t = new Texture();
      t.resId = resId;
      t.textureHandle = getTextureHandle( resId, false );
      int[] size = mSizes.get( resId );
      // half a texel inside the rectangle, so neighbours on the sheet don't bleed in
      float xMin = (x + .5f) / size[0], xMax = (x + width - .5f) / size[0];
      float yMin = (y + .5f) / size[1], yMax = (y + height - .5f) / size[1];
      t.atlasCoords = new float[] { xMin, yMin, xMin, yMax, xMax, yMin, xMin, yMax, xMax, yMax, xMax, yMin };
      mTextures.put( id, t );
    }
    return t;
  }

  /**
   * The GL texture of a sheet, loading it on first use (or again when reload is set). Resource 0
   * is no sheet and gives texture 0.
   */
  public int getTextureHandle(int resId, boolean reload)
  {
    if (resId == 0)
    {
      return 0;
    }
    Integer handle = mHandles.get( resId );
    if (handle != null && !reload)
    {
      return handle;
    }
    int[] h = new int[1];
    if (handle == null)
    {
      GLES20.glGenTextures( 1, h, 0 );
    }
    else
    {
      h[0] = handle;
    }
    BitmapFactory.Options opts = new BitmapFactory.Options();
    opts.inScaled = false;
    boolean special = resId == getSpecialTexture();
    if (special)
    {
      opts.inPremultiplied = false;
    }
    Bitmap bitmap = BitmapFactory.decodeResource( mContext.getResources(), resId, opts );
    GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, h[0] );
    GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );
    GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
    GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
    GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );
    if (special)
    {
      // the raw, non-premultiplied pixels
      ByteBuffer pixels = ByteBuffer.allocateDirect( bitmap.getWidth() * bitmap.getHeight() * 4 ).order( ByteOrder.nativeOrder() );
      bitmap.copyPixelsToBuffer( pixels );
      pixels.position( 0 );
      GLES20.glTexImage2D( GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, bitmap.getWidth(), bitmap.getHeight(), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels );
    }
    else
    {
      GLUtils.texImage2D( GLES20.GL_TEXTURE_2D, 0, bitmap, 0 );
    }
    mSizes.put( resId, new int[] { bitmap.getWidth(), bitmap.getHeight() } );
    bitmap.recycle();
    mHandles.put( resId, h[0] );
    return h[0];
  }

  /**
   * Forgets the sprites handed out so far; the sheets stay loaded, so the textures that models
   * still hold stay valid.
   */
  public void clear()
  {
    mTextures.clear();
  }

  /** Deletes the GL textures of all sheets. */
  public void release()
  {
    int[] handles = new int[mHandles.size()];
    int i = 0;
    for (Integer h : mHandles.values())
    {
      handles[i++] = h;
    }
    if (handles.length > 0)
    {
      GLES20.glDeleteTextures( handles.length, handles, 0 );
    }
    mHandles.clear();
    mSizes.clear();
    mTextures.clear();
  }
}
