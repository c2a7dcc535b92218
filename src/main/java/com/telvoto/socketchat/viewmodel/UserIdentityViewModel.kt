/*
 * Saves a username with a fresh random ID through UserIdentityManager, and exposes the stored user
 * as a channel emitting at most one value.
 */
package com.telvoto.socketchat.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telvoto.socketchat.model.user.LocalUser
import com.telvoto.socketchat.utils.UserIdentityManager
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.launch

class UserIdentityViewModel(
    private val userIdentityManager: UserIdentityManager
) : ViewModel(){
    fun saveUsername(username: String, onComplete: () -> Unit): Job = viewModelScope.launch {
        // Each call makes a new random ID, and onComplete runs only after both setters return.
        val userId = UUID.randomUUID()
        userIdentityManager.setUsername(username)
        userIdentityManager.setUserId(userId)
        onComplete()
    }

    fun getUser(): ReceiveChannel<LocalUser> = viewModelScope.produce {
        // The producer closes when this block ends, so a null user leaves the channel closed and
        // empty.
        userIdentityManager.getUser()?.let { send(it) }
    }
}
