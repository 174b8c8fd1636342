// Stand-in for the X5 core installer's preference store: plain SharedPreferences; not the real engine.
package app.tbs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import app.util.TimeUtil;

public final class SharedPrefsManager {
    public static SharedPrefsManager instance;
    public final SharedPreferences prefs;
    public final Map<Object, Object> data = new HashMap<>();

    private SharedPrefsManager(Context context) {
        prefs = context.getSharedPreferences("core_install", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefsManager(context);
        }
        return instance;
    }

    /** Keeps the last install code and its time. */
    public synchronized void record(int code) {
        data.put("last_code", code);
        data.put("last_time", TimeUtil.now());
        save();
    }

    public long getLastTime() {
        return prefs.getLong("last_time", 0);
    }

    public synchronized void save() {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<Object, Object> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());
            Object value = e.getValue();
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else {
                editor.putString(key, String.valueOf(value));
            }
        }
        editor.commit();
    }
}
