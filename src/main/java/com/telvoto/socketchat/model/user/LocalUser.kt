package com.telvoto.socketchat.model.user

import java.util.UUID

/**
 * A chat participant. Screens compare users by equality, so a user counts as connected only when
 * both uuid and username match.
 */
data class LocalUser(
    val uuid: UUID,
    val username: String
)
