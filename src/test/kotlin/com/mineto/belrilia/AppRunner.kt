/*
 * Starts each Robolectric test the way a device starts the app, and supplies helpers. beforeTest
 * turns on content-provider installation and clears the cached DataStore and database. launch
 * builds an activity from an intent through to resumed, and waitFor pumps the main looper until a
 * condition holds.
 */
package com.mineto.belrilia

import android.app.Activity
import android.content.Intent
import android.content.pm.Signature
import android.os.Looper
import org.junit.runners.model.FrameworkMethod
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method
import java.time.Duration

/**
 * Robolectric, starting the app as Android does: the manifest's content providers (Firebase's and
 * androidx.startup's initialisers) are installed before Application.onCreate, on a fresh install.
 */
class AppRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        // Enables installing the manifest's providers for this sandbox, before the application is
        // set up.
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        // Each test is a fresh install: the app's DataStore and database, process-wide singletons,
        // are made anew over the new test's files.
        val classes = sandbox.robolectricClassLoader
        // Loaded through the sandbox's class loader, where the test's copies of these classes
        // live; resetting a copy from another loader would change nothing.
        val delegate = classes.loadClass("core.DataStoreKt").getDeclaredField("dataStore\$delegate")
            .apply { isAccessible = true }.get(null)
        // With INSTANCE null, the next dataStore access builds a new store over this test's files.
        delegate.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(delegate, null)
        classes.loadClass("app.data.AppDatabase").getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Runs last, so the application the test starts with finds both singletons unset.
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}

/** Starts [intent]'s activity as Android would, on a package that is signed as an installed one is. */
fun launch(intent: Intent): Activity {
    val app = RuntimeEnvironment.getApplication()
    val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
    // Adds a signature only when the package has none, so code that reads the signatures finds
    // one.
    if (info.signatures == null) info.signatures = arrayOf(Signature("308201"))
    @Suppress("UNCHECKED_CAST")
    val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
    // setup() takes the activity through create, start, postCreate, resume and visible.
    return Robolectric.buildActivity(activityClass, intent).setup().get()
}

/** Runs the main looper until [done], for ten seconds at most. */
fun waitFor(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10000
    // done is checked first, so a condition that is already true returns at once; a timeout
    // returns silently and leaves the failure to the caller's assertion.
    while (!done() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        // The real sleep gives background threads time to finish what the looper waits for.
        Thread.sleep(10)
    }
}

/** The device has OpenGL ES 3.0, as the phones that run AR do (the measure screen needs it). */
fun deviceWithOpenGlEs3() {
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.ActivityManager::class.java))
        .setDeviceConfigurationInfo(android.content.pm.ConfigurationInfo().apply { reqGlEsVersion = 0x30000 })
}
