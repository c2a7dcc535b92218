/*
 * Runs the host side. start binds the port and accepts connections in a loop, giving each socket
 * its own serve coroutine. A client's first line must be its user. After that, each line is parsed
 * as a message and either stored, when addressed to the host, or forwarded unchanged to the
 * receiving client. Each change to the shared clients list is broadcast to every client as a users
 * line with the host first, and stop closes the listener and all client sockets, which ends those
 * coroutines.
 */
package com.telvoto.socketchat.utils

import com.telvoto.socketchat.model.message.ChatMessage
import com.telvoto.socketchat.model.user.LocalUser
import com.telvoto.socketchat.repository.MessageRepository
import com.telvoto.socketchat.utils.ChatProtocol.writeLine
import java.io.BufferedWriter
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Hosts the chat on TCP [Constants.PORT], all interfaces. Messages to the host are stored, messages
 * between two clients are relayed.
 */
class ServerSocketManager(private val repository: MessageRepository) {
    /**
     * Each client gets one writer, so publishUsers, relaying and send all lock on the same object.
     */
    private class Client(val socket: Socket, val user: LocalUser) {
        val writer: BufferedWriter = socket.getOutputStream().bufferedWriter()
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val clients = CopyOnWriteArrayList<Client>()
    private var serverSocket: ServerSocket? = null
    private var host: LocalUser? = null

    private val _connectedUsers = MutableStateFlow<List<LocalUser>>(emptyList())

    /** The connected clients. */
    val connectedUsers: StateFlow<List<LocalUser>> = _connectedUsers

    fun start(user: LocalUser) {
        // Calling start again while running does nothing, even with a different user.
        if (serverSocket != null) return
        host = user
        // reuseAddress lets a restarted server bind the port again right after stop closed it.
        val server = ServerSocket().apply { reuseAddress = true }
        serverSocket = server
        scope.launch {
            try {
                server.bind(InetSocketAddress(Constants.PORT))
                while (true) {
                    val socket = server.accept()
                    launch { serve(socket) }
                }
            } catch (e: IOException) {
                // Closed by stop(), or the port is taken.
                server.close()
            }
        }
    }

    private suspend fun serve(socket: Socket) {
        var client: Client? = null
        try {
            val reader = socket.getInputStream().bufferedReader()
            // A client that closes before sending its user is never added, so no users line goes
            // out for it.
            client = Client(socket, ChatProtocol.user(JSONObject(reader.readLine() ?: return)))
            clients += client
            publishUsers()
            while (true) {
                val line = reader.readLine() ?: break
                val message = ChatProtocol.receivedMessage(JSONObject(line))
                // The host's uuid is turned into text so it can be compared with the string
                // receiverId.
                if (message.receiverId == host?.uuid.toString()) {
                    repository.addMessage(message)
                } else {
                    // A message for a receiver who is not connected is dropped without notice.
                    clientFor(message)?.writer?.writeLine(line)
                }
            }
        } catch (e: Exception) {
            // A dropped client or a malformed line ends this client's session.
        } finally {
            socket.close()
            // remove returns false when stop has already cleared the list, so no broadcast follows
            // a shutdown.
            if (client != null && clients.remove(client)) publishUsers()
        }
    }

    private fun clientFor(message: ChatMessage) = clients.firstOrNull { it.user.uuid.toString() == message.receiverId }

    @Synchronized
    private fun publishUsers() {
        // Synchronized, so concurrent joins and leaves broadcast one at a time. A failed write to
        // one client does not stop the others.
        _connectedUsers.value = clients.map { it.user }
        val line = ChatProtocol.usersLine(listOfNotNull(host) + _connectedUsers.value)
        clients.forEach { runCatching { it.writer.writeLine(line) } }
    }

    /** Sends a message of the host's to its receiver; false when it is not connected. */
    suspend fun send(message: ChatMessage): Boolean = withContext(Dispatchers.IO) {
        val client = clientFor(message)
        client != null && runCatching { client.writer.writeLine(ChatProtocol.messageLine(message)) }.isSuccess
    }

    fun stop() {
        serverSocket?.close()
        serverSocket = null
        clients.forEach { it.socket.close() }
        clients.clear()
        _connectedUsers.value = emptyList()
    }
}
