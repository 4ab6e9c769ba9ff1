/*
 * Stand-in for the rxlife library (not served by any registry): what RxLife.asOnMain turns an
 * Observable into; its subscription is disposed when the owner reaches ON_DESTROY.
 */
package com.rxjava.rxlife;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class ObservableLife<T> {
    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        Disposable d = upstream.subscribe(onNext, onError);
        Runnable bind = () -> {
            Lifecycle lifecycle = owner.getLifecycle();
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                d.dispose();
                return;
            }
            lifecycle.addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        d.dispose();
                        lifecycle.removeObserver(this);
                    }
                }
            });
        };
        // Lifecycle observers are added on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) bind.run();
        else AndroidSchedulers.mainThread().scheduleDirect(bind);
        return d;
    }
}
