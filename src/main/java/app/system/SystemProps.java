package app.system;

/** System values read once: the number of available processors. */
public final class SystemProps {
    public static final int value = Runtime.getRuntime().availableProcessors();
}
