/*
 * Forwards tagged info, warning and error messages, with or without a throwable, to the matching
 * android.util.Log calls.
 */
package com.allarix.wp.lib.gl;

import android.util.Log;

/**
 * Static logging facade over android.util.Log.
 */
public final class Logger
{
  private Logger()
  {
  }

  public static void i(String tag, String msg)
  {
    Log.i( tag, msg );
  }

  public static void w(String tag, String msg)
  {
    Log.w( tag, msg );
  }

  public static void w(String tag, String msg, Throwable t)
  {
    Log.w( tag, msg, t );
  }

  public static void e(String tag, String msg)
  {
    Log.e( tag, msg );
  }

  /**
   * Uses the throwable's string form as the message, or "null" when it is null.
   */
  public static void e(String tag, Throwable t)
  {
    Log.e( tag, String.valueOf( t ), t );
  }

  public static void e(String tag, String msg, Throwable t)
  {
    Log.e( tag, msg, t );
  }
}
