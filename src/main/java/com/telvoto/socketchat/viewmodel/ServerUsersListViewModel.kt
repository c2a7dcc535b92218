/*
 * Gives the host's list the connected clients plus every stored chat partner; disconnect stops the
 * whole server, not a single connection.
 */
package com.telvoto.socketchat.viewmodel

import com.telvoto.socketchat.repository.MessageRepository
import com.telvoto.socketchat.utils.ServerSocketManager
import com.telvoto.socketchat.utils.UserIdentityManager

class ServerUsersListViewModel(
    private val server: ServerSocketManager,
    identity: UserIdentityManager,
    messageRepository: MessageRepository
) : UserViewModel(identity) {
    val connectedUsers = server.connectedUsers
    val allUsers = messageRepository.allUsers

    fun disconnect() = server.stop()
}
