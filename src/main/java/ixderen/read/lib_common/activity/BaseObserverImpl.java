package ixderen.read.lib_common.activity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer whose callbacks do nothing, so callers override only the ones they need.
 */
public class BaseObserverImpl<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
