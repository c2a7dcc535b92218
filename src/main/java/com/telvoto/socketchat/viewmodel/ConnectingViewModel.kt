/*
 * Only loads the stored user for the connecting screen.
 */
package com.telvoto.socketchat.viewmodel

import com.telvoto.socketchat.utils.UserIdentityManager

class ConnectingViewModel(userIdentityManager: UserIdentityManager) : UserViewModel(userIdentityManager)
