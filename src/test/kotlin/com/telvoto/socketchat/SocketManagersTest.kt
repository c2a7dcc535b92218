/*
 * Exercises the socket managers directly, without the UI. A peer server and peer clients run on
 * the loopback, and the tests cover user-list broadcasts, relaying and storing messages, and a
 * client with no server. Lists and stored messages arrive asynchronously, so most checks poll with
 * until before asserting.
 */
package com.telvoto.socketchat

import com.telvoto.socketchat.model.user.LocalUser
import com.telvoto.socketchat.utils.ClientSocketManager
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SocketManagersTest : AppTest() {
    private val host = LocalUser(UUID.randomUUID(), "Hank")
    private val ann = LocalUser(UUID.randomUUID(), "Ann")
    private val bob = LocalUser(UUID.randomUUID(), "Bob")

    @Test
    fun everyClientGetsTheUserListOnJoinAndLeave() {
        val server = peerServer(host)
        val annClient = peerClient(ann)
        val bobClient = peerClient(bob)
        // The server lists only its clients, in join order, while each client's list starts with
        // the host.
        until { server.connectedUsers.value == listOf(ann, bob) && annClient.connectedUsers.value == listOf(host, ann, bob) }
        assertEquals(listOf(host, ann, bob), bobClient.connectedUsers.value)

        bobClient.disconnect()
        // A client's own list clears at once on disconnect, without waiting for the server.
        assertTrue(bobClient.connectedUsers.value.isEmpty())
        until { server.connectedUsers.value == listOf(ann) && annClient.connectedUsers.value == listOf(host, ann) }

        server.stop()
        // Stopping the server clears its own list at once; Ann's list empties only after the
        // closed connection reaches her.
        assertTrue(server.connectedUsers.value.isEmpty())
        until { annClient.connectedUsers.value.isEmpty() }
    }

    @Test
    fun serverRelaysBetweenClientsAndStoresWhatIsForTheHost() = runBlocking {
        val hostRepository = peerRepository()
        val bobRepository = peerRepository()
        peerServer(host, hostRepository)
        val annClient = peerClient(ann)
        peerClient(bob, bobRepository)

        // send returns true here. Bob's message must be relayed to him, while the host stores the
        // one addressed to it.
        assertTrue(annClient.send(message(ann, bob, "hi Bob")))
        assertTrue(annClient.send(message(ann, host, "hi Hank")))
        until { runBlocking { hostRepository.getMessagesWith(ann.uuid).first().isNotEmpty() } }
        until { runBlocking { bobRepository.getMessagesWith(ann.uuid).first().isNotEmpty() } }

        assertEquals(listOf("hi Bob"), bobRepository.getMessagesWith(ann.uuid).first().map { it.content })
        assertEquals(listOf("hi Hank"), hostRepository.getMessagesWith(ann.uuid).first().map { it.content })
        // Ann is the only user the host knows: it stored her message, and Bob sent nothing to the
        // host.
        assertEquals(listOf(ann), hostRepository.allUsers.first())
    }

    @Test
    fun joiningNoServerLeavesTheListEmpty() = runBlocking {
        val client = ClientSocketManager(peerRepository())
        // No server listens on the loopback in this test, so the connect attempt fails.
        client.connect("127.0.0.1", ann)
        // Gives the failed attempt time to settle before checking that nothing changed.
        Thread.sleep(500)
        assertTrue(client.connectedUsers.value.isEmpty())
        // With no connection, send reports false.
        assertFalse(client.send(message(ann, host, "lost")))
    }
}
