/*
 * Collects disposables and disposes them together. It keeps them in a lazily created hash set and
 * uses a volatile flag for cheap checks outside the lock. add, delete, remove and dispose all read
 * the flag first and read it again under the object's monitor, so no item can slip in after
 * disposal. dispose sets the flag and takes the set under the lock, then disposes each item
 * outside it. Errors are gathered and rethrown after every item has been tried.
 */
package disposables;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.DisposableContainer;

import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.internal.util.ExceptionHelper;
import io.reactivex.rxjava3.internal.util.OpenHashSet;

public final class CompositeDisposable implements Disposable, DisposableContainer {

    OpenHashSet<Disposable> disposables;
    volatile boolean disposed;

    @Override
    public boolean delete(Disposable item) {
        Objects.requireNonNull(item, "Disposable item is null");
        if (this.disposed) {
            return false;
        }
        synchronized (this) {
            if (this.disposed) {
                return false;
            }
            OpenHashSet<Disposable> set = this.disposables;
            if (set != null && set.remove(item)) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean remove(Disposable item) {
        if (delete(item)) {
            item.dispose();
            return true;
        }
        return false;
    }

    @Override
    public boolean add(Disposable item) {
        Objects.requireNonNull(item, "d is null");
        if (!this.disposed) {
            synchronized (this) {
                if (!this.disposed) {
                    OpenHashSet<Disposable> set = this.disposables;
                    if (set == null) {
                        set = new OpenHashSet<>();
                        this.disposables = set;
                    }
                    set.add(item);
                    return true;
                }
            }
        }
        item.dispose();
        return false;
    }

    @Override // disposables.Disposable
    public void dispose() {
        if (this.disposed) {
            return;
        }
        OpenHashSet<Disposable> set;
        synchronized (this) {
            if (this.disposed) {
                return;
            }
            this.disposed = true;
            set = this.disposables;
            this.disposables = null;
        }
        disposeAll(set);
    }

    void disposeAll(OpenHashSet<Disposable> set) {
        if (set == null) {
            return;
        }
        List errors = null;
        // The key array can hold empty slots; instanceof is false for null, so those are skipped.
        for (Object element : set.keys()) {
            if (element instanceof Disposable) {
                try {
                    ((Disposable) element).dispose();
                } catch (Throwable e) {
                    // Fatal errors propagate at once; any other error is kept so the remaining
                    // items still get disposed.
                    Exceptions.throwIfFatal(e);
                    if (errors == null) {
                        errors = new ArrayList();
                    }
                    errors.add(e);
                }
            }
        }
        if (errors != null) {
            // A single error is rethrown through wrapOrThrow, and two or more are combined in a
            // CompositeException.
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow((Throwable) errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    public boolean isDisposed() {
        return this.disposed;
    }
}
