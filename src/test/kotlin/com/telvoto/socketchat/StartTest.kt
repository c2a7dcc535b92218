/*
 * Covers the first screens: profile setup for a new user, the stored user on later starts, the
 * home tiles and the double back press that exits. Each launch() starts the app anew over the same
 * storage, so a second launch in one test shows what the first one saved.
 */
package com.telvoto.socketchat

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class StartTest : AppTest() {
    @Test
    fun newUserOpensOnTheUsernameScreen() {
        launch()
        waitForText("Profile setup")
        // With no text typed, Continue is disabled.
        rule.onNodeWithText("Continue").assertIsNotEnabled()
    }

    @Test
    fun continueStoresTheUserAndLaterStartsOpenHome() {
        launch()
        waitForText("Profile setup")
        // A name of spaces only still leaves Continue disabled.
        rule.onNode(hasSetTextAction()).performTextInput("   ")
        rule.onNodeWithText("Continue").assertIsNotEnabled()
        rule.onNode(hasSetTextAction()).performTextReplacement("Ann")
        rule.onNodeWithText("Continue").assertIsEnabled().performClick()
        waitForText("Hello, Ann")
        val user = storedUser()
        assertEquals("Ann", user?.username)

        // The second start must skip setup: home appears and no text field exists.
        launch()
        waitForText("Hello, Ann")
        assertEquals(0, rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size)
        // The second start leaves the stored user unchanged.
        assertEquals(user, storedUser())
    }

    @Test
    fun homeTilesOpenTheirScreens() {
        storeUser("Bob")
        launch()
        // Each tile maps to a text found only on the screen it opens; back returns home before the
        // next tile is tapped.
        mapOf(
            "Connect to Server" to "Enter Server Address:",
            "Host a Server" to "Your Local IP Address:",
            "Settings" to "Chat Bubble Text Size:",
            "About" to "Chat one to one",
            "Donate to developer" to "The app is free",
        ).forEach { (tile, shown) ->
            waitForText(tile)
            rule.onNodeWithText(tile).performClick()
            waitForText(shown, substring = true)
            pressBack()
        }
        waitForText("All Chats")
        rule.onNodeWithText("All Chats").performClick()
        // All Chats leaves the home greeting behind; unlike the other tiles, it is not closed
        // again.
        waitForGone("Hello, Bob")
    }

    @Test
    fun backTwiceFinishesTheApp() {
        storeUser("Bob")
        val scenario = launch()
        waitForText("Hello, Bob")
        // Starting at true makes assertFalse fail if onActivity never sets the value.
        var finishing = true
        pressBack()
        // The first back press only shows a toast and leaves the activity running.
        assertEquals("Press Again to Exit the app!", ShadowToast.getTextOfLatestToast())
        scenario.onActivity { finishing = it.isFinishing }
        assertFalse(finishing)
        pressBack()
        scenario.onActivity { finishing = it.isFinishing }
        // The second back press finishes the activity.
        assertTrue(finishing)
    }
}
