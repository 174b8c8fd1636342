package app.reflect;

/** A handle on a type. */
public interface TypeHandle {
}
