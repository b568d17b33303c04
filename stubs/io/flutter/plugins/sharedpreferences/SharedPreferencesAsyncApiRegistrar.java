/*
 * Stand-in for the shared_preferences plugin's async API (outside code). getStringList is a
 * suspend function: a first call reads the list on a background executor and suspends; the
 * read resumes its GetStringListContinuation, which calls again to collect the value.
 */
package io.flutter.plugins.sharedpreferences;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import unnamed.GetStringListContinuation;

public final class SharedPreferencesAsyncApiRegistrar {
    private final Map<String, List<String>> values;
    private final Executor executor;

    public SharedPreferencesAsyncApiRegistrar(Map<String, List<String>> values, Executor executor) {
        this.values = values;
        this.executor = executor;
    }

    public Object getStringList(String key, Object options, Continuation continuation) {
        if (continuation instanceof GetStringListContinuation) {
            GetStringListContinuation frame = (GetStringListContinuation) continuation;
            if ((frame.label & Integer.MIN_VALUE) != 0) {
                frame.label -= Integer.MIN_VALUE;
                ResultKt.throwOnFailure(frame.result);
                return frame.result;
            }
        }
        GetStringListContinuation frame = new GetStringListContinuation(this, continuation);
        executor.execute(() -> frame.resumeWith(values.get(key)));
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
