package com.allarix.wp.lib.gl;

import android.content.Context;

import com.allarix.wp.shader.ShaderManagerBase;

// SKELETON: to be written (issue Engine)
public abstract class TextureManagerBase
{
  public static class Texture
  {
    public int textureHandle;
  }

  public TextureManagerBase(Context c)
  {
  }

  protected abstract int getSpecialTexture();

  public Texture getTexture(int id, int resId, int x, int y, int width, int height, ShaderManagerBase.ShaderType st)
  {
    return new Texture();
  }

  public int getTextureHandle(int resId, boolean b) { return 0; }

  public void clear() { }
}
