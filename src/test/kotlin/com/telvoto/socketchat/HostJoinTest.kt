/*
 * Covers hosting and joining from the app's screens. On the host side, a server is started through
 * the UI and a peer client joins. On the join side, the app connects to a peer server on the
 * loopback address. Both sides check the peer list, the connected count and how leaving tears the
 * connection down. Peer managers expose connectedUsers as a state value, which the tests poll. Two
 * shared helpers store twelve chats and open the last one, testing a long list on both sides.
 */
package com.telvoto.socketchat

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.telvoto.socketchat.model.user.LocalUser
import com.telvoto.socketchat.repository.MessageRepository
import com.telvoto.socketchat.utils.Constants
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Test

class HostJoinTest : AppTest() {
    /** Stores a chat with each of twelve peers; the last one listed has a slash in its name. */
    private fun storeManyPeers(me: LocalUser): String = runBlocking {
        // UUIDs are built from the loop number, so they are distinct and stable. Names run from
        // "AC/DC 10" to "AC/DC 21", and the last one is returned. One message per peer is enough
        // to list it as a stored chat.
        val peers = (10..21).map { LocalUser(UUID(0, it.toLong()), "AC/DC $it") }
        peers.forEach { koin<MessageRepository>().addMessage(message(me, it, "hi")) }
        peers.last().username
    }

    /** The last user of a long list is tapped above the bottom bar and opens its chat. */
    private fun lastUserOpensItsChat(last: String) {
        // "AC/DC 10" is the first peer, so its appearance means the list has loaded.
        waitForText("AC/DC 10")
        // The last name stays off screen until the scrollable list is scrolled to it.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(last))
        rule.onNodeWithText(last).performClick()
        // Stored peers are not connected, so the opened chat shows "Offline"; the name still being
        // present confirms it is that peer's chat.
        waitForText("Offline")
        rule.onNodeWithText(last).assertExists()
    }

    @Test
    fun hostListsJoiningClientsAndStoredChatsUntilBackTwice() {
        val me = storeUser("Hank")
        val dora = LocalUser(UUID.randomUUID(), "Dora")
        // Dora exists only as a stored chat, yet she must be listed next to the live client.
        runBlocking { koin<MessageRepository>().addMessage(message(dora, me, "old", 1, room = dora)) }
        launch()
        waitForText("Host a Server")
        rule.onNodeWithText("Host a Server").performClick()
        // The host screen shows the address computed by Constants.getLocalIPAddress; waiting for
        // it means the screen is ready before Start Server is tapped.
        waitForText(Constants.getLocalIPAddress(context))
        rule.onNodeWithText("Start Server").performClick()

        val client = peerClient(LocalUser(UUID.randomUUID(), "Cleo"))
        waitForText("Cleo")
        waitForText("Dora")
        // Only Cleo is live; Dora is listed but not connected, so "Connected" appears exactly
        // once.
        waitForCount("Connected", 1)
        // The client's list includes the host's user, which the server sends to it.
        until { me in client.connectedUsers.value }

        // Two back presses return to the home greeting. The client's list then emptying shows that
        // leaving also closed the server.
        pressBack()
        pressBack()
        waitForText("Hello, Hank")
        until { client.connectedUsers.value.isEmpty() }
    }

    @Test
    fun hostOpensTheLastChatOfALongList() {
        val last = storeManyPeers(storeUser("Hank"))
        launch()
        hostOnThisMachine()
        lastUserOpensItsChat(last)
    }

    @Test
    fun joinListsTheHostAndDisconnectLeaves() {
        val me = storeUser("Joe")
        val server = peerServer(LocalUser(UUID.randomUUID(), "Hank"))
        launch()
        waitForText("Connect to Server")
        rule.onNodeWithText("Connect to Server").performClick()
        waitForText("Join Server")
        // Join stays disabled until an address is typed.
        rule.onNodeWithText("Join Server").assertIsNotEnabled()
        rule.onNode(hasSetTextAction()).performTextInput("127.0.0.1")
        rule.onNodeWithText("Join Server").assertIsEnabled().performClick()

        waitForText("Hank")
        waitForCount("Connected", 1)
        // The server's list holds only its clients, here just Joe.
        until { server.connectedUsers.value == listOf(me) }

        // Disconnecting returns home and drops Joe from the server's list.
        rule.onNodeWithContentDescription("Disconnect").performClick()
        waitForText("Hello, Joe")
        until { server.connectedUsers.value.isEmpty() }
    }

    @Test
    fun clientOpensTheLastChatOfALongList() {
        val last = storeManyPeers(storeUser("Joe"))
        peerServer(LocalUser(UUID.randomUUID(), "Hank"))
        launch()
        joinThisMachine()
        lastUserOpensItsChat(last)
    }
}
