/*
 * Runs the real renderer against the local weather API server and checks what the scene shows once
 * live weather arrives. dropsIn starts the server, gives a device fix, builds the renderer and
 * calls its GL callbacks with null GL objects. It then waits for the fetch thread, draws 200 more
 * frames and pulls the RainDrop models out of SceneBase's private list. tearDown releases the
 * scene, stops the server and clears the weather.api property that startServer set.
 */
package com.allarix.wp.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.allarix.stubs.WeatherApiServer;
import com.allarix.wp.gl.PaperlandModel;
import com.allarix.wp.gl.RainDrop;
import com.allarix.wp.gl.Scene;
import com.allarix.wp.gl.SpriteSheet.Sprite;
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
import java.util.ArrayList;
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
		List<RainDrop> drops = dropsIn(47.6, -122.3);
		Scene s = (Scene) r.getScene();
		assertEquals(WeatherCondition.Rain, s.mWeatherManager.mCurrentCondition);
		int shown = 0;
		for (RainDrop drop : drops) {
			shown += drop.getManualShown() ? 1 : 0;
		}
		// Rain shows half of the drops.
		assertTrue(drops.size() > 0);
		// Integer division rounds down: with 40 drops, 20 must be shown; with 41 drops, also 20.
		assertEquals(drops.size() / 2, shown);
	}

	/** Snow turns the rain drops into flakes with the snowflake's proportions. */
	@Test
	public void aSceneInASnowyCityShowsFlakes() throws Exception {
		List<RainDrop> drops = dropsIn(64.8, -147.7);
		assertEquals(WeatherCondition.Snow, ((Scene) r.getScene()).mWeatherManager.mCurrentCondition);
		float flakeRatio = PaperlandModel.getSpriteRatio(Sprite.snowflake);
		assertTrue(drops.size() > 0);
		for (RainDrop drop : drops) {
			// Each drop's sx divided by sy must equal the snowflake sprite's ratio within 1e-4.
			assertEquals(flakeRatio, drop.sx / drop.sy, 1e-4f);
		}
	}

	private List<RainDrop> dropsIn(double lat, double lon) throws Exception {
		server = TestWeather.startServer(TestWeather.CITIES);
		TestWeather.deviceFix(app, lat, lon);
		r = MyRenderer.generate(app, true, 16);
		r.onSurfaceCreated(null, null);
		r.onSurfaceChanged(null, 480, 800);
		// A frame is drawn before awaitFetch so that whatever the first frame starts is running
		// when the wait looks for WeatherThread instances. The 200 frames after it give the new
		// condition time to reach the drops.
		r.onDrawFrame(null);
		TestWeather.awaitFetch();
		for (int i = 0; i < 200; i++) {
			r.onDrawFrame(null);
		}
		// models is private in SceneBase, so it is read by reflection; renaming it there makes
		// getDeclaredField throw NoSuchFieldException.
		Field f = SceneBase.class.getDeclaredField("models");
		f.setAccessible(true);
		List<RainDrop> drops = new ArrayList<RainDrop>();
		for (Model m : (List<Model>) f.get(r.getScene())) {
			if (m instanceof RainDrop) {
				drops.add((RainDrop) m);
			}
		}
		return drops;
	}
}
