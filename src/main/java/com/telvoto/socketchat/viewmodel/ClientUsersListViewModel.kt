/*
 * Gives the client's user list the server's users plus every stored chat partner; disconnect ends
 * the connection to the server.
 */
package com.telvoto.socketchat.viewmodel

import com.telvoto.socketchat.repository.MessageRepository
import com.telvoto.socketchat.utils.ClientSocketManager
import com.telvoto.socketchat.utils.UserIdentityManager

class ClientUsersListViewModel(
    private val client: ClientSocketManager,
    identity: UserIdentityManager,
    messageRepository: MessageRepository
) : UserViewModel(identity) {
    val connectedUsers = client.connectedUsers
    val allUsers = messageRepository.allUsers

    fun disconnect() = client.disconnect()
}
