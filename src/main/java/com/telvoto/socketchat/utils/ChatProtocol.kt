/*
 * Builds and parses the JSON lines of the chat socket protocol, which the client and server
 * managers share. Users travel as a uuid and a username. Messages carry every ChatMessage field
 * plus a type tag, and parsing a message replaces its roomId with the sender's id. writeLine is
 * how both managers write, and it locks on the writer so lines sent from different coroutines
 * never interleave.
 */
package com.telvoto.socketchat.utils

import com.telvoto.socketchat.model.message.ChatMessage
import com.telvoto.socketchat.model.user.LocalUser
import java.io.BufferedWriter
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * The socket protocol: one JSON object per line. A client first sends its "user"; the server sends
 * every client the "users" list on each change; "message" lines carry a ChatMessage.
 */
internal object ChatProtocol {
    const val USER = "user"
    const val USERS = "users"
    const val MESSAGE = "message"

    private fun userJson(user: LocalUser) =
        JSONObject().put("uuid", user.uuid.toString()).put("username", user.username)

    /**
     * getString and UUID.fromString throw on a missing key or a malformed id, and both managers
     * end the reading session on that exception.
     */
    fun user(json: JSONObject) =
        LocalUser(UUID.fromString(json.getString("uuid")), json.getString("username"))

    fun userLine(user: LocalUser): String = userJson(user).put("type", USER).toString()

    fun usersLine(users: List<LocalUser>): String =
        JSONObject().put("type", USERS).put("users", JSONArray(users.map { userJson(it) })).toString()

    /**
     * The sender's roomId is written here, but receivedMessage does not read it back; it derives
     * the room from senderId instead.
     */
    fun messageLine(message: ChatMessage): String = JSONObject()
        .put("type", MESSAGE)
        .put("senderId", message.senderId)
        .put("receiverId", message.receiverId)
        .put("timestamp", message.timestamp)
        .put("content", message.content)
        .put("id", message.id)
        .put("roomId", message.roomId)
        .put("senderUsername", message.senderUsername)
        .put("receiverUsername", message.receiverUsername)
        .toString()

    fun users(json: JSONObject): List<LocalUser> {
        val array = json.getJSONArray("users")
        return List(array.length()) { user(array.getJSONObject(it)) }
    }

    /** A received message, stored with the sender as its room: the peer seen from this side. */
    fun receivedMessage(json: JSONObject) = ChatMessage(
        senderId = json.getString("senderId"),
        receiverId = json.getString("receiverId"),
        timestamp = json.getLong("timestamp"),
        content = json.getString("content"),
        id = json.getString("id"),
        roomId = json.getString("senderId"),
        senderUsername = json.getString("senderUsername"),
        receiverUsername = json.getString("receiverUsername")
    )

    /**
     * Flushing after every line sends it at once instead of waiting for the buffer to fill.
     */
    fun BufferedWriter.writeLine(line: String) = synchronized(this) {
        write(line)
        newLine()
        flush()
    }
}
