package app.tbs;

/** A plain object used as a shared lock. */
public final class SharedLock {
}
