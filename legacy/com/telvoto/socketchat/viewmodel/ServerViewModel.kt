/*
 * Runs a one-client chat server on port 8080 and stores both sides of the talk through the
 * repository. On creation a new current Session is saved, and its id is kept in fk, which tags
 * received messages and picks the flow that readMessages returns. sendReceiveMessage binds the
 * port, waits for a client, then loops: it writes any pending sentMessage, then blocks for one
 * line from the peer. Callers send text by setting sentMessage, and the loop clears it once it is
 * written.
 */
package com.telvoto.socketchat.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telvoto.socketchat.model.Message
import com.telvoto.socketchat.model.Session
import com.telvoto.socketchat.repository.MessageRepository
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ServerSocket
import java.net.Socket
import java.net.UnknownHostException
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class ServerViewModel @Inject constructor(
    private val repository: MessageRepository
): ViewModel() {

    private var session: Session? = null
    private var serverSocket: ServerSocket? = null

    init {
        viewModelScope.launch {
            session = Session(isCurrentSession = true)
            fk = session?.sessionId
            repository.addSession(session!!)
        }
    }
    internal var socket: Socket? = null
    var sentMessage: Message? = null
    var receivedMessage: Message? = null

    var fk: UUID? = null
    /**
     * Passes the session id stored by init, so the flow holds only this model's messages.
     */
    fun readMessages(): Flow<List<Message>> = repository.getSessionMessages(fk!!)
    override fun onCleared() {
        super.onCleared()
        serverSocket?.close()
        // viewModelScope is already cancelled here, so the update runs in a scope of its own.
        CoroutineScope(Dispatchers.IO).launch {
            session?.isCurrentSession = false
            repository.updateSession(session!!)
        }
    }

    suspend fun sendReceiveMessage(){
        try{
            withContext(Dispatchers.IO){
                // A server socket from an earlier call is closed first, so the port can be bound again.
                serverSocket?.close()
                serverSocket = ServerSocket(8080)
                // accept blocks on the IO dispatcher until a client connects, and each call serves
                // only that one client.
                socket = serverSocket?.accept()

            }

            withContext(Dispatchers.IO){
                val reader = BufferedReader(InputStreamReader(socket!!.getInputStream()))
                val writer = BufferedWriter(OutputStreamWriter(socket!!.getOutputStream()))
                // Lines travel as "sender-body"; an empty line is written when there is nothing to send
                while (socket?.isConnected == true){
                    // Each turn writes one line before it reads one, so text set here goes out
                    // only after the peer's next line arrives.
                    if(sentMessage != null){
                        repository.addMessage(sentMessage!!)
                        writer.write("${sentMessage?.senderName}-${sentMessage?.messageBody}")
                        writer.newLine()
                        writer.flush()
                        sentMessage = null
                    }else{
                        writer.write("")
                        writer.newLine()
                        writer.flush()
                    }

                    // The peer closed the connection.
                    val line = reader.readLine() ?: break

                    if(!line.isNullOrBlank()){
                        // With limit = 2 the line is split at the first hyphen only, so "Ann-see
                        // you-later" gives sender "Ann" and body "see you-later". A line with no
                        // hyphen gives one part and is dropped.
                        val message = line.split("-",  limit = 2)
                        if (message.size == 2) {
                            receivedMessage = Message(sessionFk = fk!!, senderName = message[0], messageBody = message[1], isFromUser = true)
                            repository.addMessage(receivedMessage!!)
                        }
                    }
                }
            }
        }catch (e: UnknownHostException){
            e.printStackTrace()
        }catch (e: IOException){
            e.printStackTrace()
        }finally {
            // This runs however the loop ends, but the server socket stays open until the next
            // call or onCleared.
            socket?.close()
        }
    }
}
