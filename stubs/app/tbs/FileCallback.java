// Stand-in for the X5 engine's ValueCallback; not the real engine.
package app.tbs;

public interface FileCallback<T> {
    void onReceiveValue(T value);
}
