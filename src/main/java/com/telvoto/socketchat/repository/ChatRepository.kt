/*
 * Holds the ChatSessionDao passed to its constructor and declares no members.
 */
package com.telvoto.socketchat.repository

import com.telvoto.socketchat.database.ChatSessionDao

class ChatRepository(private val chatSessionDao: ChatSessionDao)
