package app.info;

/**
 * The app's version, as the manifest gives it.
 */
public final class VersionInfo {
    public static final int versionCode = 1;
}
