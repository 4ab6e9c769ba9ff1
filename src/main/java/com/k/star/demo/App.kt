/*
 * Initialises app-wide services once per process: it stores the Application for static access,
 * hands it to utilcode's Utils, and starts Bugly only when an id is configured.
 */
package com.k.star.demo

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.tencent.bugly.Bugly

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // instance is assigned first, so code run by the init calls that follow can already read
        // it.
        instance = this
        Utils.init(this)
        // Bugly (crash report and upgrade check) starts only with an app id in bugly_app_id.
        val buglyAppId = getString(R.string.bugly_app_id)
        if (buglyAppId.isNotEmpty()) Bugly.init(this, buglyAppId, false)
    }

    companion object {
        /** The running Application, set in onCreate; Java reads it as App.Companion.getInstance(). */
        lateinit var instance: App
            private set
    }
}
