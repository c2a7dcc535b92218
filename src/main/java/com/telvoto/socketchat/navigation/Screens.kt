/*
 * Enum names double as route strings, so renaming a constant changes its route.
 */
package com.telvoto.socketchat.navigation

/** Routes of the users lists: the server's, and the client's (followed by "/{address}"). */
enum class Screens {
    ServerChatRoom,
    ClientChatRoom
}
