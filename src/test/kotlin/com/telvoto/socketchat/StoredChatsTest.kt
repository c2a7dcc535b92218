/*
 * Opens a stored chat from All Chats and deletes it, checking that only that peer's messages are
 * shown and removed. Messages go straight into the app's repository before launch. Ann has one
 * message in each direction, and Bob has a single received one.
 */
package com.telvoto.socketchat

import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.telvoto.socketchat.model.message.ChatMessage
import com.telvoto.socketchat.model.user.LocalUser
import com.telvoto.socketchat.repository.MessageRepository
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StoredChatsTest : AppTest() {
    @Test
    fun storedConversationOpensAndDeletesAlone() {
        val me = storeUser("Joe")
        val ann = LocalUser(UUID.randomUUID(), "Ann")
        val bob = LocalUser(UUID.randomUUID(), "Bob")
        val repository = koin<MessageRepository>()
        runBlocking {
            // Received messages name their sender as the room.
            repository.addMessage(message(ann, me, "from Ann", 1, room = ann))
            repository.addMessage(message(me, ann, "to Ann", 2))
            repository.addMessage(message(bob, me, "from Bob", 3, room = bob))
        }
        launch()
        waitForText("All Chats")
        rule.onNodeWithText("All Chats").performClick()
        waitForText("Bob")
        waitForText("Ann")
        rule.onNodeWithText("Ann").performClick()

        waitForText("to Ann")
        // Bob's message must not appear in Ann's chat.
        rule.onNodeWithText("from Bob").assertDoesNotExist()
        assertTrue(
            rule.onNodeWithText("from Ann").getBoundsInRoot().left < rule.onNodeWithText("to Ann").getBoundsInRoot().left
        )

        // onNode needs exactly one clickable node; here that node opens the Delete Session dialog.
        rule.onNode(hasClickAction()).performClick()
        // Cancel closes the dialog and keeps the chat.
        rule.onNodeWithText("Cancel").performClick()
        waitForGone("Delete Session")
        rule.onNodeWithText("from Ann").assertExists()
        rule.onNode(hasClickAction()).performClick()
        rule.onNodeWithText("Delete").performClick()

        waitForText("Bob")
        // After deleting, Ann's chat leaves the list while Bob's stays; the repository checks
        // below confirm both.
        waitForGone("Ann")
        runBlocking {
            assertEquals(emptyList<ChatMessage>(), repository.getMessagesWith(ann.uuid).first())
            assertEquals(listOf("from Bob"), repository.getMessagesWith(bob.uuid).first().map { it.content })
        }
    }
}
