/*
 * Shared no-op Function0: invoke does nothing and returns Unit, and the static INSTANCE created at
 * class load can be reused.
 */
package app.animation;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class EmptyAction extends Lambda<Unit> implements Function0<Unit> {
    public static final EmptyAction INSTANCE;

    public EmptyAction() {
        // Arity 0 matches the zero parameters of Function0.
        super(0);
    }

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }

    static {
        EmptyAction emptyAction = new EmptyAction();

        INSTANCE = emptyAction;
    }
}
