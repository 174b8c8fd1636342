package app.reflect;

import android.util.Log;

import java.lang.reflect.Method;

/** Calls a method by name; returns its result, or null when the call fails. */
public final class ReflectUtil {
    public static Object invoke(Object target, String name, Class[] types, Object[] args) {
        try {
            Method method = target.getClass().getMethod(name, types);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Exception e) {
            Log.w("ReflectUtil", "invoke " + name + ": " + e);
            return null;
        }
    }
}
