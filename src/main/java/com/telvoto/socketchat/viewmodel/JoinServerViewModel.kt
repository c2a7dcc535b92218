/*
 * Opens the client connection for the join screen as the stored user; with no user stored, nothing
 * connects.
 */
package com.telvoto.socketchat.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telvoto.socketchat.utils.ClientSocketManager
import com.telvoto.socketchat.utils.UserIdentityManager
import kotlinx.coroutines.launch

class JoinServerViewModel(
    private val client: ClientSocketManager,
    private val identity: UserIdentityManager
) : ViewModel() {
    /** Connects to the server at [address] as the stored user. */
    fun connect(address: String) = viewModelScope.launch {
        // client.connect returns immediately; the socket work runs on the manager's own scope, not
        // on viewModelScope.
        identity.getUser()?.let { client.connect(address, it) }
    }
}
