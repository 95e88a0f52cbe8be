// Stand-in for RxLife's ObservableLife: subscribes an Observer whose subscription its scope can end.
package com.rxjava.rxlife;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Once the scope disposes the subscription, the observer gets no further callbacks.
 */
public final class ObservableLife<T> {

    private final Observable<T> upstream;
    private final Scope scope;
    private final boolean onMain;

    ObservableLife(Observable<T> upstream, Scope scope, boolean onMain) {
        this.upstream = upstream;
        this.scope = scope;
        this.onMain = onMain;
    }

    public void subscribe(Observer<? super T> observer) {
        Observable<T> source = onMain ? upstream.observeOn(AndroidSchedulers.mainThread()) : upstream;
        source.subscribe(new LifeObserver<T>(observer, scope));
    }

    private static final class LifeObserver<T> implements Observer<T>, Disposable {

        private final Observer<? super T> downstream;
        private final Scope scope;
        private final AtomicBoolean done = new AtomicBoolean();
        private Disposable upstream;

        LifeObserver(Observer<? super T> downstream, Scope scope) {
            this.downstream = downstream;
            this.scope = scope;
        }

        @Override
        public void onSubscribe(Disposable d) {
            upstream = d;
            scope.onScopeStart(this);
            downstream.onSubscribe(this);
        }

        @Override
        public void onNext(T t) {
            if (!done.get()) {
                downstream.onNext(t);
            }
        }

        @Override
        public void onError(Throwable e) {
            // An error that arrives after dispose or completion is dropped silently here, unlike
            // RxLife, which hands such a late error to RxJavaPlugins.onError.
            if (done.compareAndSet(false, true)) {
                scope.onScopeEnd();
                downstream.onError(e);
            }
        }

        @Override
        public void onComplete() {
            if (done.compareAndSet(false, true)) {
                scope.onScopeEnd();
                downstream.onComplete();
            }
        }

        @Override
        public void dispose() {
            if (done.compareAndSet(false, true)) {
                upstream.dispose();
                scope.onScopeEnd();
            }
        }

        @Override
        public boolean isDisposed() {
            return done.get();
        }
    }
}
