// Stand-in for RxLife's RxLife: converters that end an Observable subscription with a lifecycle or scope.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.ObservableConverter;

/**
 * Used as observable.as(RxLife.as(owner or scope)).subscribe(observer). asOnMain also moves the
 * callbacks to the main thread.
 */
public final class RxLife {

    private RxLife() {
    }

    public static <T> ObservableConverter<T, ObservableLife<T>> as(LifecycleOwner owner) {
        return converter(new LifecycleScope(owner), false);
    }

    public static <T> ObservableConverter<T, ObservableLife<T>> as(Scope scope) {
        return converter(scope, false);
    }

    public static <T> ObservableConverter<T, ObservableLife<T>> asOnMain(LifecycleOwner owner) {
        return converter(new LifecycleScope(owner), true);
    }

    public static <T> ObservableConverter<T, ObservableLife<T>> asOnMain(Scope scope) {
        return converter(scope, true);
    }

    private static <T> ObservableConverter<T, ObservableLife<T>> converter(final Scope scope, final boolean onMain) {
        return new ObservableConverter<T, ObservableLife<T>>() {
            @Override
            public ObservableLife<T> apply(Observable<T> upstream) {
                return new ObservableLife<>(upstream, scope, onMain);
            }
        };
    }
}
