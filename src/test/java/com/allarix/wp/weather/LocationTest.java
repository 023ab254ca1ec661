package com.allarix.wp.weather;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.allarix.wp.gl.LocManager;
import com.allarix.wp.gl.TimeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** A custom location set in settings beats the device fix at every start, not only the first. */
	@Test
	public void customLocationSurvivesARestart() {
		TestWeather.deviceFix(app, 27.95, -82.46);
		TestWeather.customLocation(app, "47.6", "-122.3");
		for (int start = 0; start < 2; start++) {
			List<Loc> heard = new ArrayList<Loc>();
			LocManager lm = new LocManager(app);
			lm.addLocListener(heard::add);
			assertEquals(47.6f, heard.get(heard.size() - 1).getLat(), 1e-4f);
			lm.shutdown();
		}
	}

	/** With the time fixed at 6:00, a location whose sun rises at 7:12 keeps the scene dark. */
	@Test
	public void fixedTimeFollowsTheLocationsSunrise() {
		TimeManager tm = new TimeManager(TimeManager.TimeType.Normal, 0.25f, false);
		assertEquals(0.5f, tm.getTimeOfDayScaler(), 1e-4f);
		tm.setHourOffset(0.25f, new float[] {0.3f, 0.7f});
		assertEquals(0f, tm.getTimeOfDayScaler(), 1e-4f);
	}
}
