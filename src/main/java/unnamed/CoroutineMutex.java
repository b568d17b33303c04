/*
 * A mutual-exclusion lock that records its owner; unlock by another owner, or of a lock not held,
 * is refused.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Locking sets the flag and then the owner; unlocking clears the owner and then the flag.
 */
public final class CoroutineMutex {
    public static final AtomicReferenceFieldUpdater<CoroutineMutex, Object> OWNER =
            AtomicReferenceFieldUpdater.newUpdater(CoroutineMutex.class, Object.class, "owner");
    /**
     * Recorded as the owner when tryLock gets null, so a held lock never has a null owner.
     */
    private static final Object NO_OWNER = new Object();

    public volatile Object owner;
    private final AtomicBoolean locked = new AtomicBoolean();

    public boolean tryLock(Object lockOwner) {
        // Only one caller wins the compare-and-set; the others get false at once instead of
        // waiting.
        if (!locked.compareAndSet(false, true)) {
            return false;
        }
        OWNER.set(this, lockOwner != null ? lockOwner : NO_OWNER);
        return true;
    }

    public boolean isLocked() {
        return locked.get();
    }

    public void unlock(Object lockOwner) {
        Object current = OWNER.get(this);
        // A null lockOwner skips the owner check and unlocks whoever holds the lock.
        if (lockOwner != null && current != lockOwner) {
            throw new IllegalStateException("This mutex is locked by " + current + ", but " + lockOwner + " is expected");
        }
        OWNER.set(this, null);
        // If the lock was not held this throws; the owner has been set to null either way.
        if (!locked.compareAndSet(true, false)) {
            throw new IllegalStateException("This mutex is not locked");
        }
    }
}
