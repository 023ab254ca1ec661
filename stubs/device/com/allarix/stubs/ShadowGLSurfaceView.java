package com.allarix.stubs;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the device's GPU thread: Robolectric has no EGL surface for a GLSurfaceView, so
 * this shadow keeps the renderer it is given and the events queued for it, and the Device drives
 * the renderer's surface and frame callbacks itself.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {
    static GLSurfaceView.Renderer sRenderer;
    static final List<Runnable> sQueue = new ArrayList<Runnable>();

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        sRenderer = renderer;
    }

    @Implementation
    protected void setEGLContextClientVersion(int version) {
    }

    @Implementation
    protected void queueEvent(Runnable r) {
        synchronized (sQueue) {
            sQueue.add(r);
        }
    }

    @Implementation
    protected void requestRender() {
    }

    @Implementation
    protected void onPause() {
    }

    @Implementation
    protected void onResume() {
    }

    @Implementation
    protected void onDetachedFromWindow() {
    }

    /** What the GL thread does before each frame: runs the queued events. */
    static void drainQueue() {
        List<Runnable> events;
        synchronized (sQueue) {
            events = new ArrayList<Runnable>(sQueue);
            sQueue.clear();
        }
        for (Runnable r : events) {
            r.run();
        }
    }
}
