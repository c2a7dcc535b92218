/*
 * Room DAO for the messages table, where roomId holds the peer's id; the Flow reads re-emit
 * whenever the table changes.
 */
package com.telvoto.socketchat.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.telvoto.socketchat.model.message.ChatMessage
import com.telvoto.socketchat.model.user.LocalUser
import kotlinx.coroutines.flow.Flow

@Dao
interface MessageDao {
    /**
     * REPLACE makes a second insert with the same id overwrite the row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(message: ChatMessage)

    @Query("SELECT * FROM messages WHERE roomId = :peerId ORDER BY timestamp")
    fun getMessagesWith(peerId: String): Flow<List<ChatMessage>>

    // One row per peer, named as in that peer's messages.
    @Query(
        "SELECT roomId AS uuid, CASE WHEN senderId = roomId THEN senderUsername " +
            "ELSE receiverUsername END AS username FROM messages GROUP BY roomId"
    )
    /**
     * Room fills LocalUser from the uuid and username columns, turning the uuid string into a UUID
     * through Converters.
     */
    fun getUsers(): Flow<List<LocalUser>>

    @Query("DELETE FROM messages WHERE roomId = :peerId")
    suspend fun deleteMessagesWith(peerId: String)
}
