/*
 * Wraps a non-null value in an atomic reference; dispose swaps in null exactly once and passes the
 * old value to onDispose, so null means disposed.
 */
package disposables;

import java.util.Objects;

import java.util.concurrent.atomic.AtomicReference;

abstract class ReferenceDisposable<T> extends AtomicReference<T> implements Disposable {

    protected abstract void onDispose(T t);

    ReferenceDisposable(T value) {
        super(Objects.requireNonNull(value, "value is null"));
    }

    public final boolean isDisposed() {
        return get() == null;
    }

    @Override // disposables.Disposable
    public final void dispose() {
        T andSet;
        if (get() == null || (andSet = getAndSet(null)) == null) {
            return;
        }
        onDispose(andSet);
    }
}
