package com.allarix.wp.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.allarix.stubs.WeatherApiServer;
import com.allarix.wp.gl.RainDrop;
import com.allarix.wp.gl.Scene;
import com.allarix.wp.lib.gl.JokoRenderer;
import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.lib.gl.SceneBase;
import com.allarix.wp.service.MyRenderer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SceneWeatherTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private WeatherApiServer server;
	private JokoRenderer r;

	@After
	public void tearDown() {
		if (r != null) r.getScene().release();
		server.stop();
		System.clearProperty("weather.api");
	}

	/** The wallpaper in a rainy city fetches its rain and, after the transition, shows it. */
	@Test
	public void aSceneInARainyCityShowsRain() throws Exception {
		server = TestWeather.startServer(TestWeather.CITIES);
		TestWeather.deviceFix(app, 47.6, -122.3);
		r = MyRenderer.generate(app, true, 16);
		r.onSurfaceCreated(null, null);
		r.onSurfaceChanged(null, 480, 800);
		r.onDrawFrame(null);
		TestWeather.awaitFetch();
		for (int i = 0; i < 200; i++) {
			r.onDrawFrame(null);
		}
		Scene s = (Scene) r.getScene();
		assertEquals(WeatherCondition.Rain, s.mWeatherManager.mCurrentCondition);
		Field f = SceneBase.class.getDeclaredField("models");
		f.setAccessible(true);
		int drops = 0, shown = 0;
		for (Model m : (List<Model>) f.get(s)) {
			if (m instanceof RainDrop) {
				drops++;
				shown += m.getManualShown() ? 1 : 0;
			}
		}
		// Rain shows half of the drops.
		assertTrue(drops > 0);
		assertEquals(drops / 2, shown);
	}
}
