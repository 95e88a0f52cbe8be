// Stand-in for RxLife's Scope: receives each subscription's Disposable while it runs.
package com.rxjava.rxlife;

import io.reactivex.disposables.Disposable;

public interface Scope {

    void onScopeStart(Disposable d);

    void onScopeEnd();
}
