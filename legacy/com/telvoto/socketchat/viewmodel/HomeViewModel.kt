/*
 * Gives the UI the repository's list of chat sessions as a flow.
 */
package com.telvoto.socketchat.viewmodel

import androidx.lifecycle.ViewModel
import com.telvoto.socketchat.model.Session
import com.telvoto.socketchat.repository.MessageRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

@HiltViewModel
class HomeViewModel @Inject constructor(private val repository: MessageRepository) : ViewModel() {

    fun getSessions(): Flow<List<Session?>?> {
        // distinctUntilChanged drops any emission equal to the one before it, so an unchanged list
        // does not trigger an update.
        return repository.sessions.distinctUntilChanged()
    }

}
