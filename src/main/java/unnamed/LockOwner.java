package unnamed;

/** Marks the owner that holds a CoroutineMutex. */
public interface LockOwner {
}
