/*
 * Blocks the calling thread for at least timeout milliseconds; an InterruptedException from
 * Thread.sleep propagates.
 */
package b.d.b.a.util;

public class Timing {

    public static void sleepFor(long timeout) throws InterruptedException {
        long start = System.currentTimeMillis();
        boolean wait = true;
        while (wait) {
            long delta = System.currentTimeMillis() - start;
            // Thread.sleep may wake early, so the remaining time is slept again; a zero or
            // negative timeout returns at once.
            if (delta < timeout) {
                Thread.sleep(timeout - delta);
            } else {
                wait = false;
            }
        }
    }

}
