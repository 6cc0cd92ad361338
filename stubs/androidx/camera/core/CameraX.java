// Stand-in for CameraX's early androidx.camera.core API: binds use cases to a lifecycle. There is
// no camera behind it: a bound Preview is handed a SurfaceTexture of the target size, and a bound
// ImageCapture writes a still frame (see ImageCapture). Use cases are unbound when their owner's
// lifecycle is destroyed. Must be called on the main thread, like the lifecycle it observes.
package androidx.camera.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class CameraX {

    public enum LensFacing {
        FRONT,
        BACK
    }

    private static final Map<UseCase, LifecycleOwner> BOUND = new IdentityHashMap<>();
    private static final Map<LifecycleOwner, LifecycleEventObserver> OBSERVERS =
            new IdentityHashMap<>();

    private CameraX() {
    }

    public static void bindToLifecycle(LifecycleOwner owner, UseCase... useCases) {
        Lifecycle lifecycle = owner.getLifecycle();
        // Nothing is bound to a lifecycle that has already ended.
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        List<UseCase> added = new ArrayList<>();
        synchronized (CameraX.class) {
            for (UseCase useCase : useCases) {
                LifecycleOwner current = BOUND.get(useCase);
                if (current != null && current != owner) {
                    throw new IllegalStateException(
                            "Use case already bound to a different lifecycle.");
                }
                if (current == null) {
                    BOUND.put(useCase, owner);
                    added.add(useCase);
                }
            }
            if (!added.isEmpty() && !OBSERVERS.containsKey(owner)) {
                LifecycleEventObserver observer = (source, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        unbindOwner(source);
                    }
                };
                OBSERVERS.put(owner, observer);
                lifecycle.addObserver(observer);
            }
        }
        for (UseCase useCase : added) {
            useCase.onBind();
        }
    }

    public static void unbindAll() {
        List<UseCase> removed;
        synchronized (CameraX.class) {
            removed = new ArrayList<>(BOUND.keySet());
            BOUND.clear();
            for (Map.Entry<LifecycleOwner, LifecycleEventObserver> entry : OBSERVERS.entrySet()) {
                entry.getKey().getLifecycle().removeObserver(entry.getValue());
            }
            OBSERVERS.clear();
        }
        for (UseCase useCase : removed) {
            useCase.onUnbind();
        }
    }

    static synchronized boolean isBound(UseCase useCase) {
        return BOUND.containsKey(useCase);
    }

    private static void unbindOwner(LifecycleOwner owner) {
        List<UseCase> removed = new ArrayList<>();
        synchronized (CameraX.class) {
            for (Map.Entry<UseCase, LifecycleOwner> entry : BOUND.entrySet()) {
                if (entry.getValue() == owner) {
                    removed.add(entry.getKey());
                }
            }
            for (UseCase useCase : removed) {
                BOUND.remove(useCase);
            }
            LifecycleEventObserver observer = OBSERVERS.remove(owner);
            if (observer != null) {
                owner.getLifecycle().removeObserver(observer);
            }
        }
        for (UseCase useCase : removed) {
            useCase.onUnbind();
        }
    }
}
