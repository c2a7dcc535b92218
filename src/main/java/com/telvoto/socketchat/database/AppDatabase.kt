/*
 * Room database whose only table is messages. Converters is a provided converter, so the database
 * builder must be given an instance through addTypeConverter or Room fails to open it.
 */
package com.telvoto.socketchat.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.telvoto.socketchat.model.message.ChatMessage

@Database(entities = [ChatMessage::class], version = 1, exportSchema = false)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
    abstract fun chatDao(): ChatSessionDao
    abstract fun messageDao(): MessageDao
}
