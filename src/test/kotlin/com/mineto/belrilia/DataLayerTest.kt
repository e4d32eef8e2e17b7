package com.mineto.belrilia

import androidx.datastore.preferences.core.PreferencesSerializer
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.lifecycle.ViewModelProvider
import app.di2.BaseApplication
import app.di2.SingletonCImpl
import app.export.LicenseViewModel
import app.injection.SubscriptionViewModel
import app.prefs.AppPreferences
import com.mineto.belrilia.ui.SplashActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okio.buffer
import okio.source
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppRunner::class)
class DataLayerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val singleton get() = (app as BaseApplication).generatedComponent() as SingletonCImpl

    @Test
    fun screensGetTheirViewModelsFromTheGraphWithTheOneRepository() {
        val splash = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!) as SplashActivity
        assertTrue(splash.viewModel is LicenseViewModel)

        val subscription = ViewModelProvider(splash)[SubscriptionViewModel::class.java]
        assertSame(singleton.switchingProvider.get(), subscription.dataRepository)
    }

    @Test
    fun aSettingOutlivesTheProcess() = runBlocking {
        val repository = singleton.switchingProvider.get() as AppPreferences
        repository.setPremium(true)
        assertTrue(repository.premiumPref.first())

        // What the next process reads: the DataStore's file.
        val file = app.preferencesDataStoreFile("settings")
        val stored = file.source().buffer().use { PreferencesSerializer.readFrom(it) }
        assertEquals(true, stored[AppPreferences.premiumKey])
    }
}
