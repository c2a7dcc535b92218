/*
 * Reads and deletes the locally stored chat with one peer, found by the peer's uuid, without using
 * any socket.
 */
package com.telvoto.socketchat.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telvoto.socketchat.repository.MessageRepository
import com.telvoto.socketchat.utils.UserIdentityManager
import java.util.UUID
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocalUserChatViewModel(
    private val localStorage: UserIdentityManager,
    private val messageRepository: MessageRepository
) : ViewModel() {
    /** The stored messages with one peer. */
    fun getSessionMessage(id: UUID) = messageRepository.getMessagesWith(id)

    /** Deletes the messages with one peer; the screen leaves at once, so it runs to the end. */
    fun deleteSession(id: UUID) {
        viewModelScope.launch {
            // viewModelScope is cancelled when the view model is cleared; inside NonCancellable,
            // the delete still completes.
            withContext(NonCancellable) { messageRepository.deleteMessagesWith(id) }
        }
    }
}
