/*
 * Starts the real launcher activity under Robolectric with native graphics, then waits for Compose
 * to show any text. It prints every text node and tries to draw the window into a PNG. The empty
 * compose rule attaches to whatever activity ActivityScenario launches, so the rule does not start
 * the activity itself. Koin is stopped after the run so it can be started again in the same
 * process.
 */
package com.telvoto.socketchat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (not part of the test run): launches the app under Robolectric
 * through the manifest's launcher intent, prints the texts of the first screen and saves a
 * screenshot of it to target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * An empty compose rule has no activity of its own and works on the one launched below.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // single() fails unless exactly one activity in this package answers the launcher intent.
        val activity = context.packageManager.queryIntentActivities(launcher, 0).single().activityInfo
        // Setting the class name makes the query intent explicit, so ActivityScenario launches
        // exactly that activity.
        val intent = launcher.setClassName(activity.packageName, activity.name)
        ActivityScenario.launch<Activity>(intent).use { scenario ->
            val hasText = SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)
            // Waits up to ten seconds for the first node with text, which means the first screen
            // has composed.
            rule.waitUntil(10_000) { rule.onAllNodes(hasText).fetchSemanticsNodes().isNotEmpty() }
            rule.waitForIdle()
            println("First screen:")
            // The unmerged tree is read so that texts merged into a parent node are each printed
            // on their own line.
            rule.onAllNodes(hasText, useUnmergedTree = true).fetchSemanticsNodes()
                .flatMap { it.config[SemanticsProperties.Text] }
                .forEach { println("  ${it.text}") }
            scenario.onActivity { activity ->
                runCatching {
                    val view = activity.window.decorView
                    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                    view.draw(Canvas(bitmap))
                    // The screenshotDir system property overrides the default folder.
                    val file = File(System.getProperty("screenshotDir") ?: "target/screenshots", "start.png")
                    file.parentFile?.mkdirs()
                    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    println("Screenshot: $file")
                }.onFailure { println("No screenshot: native graphics is not available here ($it)") }
            }
        }
    }
}
