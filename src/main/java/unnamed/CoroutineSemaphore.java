/*
 * A counting semaphore with a fixed number of permits; releasing more than were acquired is
 * refused.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class CoroutineSemaphore {
    /**
     * The upper limit on available permits, fixed at construction; release refuses to go above it.
     */
    public final int permits;
    private final AtomicInteger available;

    public CoroutineSemaphore(int permits) {
        this.permits = permits;
        this.available = new AtomicInteger(permits);
    }

    /**
     * Retries the compare-and-set until it succeeds or finds no permit left; it never blocks.
     */
    public boolean tryAcquire() {
        while (true) {
            int current = available.get();
            if (current <= 0) {
                return false;
            }
            if (available.compareAndSet(current, current - 1)) {
                return true;
            }
        }
    }

    public int getAvailablePermits() {
        return available.get();
    }

    public void release() {
        while (true) {
            int current = available.get();
            // With 2 permits and both available, a release throws instead of making 3.
            if (current >= permits) {
                throw new IllegalStateException("The number of released permits cannot be greater than " + permits);
            }
            if (available.compareAndSet(current, current + 1)) {
                return;
            }
        }
    }
}
