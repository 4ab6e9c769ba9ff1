package com.k.star.demo

import android.app.Application
import com.blankj.utilcode.util.Utils

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Utils.init(this)
    }

    companion object {
        /** The running Application, set in onCreate; Java reads it as App.Companion.getInstance(). */
        lateinit var instance: App
            private set
    }
}
