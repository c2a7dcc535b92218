/*
 * Room DAO interface with no queries, returned by AppDatabase.chatDao.
 */
package com.telvoto.socketchat.database

import androidx.room.Dao

@Dao
interface ChatSessionDao
