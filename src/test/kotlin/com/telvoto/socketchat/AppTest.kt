/*
 * Base class for Robolectric UI tests of the whole app. Each test launches MainActivity through
 * ActivityScenario and drives it with a Compose rule. Peer helpers build another device's server,
 * client and in-memory database in the same process, on the loopback address. Setup wipes
 * persisted state. Teardown closes the activity, runs the cleanups the peer helpers registered,
 * shuts down the app's socket managers through Koin and stops Koin. Waits poll the semantics tree
 * with fixed timeouts instead of sleeping.
 */
package com.telvoto.socketchat

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.edit
import androidx.room.Room
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.telvoto.socketchat.database.AppDatabase
import com.telvoto.socketchat.database.Converters
import com.telvoto.socketchat.model.message.ChatMessage
import com.telvoto.socketchat.model.user.LocalUser
import com.telvoto.socketchat.repository.MessageRepository
import com.telvoto.socketchat.utils.ClientSocketManager
import com.telvoto.socketchat.utils.Constants
import com.telvoto.socketchat.utils.ServerSocketManager
import com.telvoto.socketchat.utils.UserIdentityManager
import com.telvoto.socketchat.utils.provideDataStore
import java.net.Socket
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** Starts each test from a fresh install: no stored user, default settings, no sockets open. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * The empty rule launches no activity itself, which lets each test start MainActivity through
     * launch() when it chooses.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    protected val context: Context get() = ApplicationProvider.getApplicationContext()
    private var scenario: ActivityScenario<MainActivity>? = null
    /**
     * Filled by peerRepository, peerServer and peerClient, and run after the activity closes.
     */
    private val cleanups = mutableListOf<() -> Unit>()

    @Before
    fun freshInstall() = runBlocking {
        // DataStore instances outlive a test's Application, so their contents are reset here.
        provideDataStore(context).edit { it.clear() }
        RoundedCornerDataStore(context).saveDp(0f)
        ChatTextSizeDataStore(context).saveTextSize(9f)
    }

    @After
    fun tearDown() {
        scenario?.close()
        cleanups.forEach { it() }
        // The app's managers come from Koin, so they are shut down here before stopKoin, and a
        // server started by one test does not hold the port in the next.
        GlobalContext.get().get<ServerSocketManager>().stop()
        GlobalContext.get().get<ClientSocketManager>().disconnect()
        stopKoin()
    }

    fun launch(): ActivityScenario<MainActivity> =
        ActivityScenario.launch(MainActivity::class.java).also { scenario = it }

    fun pressBack() {
        // The press goes through the dispatcher so that Compose BackHandlers, such as the
        // double-press exit, receive it.
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
    }

    /** Joins the server on this machine from the home screen. */
    fun joinThisMachine() {
        waitForText("Connect to Server")
        rule.onNodeWithText("Connect to Server").performClick()
        waitForText("Join Server")
        // hasSetTextAction finds the single text field, and the loopback address reaches a server
        // hosted in the same process.
        rule.onNode(hasSetTextAction()).performTextInput("127.0.0.1")
        rule.onNodeWithText("Join Server").performClick()
    }

    /** Starts a server on this machine from the home screen. */
    fun hostOnThisMachine() {
        waitForText("Host a Server")
        rule.onNodeWithText("Host a Server").performClick()
        waitForText("Start Server")
        rule.onNodeWithText("Start Server").performClick()
    }

    fun storeUser(name: String): LocalUser = runBlocking {
        val user = LocalUser(UUID.randomUUID(), name)
        // Writes through a new UserIdentityManager on the same shared DataStore, so the app sees
        // this user on its next read.
        UserIdentityManager(provideDataStore(context)).apply {
            setUsername(name)
            setUserId(user.uuid)
        }
        user
    }

    fun storedUser(): LocalUser? = runBlocking { UserIdentityManager(provideDataStore(context)).getUser() }

    /**
     * Looks up a dependency in the global Koin graph; valid only while Koin is started.
     */
    inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /**
     * Polls for up to 5000 ms; substring lets partial text match.
     */
    fun waitForText(text: String, substring: Boolean = false) = rule.waitUntil("\"$text\" shown", 5000) {
        rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    fun waitForGone(text: String) = rule.waitUntil(5000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }

    fun waitForCount(description: String, count: Int) = rule.waitUntil(5000) {
        rule.onAllNodesWithContentDescription(description).fetchSemanticsNodes().size == count
    }

    /** A message stored in [room]: the receiver on the sender's side, the sender on the receiver's. */
    fun message(
        from: LocalUser, to: LocalUser, content: String, time: Long = System.currentTimeMillis(), room: LocalUser = to
    ) =
        ChatMessage(
            senderId = from.uuid.toString(), receiverId = to.uuid.toString(), timestamp = time, content = content,
            id = UUID.randomUUID().toString(), roomId = room.uuid.toString(),
            senderUsername = from.username, receiverUsername = to.username
        )

    /** A repository on its own in-memory database, as another device has. */
    fun peerRepository() = MessageRepository(
        Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java)
            .addTypeConverter(Converters())
            .build().also { db -> cleanups += { db.close() } }
            .messageDao()
    )

    /** A server of another device, once it accepts connections. */
    fun peerServer(user: LocalUser, repository: MessageRepository = peerRepository()): ServerSocketManager {
        // start only launches the bind, so the helper waits until a plain socket connects to the
        // port. The server accepts that probe and drops it, because no user line arrives before it
        // closes.
        val server = ServerSocketManager(repository).also { cleanups += { it.stop() }; it.start(user) }
        until { runCatching { Socket("127.0.0.1", Constants.PORT).close() }.isSuccess }
        return server
    }

    /** A client of another device, connected once the server it joins is up. */
    fun peerClient(user: LocalUser, repository: MessageRepository = peerRepository()): ClientSocketManager {
        val client = ClientSocketManager(repository).also { cleanups += { it.disconnect() } }
        // connect is retried at most every 500 ms within the 10 s wait, because an attempt fails
        // while the server is not yet listening. Each retry drops the previous attempt.
        var lastTry = 0L
        rule.waitUntil("joined as ${user.username}", 10_000) {
            if (System.currentTimeMillis() - lastTry > 500) {
                lastTry = System.currentTimeMillis()
                client.connect("127.0.0.1", user)
            }
            rule.waitForIdle()
            // A non-empty list means the server's users line has arrived, so the handshake is
            // complete.
            client.connectedUsers.value.isNotEmpty()
        }
        return client
    }

    /** Waits while the main looper runs, as the app's own coroutines need it. */
    fun until(condition: () -> Boolean) = rule.waitUntil(5000) {
        // Idling before each check lets main-looper work, such as viewModelScope coroutines, run
        // under Robolectric.
        rule.waitForIdle()
        condition()
    }
}
