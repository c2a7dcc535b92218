/*
 * Runs at most one client connection at a time on its own IO scope. connect drops any earlier
 * session, opens the socket, sends the user line, then reads lines until the server closes.
 * "users" lines replace connectedUsers and "message" lines go into the repository. send writes
 * through the writer that the reading coroutine stored. socket and writer are shared across
 * threads, and disconnect resets both and empties the user list.
 */
package com.telvoto.socketchat.utils

import com.telvoto.socketchat.model.message.ChatMessage
import com.telvoto.socketchat.model.user.LocalUser
import com.telvoto.socketchat.repository.MessageRepository
import com.telvoto.socketchat.utils.ChatProtocol.writeLine
import java.io.BufferedWriter
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Connects to a server on [Constants.PORT], keeps the server's user list and stores the messages
 * it receives.
 */
class ClientSocketManager(private val repository: MessageRepository) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var socket: Socket? = null
    private var writer: BufferedWriter? = null

    private val _connectedUsers = MutableStateFlow<List<LocalUser>>(emptyList())

    /** The server's users, host included, as it last sent them. */
    val connectedUsers: StateFlow<List<LocalUser>> = _connectedUsers

    fun connect(address: String, user: LocalUser) {
        // Closing the old socket makes its reading loop fail. Its finally block then finds a
        // different socket in the field and leaves the new session alone.
        disconnect()
        val socket = Socket()
        this.socket = socket
        scope.launch {
            try {
                // The connection attempt gives up after 5000 ms if the server does not answer.
                socket.connect(InetSocketAddress(address, Constants.PORT), 5000)
                val writer = socket.getOutputStream().bufferedWriter()
                this@ClientSocketManager.writer = writer
                writer.writeLine(ChatProtocol.userLine(user))
                val reader = socket.getInputStream().bufferedReader()
                while (true) {
                    val json = JSONObject(reader.readLine() ?: break)
                    // Lines of any other type, including "user", are ignored.
                    when (json.getString("type")) {
                        ChatProtocol.USERS -> _connectedUsers.value = ChatProtocol.users(json)
                        ChatProtocol.MESSAGE -> repository.addMessage(ChatProtocol.receivedMessage(json))
                    }
                }
            } catch (e: Exception) {
                // An unreachable server, a dropped connection or a malformed line ends the session.
            } finally {
                synchronized(this@ClientSocketManager) {
                    // The identity check stops an ended session from tearing down a newer
                    // connection. The lock orders this check with disconnect, which is
                    // synchronized on the same object.
                    if (this@ClientSocketManager.socket === socket) disconnect()
                }
            }
        }
    }

    /** Sends a message to the server; false when not connected. */
    suspend fun send(message: ChatMessage): Boolean = withContext(Dispatchers.IO) {
        val writer = writer
        writer != null && runCatching { writer.writeLine(ChatProtocol.messageLine(message)) }.isSuccess
    }

    @Synchronized
    fun disconnect() {
        socket?.close()
        socket = null
        writer = null
        _connectedUsers.value = emptyList()
    }
}
