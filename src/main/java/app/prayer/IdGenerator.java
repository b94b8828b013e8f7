/*
 * Hands out ids from a shared atomic counter without locks, retrying compare-and-set until it
 * wins; the first call returns 1, and after 0xFFFFFF the counter restarts at 1. The string
 * argument is not read.
 */
package app.prayer;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class IdGenerator {
    public static final AtomicInteger counter = new AtomicInteger(1);

    public static int nextId(String ignored) {
        int oldVal;
        int newVal;
        do {
            oldVal = counter.get();
            newVal = oldVal + 1;
            // Wrap around to stay within 24 bits
            if (newVal > 0xFFFFFF) {
                newVal = 1;
            }
        } while(!counter.compareAndSet(oldVal, newVal));
        return oldVal;
    }
}
