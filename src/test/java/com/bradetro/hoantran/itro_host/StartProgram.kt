package com.bradetro.hoantran.itro_host

import com.bradetro.hoantran.itro_host.ui_v2.login.SplashActivity
import com.bradetro.hoantran.itro_host.ui_v2.login.SplashResidentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command of the README (not a test: surefire runs it only when asked by name). Each surefire run is one
 * program; this starts it at its launcher against the backend replacement, lets its timers run, prints the texts of
 * the screen it reaches and saves a screenshot of it to target/start/<package>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {
    @Test
    fun start() {
        Programs.begin()
        val program = Programs.app.packageName
        val launcher = if (program == Const.RESIDENT_PACKAGE_NAME) SplashResidentActivity::class.java else SplashActivity::class.java
        val screen = Programs.start(launcher)
        val shot = File("target/start/$program.png")
        Programs.screenshot(screen, shot)
        println("== $program: ${launcher.simpleName} -> ${screen.javaClass.simpleName} (screenshot $shot)")
        Programs.texts(screen.window.decorView).forEach { println("   $it") }
    }
}
