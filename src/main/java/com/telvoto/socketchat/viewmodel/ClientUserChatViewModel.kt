/*
 * Backs a client's chat with one peer. Messages come from the repository by the peer's uuid. An
 * outgoing message is stored locally only after the socket write succeeds, so a failed send leaves
 * nothing in the chat.
 */
package com.telvoto.socketchat.viewmodel

import com.telvoto.socketchat.model.message.ChatMessage
import com.telvoto.socketchat.repository.MessageRepository
import com.telvoto.socketchat.utils.ClientSocketManager
import com.telvoto.socketchat.utils.UserIdentityManager
import java.util.UUID

class ClientUserChatViewModel(
    private val clientSocketManager: ClientSocketManager,
    private val messageRepository: MessageRepository,
    idManager: UserIdentityManager
) : UserViewModel(idManager) {
    val connectedUsers = clientSocketManager.connectedUsers

    fun getUserMessages(chatId: String) = messageRepository.getMessagesWith(UUID.fromString(chatId))

    /** Sends [message] as the content of [chatMessage] and stores it once sent. */
    suspend fun sendChatMessage(chatMessage: ChatMessage, message: String) {
        val sent = chatMessage.copy(content = message)
        if (clientSocketManager.send(sent)) messageRepository.addMessage(sent)
    }
}
