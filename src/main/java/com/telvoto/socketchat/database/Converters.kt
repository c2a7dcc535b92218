/*
 * Maps a UUID to its canonical string and back; toUUID throws IllegalArgumentException on a string
 * that is not a UUID.
 */
package com.telvoto.socketchat.database

import androidx.room.ProvidedTypeConverter
import androidx.room.TypeConverter
import java.util.UUID

/**
 * Ids are stored as strings and read back as UUIDs, as LocalUser holds them.
 */
@ProvidedTypeConverter
class Converters {
    @TypeConverter
    fun fromUUID(uuid: UUID): String = uuid.toString()

    @TypeConverter
    fun toUUID(value: String): UUID = UUID.fromString(value)
}
