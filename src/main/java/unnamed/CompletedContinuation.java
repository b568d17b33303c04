package unnamed;

import java.util.concurrent.CancellationException;

public final class CompletedContinuation {
	public final Object result;
	public final CancelHandler cancelHandler;
	public final TriFunction onCancellation;
	public final Object idempotentResume;
	public final Throwable cancelCause;

	public CompletedContinuation(Object result, CancelHandler cancelHandler, TriFunction onCancellation, CancellationException cancelCause, int mask) {
		this(result, (mask & 2) != 0 ? null : cancelHandler, (mask & 4) != 0 ? null : onCancellation, null, (mask & 16) != 0 ? null : cancelCause);
	}

	public static CompletedContinuation copy(CompletedContinuation state, CancelHandler newCancelHandler, CancellationException newCancelCause, int mask) {
		Object result = state.result;
		
		if ((mask & 2) != 0) {
			newCancelHandler = state.cancelHandler;
		}
		
		TriFunction onCancellation = state.onCancellation;
		Object idempotentResume = state.idempotentResume;
		Throwable cancelCause = newCancelCause;
		if ((mask & 16) != 0) {
			cancelCause = state.cancelCause;
		}
		
		return new CompletedContinuation(result, newCancelHandler, onCancellation, idempotentResume, cancelCause);
	}
	
	@Override
	public final boolean equals(Object other) {
		if(this == other)
		{
			return true;
		}
		else if(!(other instanceof CompletedContinuation))
		{
			return false;
		}
		else
		{
			if (!StringUtils.areEqual(result, ((CompletedContinuation) other).result)) {
				return false;
			}
			
			if (!StringUtils.areEqual(cancelHandler, ((CompletedContinuation) other).cancelHandler)) {
				return false;
			}
			
			if (!StringUtils.areEqual(onCancellation, ((CompletedContinuation) other).onCancellation)) {
				return false;
			}
			
			if (!StringUtils.areEqual(idempotentResume, ((CompletedContinuation) other).idempotentResume)) {
				return false;
			}
			
			if (!StringUtils.areEqual(cancelCause, ((CompletedContinuation) other).cancelCause)) {
				return false;
			}
			
			return true;
		}
	}

	@Override
	public final int hashCode() {
		int hash = result == null ? 0 : result.hashCode();
		hash = (cancelHandler == null ? 0 : cancelHandler.hashCode()) + (hash * 31);
		hash = (onCancellation == null ? 0 : onCancellation.hashCode()) + (hash * 31);
		hash = (idempotentResume == null ? 0 : idempotentResume.hashCode()) + (hash * 31);
		hash = (cancelCause == null ? 0 : cancelCause.hashCode()) + (hash * 31);
		return hash;
	}

	@Override
	public final String toString() {
		return "CompletedContinuation(result=" + result + ", cancelHandler=" + cancelHandler + ", onCancellation=" + onCancellation + ", idempotentResume=" + idempotentResume + ", cancelCause=" + cancelCause + ")";
	}
	
	public CompletedContinuation(Object result, CancelHandler cancelHandler, TriFunction onCancellation, Object idempotentResume, Throwable cancelCause) {
		this.result = result;
		this.cancelHandler = cancelHandler;
		this.onCancellation = onCancellation;
		this.idempotentResume = idempotentResume;
		this.cancelCause = cancelCause;
	}
}
