/*
 * Base continuation for coroutines with restricted suspension: the constructor accepts a
 * completion only if its context is the shared empty context, and getContext always reports that
 * same empty context whatever the completion carries.
 */
package app.coroutines;

import app.coroutines.context.EmptySuspendContext;
import app.coroutines.context.SuspendContext;
import app.coroutines.context.SuspendContinuation;

public abstract class RestrictedCoroutineImpl
extends BaseContinuation {
    public RestrictedCoroutineImpl(SuspendContinuation completion) {
        super(completion);
        // A null completion skips the check entirely; otherwise the context must be the exact
        // EmptySuspendContext.INSTANCE object, compared by reference, or construction fails with
        // IllegalArgumentException.
        if (completion != null) {
            boolean emptyContext = completion.getContext() == EmptySuspendContext.INSTANCE;
            boolean notEmpty = !emptyContext;
            if (notEmpty) {
                throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext".toString());
            }
            return;
        }
    }

    @Override
    public SuspendContext getContext() {
        return EmptySuspendContext.INSTANCE;
    }
}
