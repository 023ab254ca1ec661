/*
 * Drives the app as a device would, one JUnit test per start mode. The icon modes follow each
 * activity started and save the last screen as a PNG. The wallpaper mode runs the engine's
 * renderer in a timed loop and prints the scene's shown models, time of day and weather about
 * every two seconds.
 */
package com.allarix.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import com.allarix.wp.lib.gl.JokoRenderer;
import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.lib.gl.SceneBase;
import com.allarix.wp.service.LiveWallpaperService;
import com.allarix.wp.settings.DefaultTheme;
import com.allarix.wp.weather.WeatherService.WeatherError;

/**
 * The device's part of the start command (a stand-in, run by Device): the launcher's tap on an
 * icon, and the wallpaper picker binding the live wallpaper, giving its engine a surface and a
 * location fix and, standing in for the GPU thread, calling the renderer's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLSurfaceView.class, qualifiers = "w411dp-h731dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeviceSession {
    static final int WIDTH = 1080, HEIGHT = 1920;

    @Test
    public void settings() throws Exception {
        tapIcon("SettingsProxy", "target/settings.png");
    }

    @Test
    public void randomize() throws Exception {
        tapIcon("RandomizeProxy", "target/randomize.png");
    }

    @Test
    public void wallpaper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // In paused looper mode Robolectric's SystemClock does not follow real time as a device
        // clock does, so it is set from the wall clock here and again before every frame.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the device's clock
        storeTheme(app);
        WeatherApiServer server = WeatherApiServer.start(0, new File("stubs/weather-cities.csv"));
        System.setProperty("weather.api", server.getBaseUrl());
        giveLocationFix(app);

        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        LiveWallpaperService.GLEngine engine = (LiveWallpaperService.GLEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, WIDTH, HEIGHT);
        engine.onVisibilityChanged(true);
        engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, 0, 0);
        JokoRenderer renderer = engine.getRenderer();
        ShadowGLSurfaceView.sRenderer.onSurfaceCreated(null, null);
        ShadowGLSurfaceView.sRenderer.onSurfaceChanged(null, WIDTH, HEIGHT);

        long seconds = Long.getLong("device.seconds", 6);
        long end = System.currentTimeMillis() + seconds * 1000;
        int frames = 0;
        long nextReport = 0;
        while (System.currentTimeMillis() < end) {
            SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
            ShadowLooper.idleMainLooper();
            ShadowGLSurfaceView.drainQueue();
            ShadowGLSurfaceView.sRenderer.onDrawFrame(null);
            frames++;
            if (System.currentTimeMillis() >= nextReport) {
                report(renderer.getScene(), frames);
                nextReport = System.currentTimeMillis() + 2000;
            }
            // A fixed 16 ms sleep paces the loop, so frames come at most about 60 per second minus
            // each frame's own cost. On a device, frames are tied to the display.
            Thread.sleep(16);
        }
        report(renderer.getScene(), frames);
        engine.onVisibilityChanged(false);
        engine.onDestroy();
        server.stop();
    }

    /** Stores a DefaultTheme's preset as if the user had applied it before this start. */
    private static void storeTheme(Application app) {
        String theme = System.getProperty("device.theme");
        if (theme != null) {
            SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(app).edit();
            DefaultTheme.valueOf(theme).applyFromPreset(ed);
            ed.commit();
            System.out.println("stored preferences of theme " + theme);
        }
    }

    private static void giveLocationFix(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        String[] latLon = System.getProperty("device.location", "47.6062,-122.3321").split(",");
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location loc = new Location(LocationManager.NETWORK_PROVIDER);
        loc.setLatitude(Double.parseDouble(latLon[0]));
        loc.setLongitude(Double.parseDouble(latLon[1]));
        loc.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(loc);
        System.out.println("location fix " + latLon[0] + "," + latLon[1]);
    }

    /** Prints what the scene holds: its models by kind, the time of day and the weather. */
    private static void report(SceneBase scene, int frames) throws Exception {
        if (scene == null) {
            System.out.println("frame " + frames + ": no scene yet");
            return;
        }
        Map<String, Integer> kinds = new TreeMap<String, Integer>();
        for (Model m : models(scene)) {
            if (m.isShown()) {
                String k = m.getClass().getSimpleName();
                kinds.put(k, kinds.containsKey(k) ? kinds.get(k) + 1 : 1);
            }
        }
        Object weather = field(scene, "mWeatherManager");
        System.out.println("frame " + frames + ": time of day " + String.format("%.3f", (Double) field(scene, "mTimeOfDay"))
                + ", weather " + field(weather, "mCurrentCondition")
                + (weather != null && field(weather, "mError") != WeatherError.None ? " (error " + ((WeatherError) field(weather, "mError")).display + ")" : "")
                + "\n  shown " + kinds);
    }

    @SuppressWarnings("unchecked")
    private static List<Model> models(SceneBase scene) throws Exception {
        for (Field f : SceneBase.class.getDeclaredFields()) {
            if (List.class.isAssignableFrom(f.getType()) && !f.getName().equals("touchModels")) {
                f.setAccessible(true);
                List<?> l = (List<?>) f.get(scene);
                if (l != null && (l.isEmpty() || l.get(0) instanceof Model)) {
                    return (List<Model>) l;
                }
            }
        }
        throw new IllegalStateException("no model list in SceneBase");
    }

    private static Object field(Object o, String name) throws Exception {
        if (o == null) {
            return null;
        }
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /** Taps the launcher icon of the given alias, follows the screens it opens, saves a picture. */
    private static void tapIcon(String alias, String png) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Intent intent = null;
        for (ResolveInfo ri : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            if (ri.activityInfo.name.endsWith("." + alias)) {
                intent = new Intent(launcher).setClassName(app, ri.activityInfo.name);
            }
        }
        if (intent == null) {
            throw new IllegalStateException("no launcher icon " + alias);
        }
        Activity activity = null;
        while (intent != null) {
            System.out.println("opening " + intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            ShadowLooper.idleMainLooper();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(png);
        FileOutputStream fos = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.close();
        System.out.println("screen of " + activity.getClass().getName() + " saved to " + out.getPath()
                + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
