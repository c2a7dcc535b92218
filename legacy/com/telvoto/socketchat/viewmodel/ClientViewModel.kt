/*
 * Keeps one chat session in the repository and trades text lines with a server over a TCP socket.
 * The init block creates a session marked current and puts its id in fk, which readMessages and
 * every stored message depend on. onCleared marks that session as no longer current.
 * sendReceiveMessage runs the socket exchange: a caller sets sentMessage, and the loop stores it,
 * writes it as "name-body" and reads one reply; with nothing to send it writes an empty line and
 * reads one reply. Replies that contain a dash are stored as Messages with sender = true.
 */
package com.telvoto.socketchat.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telvoto.socketchat.model.Message
import com.telvoto.socketchat.model.Session
import com.telvoto.socketchat.repository.MessageRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.EOFException
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.InetAddress
import java.net.Socket
import java.net.UnknownHostException
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class ClientViewModel @Inject constructor(
    private val repository: MessageRepository,
) : ViewModel() {
    private var socket: Socket? = null
    private var session: Session? = null
    var receivedMessage: Message? = null
    var sentMessage: Message? = null
    var ipAddress: String? = null
    var fk: UUID? = null

    init {
        // fk stays null until this coroutine has run, so readMessages and any reply parsing need
        // it to have finished first.
        viewModelScope.launch {
            session = Session(currentSession = true)
            fk = session?.sessionId
            repository.addSession(session!!)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // viewModelScope is already cancelled here, so the update runs in a scope of its own.
        CoroutineScope(Dispatchers.IO).launch {
            session?.currentSession = false
            repository.updateSession(session!!)
        }
    }

     fun readMessages(): Flow<List<Message>?> {
        // Emits the stored messages of the session whose id is fk, as the repository's flow.
        return repository.getSessionMessages(fk!!)
    }

    suspend fun sendReceiveMessage() {
        try {
            withContext(Dispatchers.IO) {
                // Opens one socket per call to port 8080 on ipAddress; an unknown host ends the
                // call through the catch below. A socket from an earlier call is closed first.
                socket?.close()
                socket = Socket(InetAddress.getByName(ipAddress), 8080)
            }
            while (true) {
                // Each pass of the outer loop wraps the same socket in a new reader and writer.
                withContext(Dispatchers.IO) {

                    val reader = BufferedReader(InputStreamReader(socket?.inputStream))
                    val writer = BufferedWriter(OutputStreamWriter(socket?.outputStream))
                    // ارسال اطلاعات
                    var isSendMessage = false

                    // A message goes out over two passes: the first pass stores sentMessage and
                    // sets isSendMessage, and the next pass writes it and reads the reply.
                    while (true) {
                        if (isSendMessage){
                            writer.write("${sentMessage?.senderName}-${sentMessage?.messageBody}")
                            writer.newLine()
                            writer.flush()
                            // Clearing both values before the read means the next pass polls
                            // instead of sending the same message again.
                            sentMessage = null
                            isSendMessage = false
                            // readLine returns null when the server closes the stream.
                            // EOFException is an IOException, so the catch below ends the whole
                            // call.
                            val data = reader.readLine() ?: throw EOFException()
                            if (!data.isNullOrBlank() && data.contains("-")) {
                                // With limit = 2, later dashes stay in the body, so "Ana-a-b"
                                // gives senderName "Ana" and messageBody "a-b".
                                val messages = data.split("-", limit = 2)
                                val recebo = Message(
                                    senderName = messages[0],
                                    messageBody = messages[1],
                                    sender = true,
                                    sessionFk = fk!!
                                )
                                receivedMessage = recebo

                                repository.addMessage(receivedMessage!!)
                            }
                        }else{
                            // This break leaves only the inner loop. The outer loop then builds a
                            // fresh reader and writer on the same socket.
                            if(socket?.isConnected != true){
                                break
                            }
                            when {
                                sentMessage != null -> {
                                    val sending = sentMessage
                                    // The outgoing message is saved locally before it is written,
                                    // so it shows in readMessages even if the write then fails.
                                    repository.addMessage(sending!!)
                                    isSendMessage = true
                                }

                                else                -> {
                                    // The blank line acts as a poll, so the server answers with
                                    // exactly one line each turn and readLine below does not wait
                                    // on a turn the client never asked for.
                                    writer.write("")
                                    writer.newLine()
                                    writer.flush()
                                    isSendMessage = false
                                    val data = reader.readLine() ?: throw EOFException()
                                    if (!data.isNullOrBlank() && data.contains("-")) {
                                        val messages = data.split("-", limit = 2)
                                        val recebo = Message(
                                            senderName = messages[0],
                                            messageBody = messages[1],
                                            sender = true,
                                            sessionFk = fk!!
                                        )
                                        receivedMessage = recebo

                                        repository.addMessage(receivedMessage!!)
                                    }
                                }
                            }

                        }
                    }

                }
            }
        } catch (e: UnknownHostException) {
            // Network errors and the end of the stream end the loop; the function then returns
            // normally instead of rethrowing.
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            socket?.close()
        }
    }
}
