/*
 * Holds a UserDao and a UserIdentityManager, both injected; it declares no methods.
 */
package com.telvoto.socketchat.repository

import com.telvoto.socketchat.database.UserDao
import com.telvoto.socketchat.utils.UserIdentityManager

class UserRepository(
    private val userDao: UserDao,
    private val userIdentityManager: UserIdentityManager
)
