package com.allarix.wp.lib.gl;

import android.opengl.GLES20;

/**
 * Compiles shaders and links programs.
 */
public class ShaderHelper
{
  private static final String TAG = "ShaderHelper";

  /**
   * @return the handle of the compiled shader
   * @throws RuntimeException when it does not compile
   */
  public static int compileShader(int shaderType, String source)
  {
    int handle = GLES20.glCreateShader( shaderType );
    if (handle != 0)
    {
      GLES20.glShaderSource( handle, source );
      GLES20.glCompileShader( handle );
      int[] status = new int[1];
      GLES20.glGetShaderiv( handle, GLES20.GL_COMPILE_STATUS, status, 0 );
      if (status[0] == 0)
      {
        Logger.e( TAG, "Error compiling shader: " + GLES20.glGetShaderInfoLog( handle ) );
        GLES20.glDeleteShader( handle );
        handle = 0;
      }
    }
    if (handle == 0)
    {
      throw new RuntimeException( "Error creating shader." );
    }
    return handle;
  }

  /**
   * Links the two shaders into a program, binding attributes[i] to location i first.
   * @param x unused (always 0)
   * @throws RuntimeException when it does not link
   */
  public static int createAndLinkProgram(int vertexShaderHandle, int fragmentShaderHandle, String[] attributes, int x)
  {
    int handle = GLES20.glCreateProgram();
    if (handle != 0)
    {
      GLES20.glAttachShader( handle, vertexShaderHandle );
      GLES20.glAttachShader( handle, fragmentShaderHandle );
      if (attributes != null)
      {
        for (int i = 0; i < attributes.length; i++)
        {
          GLES20.glBindAttribLocation( handle, i, attributes[i] );
        }
      }
      GLES20.glLinkProgram( handle );
      int[] status = new int[1];
      GLES20.glGetProgramiv( handle, GLES20.GL_LINK_STATUS, status, 0 );
      if (status[0] == 0)
      {
        Logger.e( TAG, "Error linking program: " + GLES20.glGetProgramInfoLog( handle ) );
        GLES20.glDeleteProgram( handle );
        handle = 0;
      }
    }
    if (handle == 0)
    {
      throw new RuntimeException( "Error creating program." );
    }
    return handle;
  }
}
