package app.util;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Base64;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.List;

/** The current time, and certificate lists read from resources. */
public final class TimeUtil {
    public static long now() {
        return System.currentTimeMillis();
    }

    /** An array of base64 strings gives one list; an array of such arrays gives one list each. */
    public static List<List<byte[]>> readCertificates(Resources resources, int resId) {
        List<List<byte[]>> result = new ArrayList<>();
        if (resId == 0) return result;
        TypedArray array = resources.obtainTypedArray(resId);
        try {
            if (array.length() > 0 && array.getType(0) == TypedValue.TYPE_REFERENCE) {
                for (int i = 0; i < array.length(); i++) {
                    result.add(decode(resources.getStringArray(array.getResourceId(i, 0))));
                }
            } else {
                result.add(decode(resources.getStringArray(resId)));
            }
        } finally {
            array.recycle();
        }
        return result;
    }

    private static List<byte[]> decode(String[] values) {
        List<byte[]> list = new ArrayList<>();
        for (String value : values) list.add(Base64.decode(value, Base64.DEFAULT));
        return list;
    }
}
