package com.allarix.wp.lib.gl;

// SKELETON: to be written (issue Engine)
public class ShaderHelper
{
  public static int compileShader(int shaderType, String source) { return 0; }

  public static int createAndLinkProgram(int vertexShaderHandle, int fragmentShaderHandle, String[] attributes, int x) { return 0; }
}
