package com.telvoto.socketchat.model.message

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One chat message as stored and as sent over the socket. Ids are UUID strings; roomId is the
 * peer's uuid as seen from the device that stores the message.
 */
@Entity(tableName = "messages")
data class ChatMessage(
    val senderId: String,
    val receiverId: String,
    val timestamp: Long,
    val content: String,
    @PrimaryKey val id: String,
    val roomId: String,
    val senderUsername: String,
    val receiverUsername: String
)
