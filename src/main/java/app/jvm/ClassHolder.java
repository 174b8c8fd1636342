package app.jvm;

import app.reflect.TypeHandle;

/** A type handle that holds a class. */
public interface ClassHolder extends TypeHandle {
}
