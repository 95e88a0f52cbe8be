// Stand-in for RxLife's lifecycle scope: disposes one subscription when its owner reaches ON_DESTROY.
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.disposables.Disposable;

/**
 * Lifecycle observers may only be added and removed on the main thread, so calls from other
 * threads are posted there. An owner that is already destroyed disposes at once.
 */
final class LifecycleScope implements Scope, LifecycleEventObserver {

    private final Lifecycle lifecycle;
    private Disposable disposable;

    LifecycleScope(LifecycleOwner owner) {
        this.lifecycle = owner.getLifecycle();
    }

    @Override
    public void onScopeStart(Disposable d) {
        disposable = d;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                    disposable.dispose();
                } else {
                    lifecycle.addObserver(LifecycleScope.this);
                }
            }
        });
    }

    @Override
    public void onScopeEnd() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                lifecycle.removeObserver(LifecycleScope.this);
            }
        });
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            lifecycle.removeObserver(this);
            disposable.dispose();
        }
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
