package com.allarix.stubs;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command's entry point: runs the app under Robolectric (Android's stand-in here), with
 * DeviceSession doing what the device does: tapping a launcher icon, or setting the live wallpaper.
 * Usage: Device [settings|randomize|wallpaper] [THEME] (THEME: a DefaultTheme constant stored
 * before the start, as if the user had applied it earlier).
 */
public class Device {
    public static void main(String[] args) {
        String mode = args.length > 0 ? args[0] : "settings";
        if (args.length > 1) {
            System.setProperty("device.theme", args[1]);
        }
        Result result = new JUnitCore().run(Request.method(DeviceSession.class, mode));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
