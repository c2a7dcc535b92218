/*
 * Builds the Koin dependency graph for the chat app. Stored data (the DataStore, the Room database
 * and its DAOs, the repositories) and the client and server socket managers are `single` entries,
 * created once on first request and then shared. The view models are `viewModel` factories that
 * are given those shared objects. Koin resolves each `get()` by type when an entry is first
 * requested, so the order of declarations here does not matter. The module needs a Koin start-up
 * that supplies `androidContext()`.
 */
package com.telvoto.socketchat.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.room.Room
import com.telvoto.socketchat.database.AppDatabase
import com.telvoto.socketchat.database.ChatSessionDao
import com.telvoto.socketchat.database.Converters
import com.telvoto.socketchat.database.MessageDao
import com.telvoto.socketchat.database.UserDao
import com.telvoto.socketchat.repository.ChatRepository
import com.telvoto.socketchat.repository.MessageRepository
import com.telvoto.socketchat.repository.UserRepository
import com.telvoto.socketchat.utils.ClientSocketManager
import com.telvoto.socketchat.utils.ServerSocketManager
import com.telvoto.socketchat.utils.UserIdentityManager
import com.telvoto.socketchat.utils.provideDataStore
import com.telvoto.socketchat.viewmodel.ClientUserChatViewModel
import com.telvoto.socketchat.viewmodel.ClientUsersListViewModel
import com.telvoto.socketchat.viewmodel.ConnectingViewModel
import com.telvoto.socketchat.viewmodel.HostSetupViewModel
import com.telvoto.socketchat.viewmodel.JoinServerViewModel
import com.telvoto.socketchat.viewmodel.LocalUserChatViewModel
import com.telvoto.socketchat.viewmodel.LocalUserListViewModel
import com.telvoto.socketchat.viewmodel.ServerUserChatViewModel
import com.telvoto.socketchat.viewmodel.ServerUsersListViewModel
import com.telvoto.socketchat.viewmodel.UserIdentityViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Every `get()` here is resolved by type, so each type may have only one definition. A second
 * `single` of the same type would override the first or fail at start-up, depending on Koin's
 * override setting.
 */
val appModule = module {

    // DataStore
    single<DataStore<*>> { provideDataStore(androidContext()) }

    // User Identity
    single { UserIdentityManager(get()) }

    // Database
    single {
        // Context resolves here because androidContext() registered it at startup. With no
        // migration path for a schema version change, Room drops and recreates its own tables,
        // losing stored users, chats and messages; tables Room does not manage are left alone.
        Room.databaseBuilder(
            get<Context>(),
            AppDatabase::class.java,
            "socket_chat.db"
        )
            .addTypeConverter(Converters())
            .fallbackToDestructiveMigration()
            .build()
    }
    // The three DAOs come from the one `AppDatabase` singleton, so every repository that receives
    // a DAO reads and writes the same database instance.
    single<UserDao> { get<AppDatabase>().userDao() }
    single<ChatSessionDao> { get<AppDatabase>().chatDao() }
    single<MessageDao> { get<AppDatabase>().messageDao() }

    // Repository
    single { UserRepository(get(), get<UserIdentityManager>()) }
    // Each repository takes a single dependency that Koin matches by its constructor parameter
    // type.
    single { ChatRepository(get()) }
    single { MessageRepository(get()) }

    // Socket Managers
    single { ClientSocketManager(get()) }
    // Both socket managers are singletons, so connection state is shared. For example,
    // `JoinServerViewModel`, `ClientUsersListViewModel` and `ClientUserChatViewModel` all receive
    // the same `ClientSocketManager`, and a connection opened on one screen is the one the later
    // screens use.
    single { ServerSocketManager(get()) }

    // View Models
    viewModel {
        // A `viewModel` block runs each time a new view-model owner asks for one, while the
        // `UserIdentityManager` it receives is the shared singleton.
        val userIdentityManager: UserIdentityManager = get()

        UserIdentityViewModel(userIdentityManager)
    }

    viewModel {
        val userIdentityManager: UserIdentityManager = get()
        ConnectingViewModel(userIdentityManager)
    }

    viewModel {
        val messageRepository: MessageRepository = get()
        LocalUserListViewModel(messageRepository)
    }

    viewModel {
        // The host setup and the server-side lists and chats all get the same
        // `ServerSocketManager` singleton that this screen configures.
        val server: ServerSocketManager = get()
        val identity: UserIdentityManager = get()
        HostSetupViewModel(server, identity)
    }

    viewModel {
        val userIdentity: UserIdentityManager = get()
        val userMessageRepository: MessageRepository = get()
        // Named arguments bind the identity manager to the `localStorage` parameter, which guards
        // against mixing up arguments if the constructor's parameter order changes.
        LocalUserChatViewModel(
            localStorage = userIdentity,
            messageRepository = userMessageRepository,
        )
    }

    viewModel {
        val client: ClientSocketManager = get()
        val identity: UserIdentityManager = get()
        JoinServerViewModel(client, identity)
    }

    viewModel {
        val client: ClientSocketManager = get()
        val identity: UserIdentityManager = get()
        val messageRepository: MessageRepository = get()
        ClientUsersListViewModel(
            client,
            identity,
            messageRepository
        )
    }

    // This mirrors the client list entry but is built on the server socket manager, so both roles
    // share one `MessageRepository`.
    viewModel {
        val server: ServerSocketManager = get()
        val identity: UserIdentityManager = get()
        val messageRepository: MessageRepository = get()
        ServerUsersListViewModel(
            server,
            identity,
            messageRepository
        )
    }

    viewModel {
        val client: ClientSocketManager = get()
        val messageRepository: MessageRepository = get()
        val userIdentity: UserIdentityManager = get()

        ClientUserChatViewModel(
            clientSocketManager = client,
            messageRepository = messageRepository,
            idManager = userIdentity
        )
    }

    // This chat view model receives the same three kinds of dependency as the client chat one,
    // with the `ServerSocketManager` in place of the client manager.
    viewModel {
        val server: ServerSocketManager = get()
        val messageRepository: MessageRepository = get()
        val userIdentity: UserIdentityManager = get()
        ServerUserChatViewModel(
            serverSocketManager = server,
            messageRepository = messageRepository,
            idManager = userIdentity
        )
    }
}
