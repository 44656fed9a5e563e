package com.bradetro.hoantran.itro_host.manager

import android.content.Context
import android.content.res.Configuration

import com.bradetro.hoantran.itro_host.Key
import com.bradetro.hoantran.itro_host.util.MultiLanguageUtil

import java.util.Locale

/**
 * Keeps the language the user chose ("vi" or "en") and applies it to contexts. The choice lives in
 * the "LANGUAGE" preferences file, which logging out does not clear.
 */
object LocaleManager {
    private const val DEFAULT_LANGUAGE = "vi"

    fun getLanguage(context: Context): String {
        return MultiLanguageUtil.getString(context, Key.LANGUAGE, DEFAULT_LANGUAGE)
    }

    /**
     * Applies the stored language to the context's resources and returns the context; used from
     * attachBaseContext.
     */
    fun setLocale(base: Context): Context {
        return updateResources(base, getLanguage(base))
    }

    /**
     * Stores the language and applies it at once to the given context and the application.
     */
    fun setNewLocale(context: Context, language: String): Context {
        MultiLanguageUtil.saveString(context, Key.LANGUAGE, language)
        App.instance?.let { updateResources(it, language) }
        return updateResources(context, language)
    }

    private fun updateResources(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val res = context.resources
        val config = Configuration(res.configuration)
        config.setLocale(locale)
        // The context's own resources are updated in place, so screens already built pick up
        // the change too.
        @Suppress("DEPRECATION")
        res.updateConfiguration(config, res.displayMetrics)
        return context
    }
}
