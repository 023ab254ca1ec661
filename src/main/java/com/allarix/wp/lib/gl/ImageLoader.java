package com.allarix.wp.lib.gl;

// SKELETON: to be written (issue Themes)
public class ImageLoader
{
  public void shutdown() { }
}
