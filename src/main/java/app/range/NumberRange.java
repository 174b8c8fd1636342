/*
 * Immutable pair; for example, 1 and 5 print as "1..5". Nothing checks that first is at most last.
 */
package app.range;

/** An int range first..last. */
public final class NumberRange {
    public final int first;
    public final int last;

    public NumberRange(int first, int last) {
        this.first = first;
        this.last = last;
    }

    @Override
    public String toString() {
        return first + ".." + last;
    }
}
