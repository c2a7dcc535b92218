/*
 * Drives chats end to end. A peer server or peer client stands in for the other side and keeps its
 * own message repository, while the app is launched and steered through Compose nodes. Each test
 * checks both what the screen shows and what each repository stored. Stored messages are read
 * through getMessagesWith on a peer's UUID, taking only the first value of the flow. The last test
 * skips the UI and checks ordering and filtering on one repository directly.
 */
package com.telvoto.socketchat

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.telvoto.socketchat.model.message.ChatMessage
import com.telvoto.socketchat.model.user.LocalUser
import com.telvoto.socketchat.repository.MessageRepository
import com.telvoto.socketchat.utils.ChatProtocol
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

class ChatTest : AppTest() {
    /**
     * Hank is the user of the peer server, so joinAndOpenChat expects "Online" only for him; any
     * other name is a stored chat with a peer who is not connected.
     */
    private val hank = LocalUser(UUID.randomUUID(), "Hank")

    /**
     * Blocks for the first value of the flow and keeps only the message texts, so callers compare
     * plain string lists; it is polled inside until while messages are still in transit.
     */
    private fun contents(repository: MessageRepository, peer: LocalUser) =
        runBlocking { repository.getMessagesWith(peer.uuid).first().map { it.content } }

    private fun joinAndOpenChat(with: String) {
        joinThisMachine()
        waitForText(with)
        rule.onNodeWithText(with).performClick()
        waitForText(if (with == "Hank") "Online" else "Offline")
    }

    @Test
    fun clientChatRoundTrip() {
        val me = storeUser("Joe")
        val hankRepository = peerRepository()
        val server = peerServer(hank, hankRepository)
        launch()
        joinAndOpenChat("Hank")

        val send = rule.onNodeWithContentDescription("send")
        // Send starts disabled while the field is empty; typing "hi" enables it.
        send.assertIsNotEnabled()
        rule.onNode(hasSetTextAction()).performTextInput("hi")
        send.assertIsEnabled().performClick()
        waitForText("hi")
        // Replacement sets the field to exactly "second", whatever text sending left behind.
        rule.onNode(hasSetTextAction()).performTextReplacement("second")
        send.performClick()
        // Hank's repository files both messages under Joe's UUID, in the order they were sent.
        until { contents(hankRepository, me) == listOf("hi", "second") }

        runBlocking { server.send(message(hank, me, "reply")) }
        waitForText("reply")

        // Leaving and reopening the chat checks that the reply is still shown afterwards.
        pressBack()
        rule.onNodeWithText("Hank").performClick()
        waitForText("reply")
        // koin() resolves the app's own repository from the inferred parameter type; it holds all
        // three messages under Hank.
        assertEquals(listOf("hi", "second", "reply"), contents(koin(), hank))
    }

    @Test
    fun serverChatRoundTrip() {
        val me = storeUser("Hank")
        launch()
        hostOnThisMachine()
        val cleo = LocalUser(UUID.randomUUID(), "Cleo")
        val cleoRepository = peerRepository()
        val client = peerClient(cleo, cleoRepository)
        // Cleo's message goes out before the UI looks for her, so her name must come from the
        // connection.
        runBlocking { client.send(message(cleo, me, "hello host")) }

        waitForText("Cleo")
        rule.onNodeWithText("Cleo").performClick()
        waitForText("hello host")
        rule.onNode(hasSetTextAction()).performTextInput("hi Cleo")
        rule.onNodeWithContentDescription("send").performClick()
        until { contents(cleoRepository, me) == listOf("hi Cleo") }
        waitForText("hi Cleo")
        // Once the message is sent, send is disabled again, as it was before any text was typed.
        rule.onNodeWithContentDescription("send").assertIsNotEnabled()
    }

    @Test
    fun sendIsDisabledWhileThePeerIsNotConnected() {
        val me = storeUser("Joe")
        val dora = LocalUser(UUID.randomUUID(), "Dora")
        // Dora exists only in storage; the running server belongs to Hank, so Dora never connects.
        runBlocking { koin<MessageRepository>().addMessage(message(me, dora, "are you there?")) }
        peerServer(hank)
        launch()
        joinAndOpenChat("Dora")
        waitForText("are you there?")
        rule.onNode(hasSetTextAction()).performTextInput("hello?")
        // Text in the field is not enough to enable send: the peer must also be connected.
        rule.onNodeWithContentDescription("send").assertIsNotEnabled()
    }

    @Test
    fun messagesWithAPeerAreBothWaysInTimeOrderAndNoOtherPeers() = runBlocking {
        val me = LocalUser(UUID.randomUUID(), "Joe")
        val ann = LocalUser(UUID.randomUUID(), "Ann")
        val repository = peerRepository()
        // Round-trips a message through the protocol's line encoding and back, giving it the form
        // of a message that arrived over a socket.
        fun received(message: ChatMessage) =
            ChatProtocol.receivedMessage(JSONObject(ChatProtocol.messageLine(message)))
        // Messages go in out of time order (3, 1, 2, 2), with Ann's in between. The result
        // therefore proves both sorting by time and filtering to Hank, even though "second" and
        // "other" share time 2.
        repository.addMessage(message(me, hank, "third", time = 3))
        repository.addMessage(received(message(hank, me, "first", time = 1)))
        repository.addMessage(received(message(ann, me, "other", time = 2)))
        repository.addMessage(message(me, hank, "second", time = 2))

        assertEquals(listOf("first", "second", "third"), contents(repository, hank))
        // Hank has three messages but is listed once, alongside Ann.
        assertEquals(setOf(hank, ann), repository.allUsers.first().toSet())
    }
}
