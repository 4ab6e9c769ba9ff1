/*
 * Stand-in for the rxlife library (not served by any registry): ties a request to a screen's
 * lifecycle. RxAndroid delivers on the main thread; androidx lifecycle tells when the screen dies.
 */
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.ObservableConverter;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class RxLife {
    private RxLife() {}

    /** For Observable.as(...): results arrive on the main thread until the owner is destroyed. */
    public static <T> ObservableConverter<T, ObservableLife<T>> asOnMain(LifecycleOwner owner) {
        return upstream -> new ObservableLife<>(upstream.observeOn(AndroidSchedulers.mainThread()), owner);
    }
}
