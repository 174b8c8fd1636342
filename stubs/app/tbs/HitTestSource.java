// Stand-in for the X5 engine's hit-test call of its web view; not the real engine.
package app.tbs;

public interface HitTestSource {
    HitResultHolder getHitTestResult();
}
