/*
 * Every eight hours, ThemeNotifier picks the current entry from ThemeRange and then, based on a
 * preference, suggests it with a notification, applies it directly, or does nothing. The last
 * check time and a per-theme ignore flag are kept in a private preferences file, separate from the
 * default preferences it reads the user's choice from. Callers create it with the current time and
 * then call checkForUpdate with later times.
 */
package com.allarix.wp.gl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;

import com.allarix.paperlandlib.R;
import com.allarix.wp.settings.MyPrefEnums;
import com.allarix.wp.settings.ThemeManagerBase;
import com.allarix.wp.settings.ThemeSwitchPrompt;

public class ThemeNotifier {
    Context mContext;
    private SharedPreferences mPrefs;
    SharedPreferences localPrefs;
    private long mLastUpdateCheck;
    /**
     * 8 hours is 28,800,000 ms, which fits in an int.
     */
    private static final int THEME_SUGGESTION_INTERVAL = (int) (DateUtils.HOUR_IN_MILLIS * 8);
    public static final String NOTIFY_CHECK_TIME = "NOTIFY_CHECK_TIME";
    public static final String THEME_SUGGESTION_NAME = "THEME_SUGGESTION_NAME";

    public ThemeNotifier(Context context, long timeInMillis) {
        mContext = context;
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        localPrefs = getLocalPrefs(context);
        // With no saved time, the last check is set to the interval minus 15 minutes ago, so the
        // first check fires 15 minutes after construction.
        mLastUpdateCheck = localPrefs.getLong(NOTIFY_CHECK_TIME, timeInMillis - THEME_SUGGESTION_INTERVAL + (DateUtils.MINUTE_IN_MILLIS * 15));
    }

    protected static SharedPreferences getLocalPrefs(Context context) {
        // Private file holding NOTIFY_CHECK_TIME and the IGNORE_ keys.
        return context.getSharedPreferences("THEME_NOTIFIER_19", Context.MODE_PRIVATE);
    }
    
    public void checkForUpdate(long time) {
        if (time - mLastUpdateCheck >= THEME_SUGGESTION_INTERVAL) {
            // The check time is saved before the preference is read, so a "no suggestions" setting
            // still uses up the interval.
            setCheckTime(time);
            // 0 means notify, 2 means no suggestions, and any other value applies the theme
            // directly. A missing or unparsable value falls back to 0.
            int notifyPref = getNotifyPref();
            if (notifyPref == 2) { // no suggestions
                return;
            }
            else {
                ThemeRange tr = getThemeForTime(time);
                if (tr != null) {
                    if (notifyPref == 0) { // notify only
                        postNotify(tr);
                    }
                    else {
                        ThemeManagerBase.applyTheme(mContext, tr.dt, null, MyPrefEnums.PrefEnum.values());
                        // Marking an applied theme as ignored means later checks return null for
                        // it instead of applying it again.
                        setIgnored(mContext, tr, true);
                    }
                }
            }
        }
    }

    private int getNotifyPref() {
        int result = 0;
        try {
            result = Integer.parseInt(mPrefs.getString("SHARED_PREFS_THEME_NOTIFY", "0"));
        }
        catch (Exception ex) {
        }
        return result;
    }
    
    private void setCheckTime(long time) {
        mLastUpdateCheck = time;
        // commit writes the value to disk before returning.
        localPrefs.edit().putLong(NOTIFY_CHECK_TIME, mLastUpdateCheck).commit();
    }
    
    private boolean getIgnored(ThemeRange tr) {
        String ignorePrefName = getIgnorePrefName(tr);
        boolean result = localPrefs.getBoolean(ignorePrefName, false);
        return result;
    }   

    private static String getIgnorePrefName(ThemeRange tr) {
        return getIgnorePrefName(tr.name());
    }

    private static String getIgnorePrefName(String name) {
        return "IGNORE_" + name;
    }
    
    private ThemeRange getThemeForTime(long time) {
 
        // Stops at the first range whose end is after the time. If that range is ignored, the
        // method returns null rather than trying later ranges.
        for (ThemeRange tr : ThemeRange.values()) {
            if (time < tr.end.getTimeInMillis()) {                
                return getIgnored(tr) ? null : tr;
            }
        }
        return null;
    }

    private void postNotify(ThemeRange tr) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_notify_theme)
                .setContentTitle("Paperland Theme: " + tr.dt.mNameDisplay)
                .setContentText("Tap to try this theme");
        Intent resultIntent = new Intent(mContext, ThemeSwitchPrompt.class);
        // The enum name is passed so that ThemeSwitchPrompt can look up the theme.
        resultIntent.putExtra(THEME_SUGGESTION_NAME, tr.name());
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        // A fixed id means a new suggestion replaces any earlier one still shown.
        final int mNotificationId = 1;
        NotificationManager mNotifyMgr = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = mBuilder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotifyMgr.notify(mNotificationId, notification);
    }

    /**
     * Static, so other screens can set or clear a theme's ignore flag without a ThemeNotifier
     * instance.
     */
    public static void setIgnored(Context context, ThemeRange tr, boolean ignore) {
        String ignorePrefName = getIgnorePrefName(tr);
        SharedPreferences localPrefs = getLocalPrefs(context);
        localPrefs.edit().putBoolean(ignorePrefName, ignore).commit();
    }
}
