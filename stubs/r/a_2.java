// Stand-in for the support library's obfuscated colour utility: its per-thread scratch array.
package r;

public class a_2 {
    public static final ThreadLocal<double[]> a = new ThreadLocal<>();
}
