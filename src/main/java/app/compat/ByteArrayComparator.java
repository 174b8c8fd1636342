package app.compat;

import java.util.Comparator;

/** Orders byte arrays (signatures): shorter first, then by the first differing byte. */
public final class ByteArrayComparator implements Comparator<byte[]> {
    @Override
    public int compare(byte[] a, byte[] b) {
        if (a.length != b.length) return a.length - b.length;
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) return a[i] - b[i];
        }
        return 0;
    }
}
