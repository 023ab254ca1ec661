package com.allarix.wp.service;

import android.content.Context;

import com.allarix.wp.gl.Scene;
import com.allarix.wp.lib.gl.IParams;
import com.allarix.wp.lib.gl.JokoRenderer;
import com.allarix.wp.lib.gl.SceneBase;
import com.allarix.wp.settings.MyParams;

/**
 * The renderer of the paper landscape: a Scene with MyParams.
 */
public class MyRenderer extends JokoRenderer
{
  private MyRenderer(Context c, boolean standardRenderer, int frameStep)
  {
    super( c, standardRenderer, frameStep );
  }

  /**
   * @param standardRenderer true for the wallpaper itself (clock time, location, preference
   *          listener), false for previews and thumbnails
   * @param frameStep milliseconds each frame of an off-screen render steps the scene
   */
  public static MyRenderer generate(Context c, boolean standardRenderer, int frameStep)
  {
    return new MyRenderer( c, standardRenderer, frameStep );
  }

  @Override
  protected IParams createParams()
  {
    return new MyParams();
  }

  @Override
  protected SceneBase createScene(Context context, IParams params)
  {
    return new Scene( context, (MyParams) params );
  }
}
