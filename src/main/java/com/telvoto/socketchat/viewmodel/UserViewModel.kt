/*
 * Loads the stored user once, when the view model is created, into Compose state so that screens
 * recompose when it arrives. Later changes to the stored identity are not picked up.
 */
package com.telvoto.socketchat.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telvoto.socketchat.model.user.LocalUser
import com.telvoto.socketchat.utils.UserIdentityManager
import kotlinx.coroutines.launch

/**
 * A view model whose screen shows the stored user; [user] is null until it has been read.
 */
abstract class UserViewModel(userIdentityManager: UserIdentityManager) : ViewModel() {
    var user by mutableStateOf<LocalUser?>(null)
        private set

    init {
        viewModelScope.launch { user = userIdentityManager.getUser() }
    }
}
