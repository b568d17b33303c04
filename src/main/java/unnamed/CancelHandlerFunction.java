package unnamed;

import kotlin.Unit;

public final class CancelHandlerFunction implements TriFunction {
	public final int kind;
	public final Object target;

	public CancelHandlerFunction(int kind, Object target)
	{
		this.kind = kind;
		this.target = target;
	}

	public CancelHandlerFunction(CoroutineMutex handler, LockOwner owner)
	{
		this.kind = 1;
		this.target = handler;
	}

	@Override
	public final Object invoke(Object cause, Object value, Object context) {
		Object target = this.target;
		switch(kind)
		{
			case 0: {
				CancellationTarget cancellable = (CancellationTarget) target;
				cancellable.cancel((Throwable) cause);
				return Unit.INSTANCE;
			}
			case 1: {
				// release the mutex held by the cancelled waiter
				CoroutineMutex mutex = (CoroutineMutex) target;
				CoroutineMutex.OWNER.set(mutex, null);
				mutex.unlock(null);
				return Unit.INSTANCE;
			}
			default: {
				CoroutineSemaphore semaphore = (CoroutineSemaphore) target;
				semaphore.release();
				return Unit.INSTANCE;
			}
		}
	}
}
