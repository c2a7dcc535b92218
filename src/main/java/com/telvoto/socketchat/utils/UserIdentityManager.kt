/*
 * Persists the local user's name and id as two separate string preferences and rebuilds a
 * LocalUser only when both are present. The setters are independent edits, so a read between them
 * sees one value without the other and returns null.
 */
package com.telvoto.socketchat.utils

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.telvoto.socketchat.model.user.LocalUser
import java.util.UUID
import kotlinx.coroutines.flow.first

/**
 * Stores this device's username and user id.
 */
class UserIdentityManager(private val dataStore: DataStore<Preferences>) {
    private val usernameKey = stringPreferencesKey("username")
    private val userIdKey = stringPreferencesKey("userId")

    suspend fun setUsername(username: String) {
        dataStore.edit { it[usernameKey] = username }
    }

    suspend fun setUserId(userId: UUID) {
        dataStore.edit { it[userIdKey] = userId.toString() }
    }

    /** The stored user, or null until both name and id are stored. */
    suspend fun getUser(): LocalUser? {
        // first() reads the stored values once rather than observing later changes.
        val preferences = dataStore.data.first()
        val username = preferences[usernameKey] ?: return null
        val userId = preferences[userIdKey] ?: return null
        return LocalUser(UUID.fromString(userId), username)
    }
}
