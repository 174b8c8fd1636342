package app.jvm;

/** A class holder for a JVM class. */
public interface ClassHandle extends ClassHolder {
}
