/*
 * Checks the two settings sliders against their DataStore-backed values. Moving a slider must
 * persist the value and show it again after the screen is reopened. A late write of an older value
 * must not move the slider back. Sliders are found as nodes that accept SetProgress, in screen
 * order: the first is tied to RoundedCornerDataStore and the second to ChatTextSizeDataStore. The
 * last test opens About and Donate from the users list instead of home.
 */
package com.telvoto.socketchat

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.SemanticsMatcher
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class SettingsTest : AppTest() {
    /**
     * Matches every node that accepts SetProgress, which on this screen means the two sliders.
     */
    private val sliders = SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)

    /**
     * Reads each slider's current value from its progress range info, in the order the nodes are
     * found.
     */
    private fun sliderValues() = rule.onAllNodes(sliders).fetchSemanticsNodes()
        .map { it.config[SemanticsProperties.ProgressBarRangeInfo].current }

    private fun openSettings() {
        storeUser("Bob")
        launch()
        waitForText("Settings")
        rule.onNodeWithText("Settings").performClick()
        waitForText("Chat Bubble Text Size:")
    }

    @Test
    fun slidersAreStoredAndKeptAfterReopening() {
        openSettings()
        // The defaults are 0 for the first slider and 9 for the second.
        assertEquals(listOf(0f, 9f), sliderValues())
        // SetProgress hands the lambda a setter; calling it with 20 moves the slider as a drag
        // would.
        rule.onAllNodes(sliders)[0].performSemanticsAction(SemanticsActions.SetProgress) { it(20f) }
        rule.onAllNodes(sliders)[1].performSemanticsAction(SemanticsActions.SetProgress) { it(15f) }
        rule.onNodeWithContentDescription("Back").performClick()

        waitForText("Settings")
        rule.onNodeWithText("Settings").performClick()
        // Waits up to five seconds, because the reopened screen shows the saved values only once
        // it has read them back.
        rule.waitUntil(5000) { sliderValues() == listOf(20f, 15f) }
        runBlocking {
            assertEquals(20f, RoundedCornerDataStore(context).getDp.first())
            assertEquals(15f, ChatTextSizeDataStore(context).getTextSize.first())
        }
    }

    @Test
    fun aLateSaveOfAnEarlierValueLeavesTheSliderWhereItWasMoved() {
        openSettings()
        val store = RoundedCornerDataStore(context)
        rule.onAllNodes(sliders)[0].performSemanticsAction(SemanticsActions.SetProgress) { it(20f) }
        // Waits until 20 has been written, so the stale 10 below lands strictly after it.
        until { runBlocking { store.getDp.first() } == 20f }
        // The save of an earlier step of the same drag, written last.
        runBlocking { store.saveDp(10f) }
        rule.waitForIdle()
        // The first slider keeps 20 even though storage now holds 10, and the second is untouched
        // at 9.
        assertEquals(listOf(20f, 9f), sliderValues())
    }

    @Test
    fun aboutAndDonateOpenFromTheUsersListAndGoBack() {
        storeUser("Bob")
        launch()
        joinThisMachine()
        // Each pair is a button's content description and a text found only on the screen that
        // button opens.
        mapOf("About" to "Chat one to one", "Donate" to "The app is free").forEach { (button, shown) ->
            rule.onNodeWithContentDescription(button).performClick()
            waitForText(shown, substring = true)
            rule.onNodeWithContentDescription("Back").performClick()
            waitForGone(shown)
            // Back must return to the users list, which the Disconnect button identifies.
            rule.onNodeWithContentDescription("Disconnect").assertExists()
        }
    }
}
