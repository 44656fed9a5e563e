package com.bradetro.hoantran.itro_host.manager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import java.lang.ref.WeakReference

/**
 * The application object. It keeps itself as a process-wide instance so code without a context
 * (view models, adapters, the token authenticator) can reach resources and preferences, and counts
 * resumed activities so background work can tell whether a screen is showing.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Applies the chosen language to the application's own resources, which code without a
        // screen reads through applicationContext().
        LocaleManager.setLocale(this)
        registerActivityLifecycleCallbacks(VisibilityCallbacks)
    }

    /**
     * Counts resumed activities; one resumed activity is enough for the app to be visible.
     */
    private object VisibilityCallbacks : ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            resumedCount++
        }

        override fun onActivityPaused(activity: Activity) {
            if (resumedCount > 0) resumedCount--
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        var instance: App? = null
            private set

        private var resumedCount = 0
        private var currentContext: WeakReference<Context>? = null

        fun applicationContext(): Context {
            return instance!!
        }

        /**
         * Remembers the screen that is being set up; it is held weakly so a finished activity is
         * not kept alive.
         */
        fun setCurrentContext(context: Context) {
            currentContext = WeakReference(context)
        }

        fun isActivityVisible(): Boolean {
            return resumedCount > 0
        }
    }
}
