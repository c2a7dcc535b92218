/*
 * Backs the host's chat with one client. Messages are read from the repository by the client's
 * uuid. A sent message is stored only when the server found the receiver connected and the write
 * succeeded, so failed sends leave nothing behind.
 */
package com.telvoto.socketchat.viewmodel

import com.telvoto.socketchat.model.message.ChatMessage
import com.telvoto.socketchat.repository.MessageRepository
import com.telvoto.socketchat.utils.ServerSocketManager
import com.telvoto.socketchat.utils.UserIdentityManager
import java.util.UUID

class ServerUserChatViewModel(
    private val serverSocketManager: ServerSocketManager,
    private val messageRepository: MessageRepository,
    idManager: UserIdentityManager
) : UserViewModel(idManager) {
    val connectedUsers = serverSocketManager.connectedUsers

    fun getUserMessages(chatId: String) = messageRepository.getMessagesWith(UUID.fromString(chatId))

    /** Sends the message to its receiver and stores it once sent. */
    suspend fun sendChatMessage(chatMessage: ChatMessage) {
        if (serverSocketManager.send(chatMessage)) messageRepository.addMessage(chatMessage)
    }
}
