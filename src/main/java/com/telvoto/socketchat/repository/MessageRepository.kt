/*
 * Lets callers work with UUIDs over MessageDao, which stores ids as strings: each method converts
 * with toString and delegates.
 */
package com.telvoto.socketchat.repository

import com.telvoto.socketchat.database.MessageDao
import com.telvoto.socketchat.model.message.ChatMessage
import com.telvoto.socketchat.model.user.LocalUser
import java.util.UUID
import kotlinx.coroutines.flow.Flow

class MessageRepository(private val dao: MessageDao) {
    /** The users of stored chats. */
    val allUsers: Flow<List<LocalUser>> = dao.getUsers()

    /**
     * A message whose id is already stored replaces that row.
     */
    suspend fun addMessage(message: ChatMessage) = dao.insert(message)

    /** The stored messages with one peer, oldest first. */
    fun getMessagesWith(peerId: UUID): Flow<List<ChatMessage>> = dao.getMessagesWith(peerId.toString())

    /**
     * Removing every message with a peer also drops that peer from allUsers.
     */
    suspend fun deleteMessagesWith(peerId: UUID) = dao.deleteMessagesWith(peerId.toString())
}
