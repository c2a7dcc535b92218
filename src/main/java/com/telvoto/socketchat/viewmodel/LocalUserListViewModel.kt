/*
 * Exposes the stored chat partners for the offline list, with no connection involved.
 */
package com.telvoto.socketchat.viewmodel

import androidx.lifecycle.ViewModel
import com.telvoto.socketchat.repository.MessageRepository

class LocalUserListViewModel(messageRepository: MessageRepository) : ViewModel() {
    /** The users of stored chats. */
    val allUsers = messageRepository.allUsers
}
