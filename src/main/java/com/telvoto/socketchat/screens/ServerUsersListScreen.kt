/*
 * Shows the host's list of users from ServerUsersListViewModel: users connected to the running
 * server, merged with every user that has stored messages, minus the host itself. Tapping a row
 * opens the chat with that user by uuid and URL-encoded name. The power button and a double back
 * press both stop the server and return to the connecting screen with the back stack cleared. The
 * bottom bar also leads to the settings, donate and about screens. Until the view model has read
 * the stored user, only the back handler is active.
 */
package com.telvoto.socketchat.screens

import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.telvoto.socketchat.components.UserListItem
import com.telvoto.socketchat.model.user.LocalUser
import com.telvoto.socketchat.viewmodel.ServerUsersListViewModel
import compose.icons.FontAwesomeIcons
import compose.icons.fontawesomeicons.Regular
import compose.icons.fontawesomeicons.regular.Registered
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun ServerUsersListScreen(
    navController: NavController,
    viewModel: ServerUsersListViewModel
) {

    // collectAsState on a StateFlow starts from its current value, so users already connected show
    // on the first frame.
    val connectedUsers by viewModel.connectedUsers.collectAsState()
    // Starts empty, so only connected users show until the full list emits.
    val allUsers = viewModel.allUsers.collectAsState(emptyList()).value
    // user is snapshot state in UserViewModel, so reading it here recomposes the screen once the
    // stored user has loaded.
    val user = viewModel.user

    val context = LocalContext.current
    // The scope belongs to this composition, so a pending two-second reset is cancelled when the
    // screen leaves.
    val coroutineScope = rememberCoroutineScope()

    // This flag is shared between successive back presses; it is true only during the window after
    // a first press.
    var backPressed by remember { mutableStateOf(false) }

    // A second back press within two seconds leaves the server
    val onBackPressed: () -> Unit = remember(coroutineScope, viewModel, navController, context) {
        {
            coroutineScope.launch {
                if (backPressed) {
                    // Stopping the server closes every client socket and empties connectedUsers
                    // before the screen changes.
                    viewModel.disconnect()
                    navController.navigate("ConnectingScreen") {
                        // Popping ConnectingScreen inclusively before pushing it clears the stack,
                        // so back from there does not return to this list.
                        popUpTo("ConnectingScreen") { inclusive = true }
                        launchSingleTop = true
                    }
                } else {
                    backPressed = true
                    Toast.makeText(context, "Press Again to Exit Server", Toast.LENGTH_SHORT).show()
                    // Each first press starts its own coroutine that clears the flag after 2000
                    // ms. A second press inside that window disconnects instead of showing the
                    // toast again.
                    delay(2000)
                    backPressed = false
                }
            }
        }
    }

    // This replaces the default back action, so a single press never leaves the screen.
    BackHandler(onBack = onBackPressed)

    // Nothing is drawn while user is null, but the back handler above is still active.
    user?.let {
        Scaffold(
            modifier = Modifier.fillMaxWidth(),
            bottomBar = {
                BottomAppBar(
                    modifier = Modifier.fillMaxWidth(),
                    actions = {
                        IconButton(
                            onClick = { navController.navigate("SettingsScreen") },
                            content = { Icon(Icons.Default.Settings, null) }
                        )
                        IconButton(
                            onClick = { navController.navigate("DonateScreen") },
                            content = { Icon(Icons.Default.Favorite, null) }
                        )
                        IconButton(
                            onClick = { navController.navigate("AboutScreen") },
                            content = { Icon(FontAwesomeIcons.Regular.Registered, null) }
                        )
                    },
                    floatingActionButton = {
                        FloatingActionButton(
                            onClick = {
                                viewModel.disconnect()
                                navController.navigate("ConnectingScreen") {
                                    // This is the same stack-clearing navigation as the double
                                    // back press, so both exits leave the same back stack.
                                    popUpTo("ConnectingScreen") { inclusive = true }
                                    launchSingleTop = true
                                }
                            },
                            content = { Icon(Icons.Default.PowerSettingsNew, null) }
                        )
                    }
                )
            },
            content = { padding ->
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().padding(padding),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Connected users come first so distinctBy keeps their instance when a uuid is
                    // in both lists; that keeps the contains check below true for them. Unique
                    // uuids are also required because they are the item keys.
                    val filteredUsers = (connectedUsers + allUsers)
                        .distinctBy { it.uuid }
                        .filter { it.uuid != user.uuid }

                    // Keying rows by uuid lets each row keep its identity when users connect or
                    // leave and the list reorders.
                    items(
                        count = filteredUsers.size,
                        key = { filteredUsers[it].uuid }
                    ) {
                        // Indexing is consistent because count, key and this lookup all read the
                        // same filteredUsers list.
                        val listUser = filteredUsers[it]
                        val listUserName = listUser.username
                        // Equality is checked on the whole object, not just the uuid, so a user
                        // only counts as connected if an equal instance is in connectedUsers.
                        val isConnected = connectedUsers.contains(listUser)

                        // The name is URL-encoded in the route because spaces or slashes would
                        // break the path, while the uuid goes in as it is. For example, "a b/c"
                        // travels as "a%20b%2Fc".
                        UserListItem(
                            modifier = Modifier.padding(bottom = 16.dp),
                            username = listUserName,
                            isConnected = isConnected,
                            onClick = {
                                navController.navigate("ServerUserChatScreen/${listUser.uuid}/${Uri.encode(listUser.username)}")
                            }
                        )
                    }
                }
            }
        )
    }
}
