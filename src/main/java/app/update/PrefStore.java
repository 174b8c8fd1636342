/*
 * values is the in-memory copy; load replaces it with every stored entry, and put updates it at
 * once while apply writes to disk asynchronously.
 */
package app.update;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Hashtable;

/**
 * The app's stored key/values, kept in SharedPreferences and loaded at start.
 */
public final class PrefStore {
    public static final String FILE = "app_store";
    public static Hashtable values = new Hashtable();

    public static void load(Context context) {
        values = new Hashtable(context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getAll());
    }

    public static void put(Context context, String key, String value) {
        // Hashtable rejects null, so a null key or value throws NullPointerException here before
        // anything is saved.
        values.put(key, value);
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
