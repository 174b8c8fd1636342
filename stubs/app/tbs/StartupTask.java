// Stand-in for the X5 core installer's install record: one plain properties file; not the real engine.
package app.tbs;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public final class StartupTask {
    private static StartupTask instance;
    private static File file;

    public static synchronized StartupTask getInstance(Context context) {
        file = new File(context.getFilesDir(), "core_install.properties");
        if (instance == null) {
            instance = new StartupTask();
        }
        return instance;
    }

    public static synchronized Properties loadProperties() {
        Properties props = new Properties();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return props;
    }

    /** The number stored under name, 0 when none. */
    public static int getInt(String name) {
        return read(name, 0);
    }

    /** The count or state stored under name, -1 when never set. */
    public static int getCount(String name) {
        return read(name, -1);
    }

    public static void setCount(int count, String name) {
        putString(name, String.valueOf(count));
    }

    public static void setState(int version, int state) {
        putString("core_version", String.valueOf(version));
        putString("install_state", String.valueOf(state));
    }

    public static synchronized void putString(String name, String value) {
        Properties props = loadProperties();
        props.setProperty(name, value);
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static int read(String name, int none) {
        try {
            return Integer.parseInt(loadProperties().getProperty(name));
        } catch (NumberFormatException e) {
            return none;
        }
    }
}
