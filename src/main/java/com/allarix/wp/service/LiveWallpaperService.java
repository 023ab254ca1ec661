/*
 * Runs the wallpaper as a service whose engines each draw through a GLSurfaceView bound to the
 * engine's own surface holder. The engine creates the view and a MyRenderer in onCreate, pauses
 * and resumes the GL thread as the wallpaper is hidden and shown, and forwards scroll offsets,
 * single taps and double taps to the renderer or to the randomizer. Teardown releases the renderer
 * before stopping the view.
 */
package com.allarix.wp.service;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.allarix.wp.lib.gl.IRandomizeActivity;
import com.allarix.wp.lib.gl.JokoRenderer;
import com.allarix.wp.settings.MyPrefEnums;

/**
 * The live wallpaper that the host binds. Each engine hosts a GLSurfaceView that draws into the
 * engine's surface and hands on to the renderer what the host sends.
 */
public class LiveWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new GLEngine();
    }

    public class GLEngine extends Engine {

        /** A GLSurfaceView that draws into the wallpaper's surface instead of a window's. */
        class WallpaperGLSurfaceView extends GLSurfaceView {
            WallpaperGLSurfaceView(Context context) {
                super(context);
            }

            /**
             * GLSurfaceView takes its EGL surface from getHolder, so returning the engine's holder
             * makes the rendering land in the wallpaper surface.
             */
            @Override
            public SurfaceHolder getHolder() {
                return getSurfaceHolder();
            }

            /**
             * The view is never attached to a window, so the detach callback is invoked by hand
             * here to stop its render thread.
             */
            void onDestroy() {
                super.onDetachedFromWindow();
            }
        }

        private WallpaperGLSurfaceView mGLView;
        private JokoRenderer mRenderer;
        private GestureDetector mGestures;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            final Context c = LiveWallpaperService.this;
            mGLView = new WallpaperGLSurfaceView(c);
            // Must come before setRenderer, which starts the GL thread with the chosen OpenGL ES 2
            // context.
            mGLView.setEGLContextClientVersion(2);
            // true selects the wallpaper's own renderer, and 16 is the millisecond step used for
            // off-screen frames.
            mRenderer = MyRenderer.generate(c, true, 16);
            mGLView.setRenderer(mRenderer);
            // Without this the engine gets no onTouchEvent calls and the gesture detector never
            // fires.
            setTouchEventsEnabled(true);
            mGestures = new GestureDetector(c, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // onSingleTapConfirmed fires only once a second tap has become impossible, so
                    // a double tap does not also send a single tap to the renderer.
                    mRenderer.onTap(e.getX(), e.getY());
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (IRandomizeActivity.getDoubleTapRandomize(c)) {
                        // The randomize runs on a new thread so the touch handling on the main
                        // thread is not held up by it.
                        new Thread(new Runnable() {
                            public void run() {
                                IRandomizeActivity.doRandomize(c, MyPrefEnums.PrefEnum.values(), null);
                            }
                        }).start();
                    }
                    return true;
                }
            });
        }

        public JokoRenderer getRenderer() {
            return mRenderer;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                mGLView.onResume();
            } else {
                mGLView.onPause();
            }
            // The renderer is told after the GL thread has been paused or resumed.
            mRenderer.onVisibilityChanged(visible);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                     int xPixelOffset, int yPixelOffset) {
            // Only the horizontal offset from 0 to 1 is used; vertical offsets and pixel offsets
            // are ignored.
            mRenderer.setOffset(xOffset);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            mGestures.onTouchEvent(event);
        }

        @Override
        public void onDestroy() {
            // The renderer is released before the view's render thread is stopped.
            super.onDestroy();
            mRenderer.release();
            mGLView.onDestroy();
        }
    }
}
