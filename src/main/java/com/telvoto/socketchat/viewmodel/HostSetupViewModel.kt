/*
 * Starts the server as the stored user; when no user is stored yet, startServer does nothing.
 */
package com.telvoto.socketchat.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telvoto.socketchat.utils.ServerSocketManager
import com.telvoto.socketchat.utils.UserIdentityManager
import kotlinx.coroutines.launch

class HostSetupViewModel(
    private val server: ServerSocketManager,
    private val identity: UserIdentityManager
) : ViewModel() {
    /** Starts the server as the stored user. */
    fun startServer() = viewModelScope.launch {
        // start returns at once, and binding runs on the server manager's own scope.
        identity.getUser()?.let { server.start(it) }
    }
}
