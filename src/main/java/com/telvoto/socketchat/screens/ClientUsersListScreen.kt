/*
 * Shows the client's users list: it merges users currently connected to the server with all users
 * the view model knows, hides the current user, marks who is online and opens a chat on tap. Two
 * exits return to ConnectingScreen, the Disconnect button and a double back press, and both call
 * viewModel.disconnect before navigating with the same back-stack options. Users arrive from the
 * view model as flows; the screen's own state is only the back-press flag.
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
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.HeartBroken
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.telvoto.socketchat.components.UserListItem
import com.telvoto.socketchat.viewmodel.ClientUsersListViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Lists every known user except the current one, marking who is connected, and offers disconnect
 * and navigation to the other screens.
 */
@Composable
fun ClientUsersListScreen(
    navController: NavController,
    viewModel: ClientUsersListViewModel,
) {
    // Collected without an initial value, so connectedUsers is a StateFlow; the State is read
    // through .value inside the list so changes recompose the rows.
    val connectedUserList = viewModel.connectedUsers.collectAsState()
    // Starts from an empty list so the first frame renders before the flow emits.
    val allUserList = viewModel.allUsers.collectAsState(initial = emptyList()).value
    // The current user; the list is drawn only when this is non-null, and this uuid is excluded
    // from it.
    val user = viewModel.user
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // remember keeps the flag across recompositions; it starts false again if the screen leaves
    // composition.
    val backPressedOnce = remember { mutableStateOf(false) }

    // Replaces the default back pop for as long as this screen is composed.
    BackHandler {
        // The composition's scope lets the handler call delay; leaving the screen cancels a
        // pending reset.
        coroutineScope.launch {
            if (backPressedOnce.value) {
                // if back pushed twice disconnects from the server

                // Disconnecting form the server because back button has pushed
                viewModel.disconnect()

                // Navigating to connecting screen and clear the back stack
                navController.navigate(route = "ConnectingScreen") {
                    // Removes any earlier ConnectingScreen entry along with everything above it,
                    // so back from the new one cannot return to this list.
                    popUpTo("ConnectingScreen") {
                        inclusive = true
                    }
                    // Avoids stacking a second ConnectingScreen if it is already on top.
                    launchSingleTop = true
                }

            } else {
                // its first back pushed and show Toast message
                backPressedOnce.value = true
                Toast.makeText(context, "Press Again to Exit Server", Toast.LENGTH_SHORT).show()
                // Back pressed again within these two seconds disconnects; after that the next
                // press only shows the toast again.
                delay(2000)
                // Worked example: presses at 0s and 1.5s disconnect, while presses at 0s and 2.5s
                // show the toast twice, since the flag was reset at 2s.
                backPressedOnce.value = false
            }
        }
    }

    // Nothing is drawn until the view model has a user, but the back handler above is still
    // active.
    if (user != null)
        // Scaffold passes the bottom bar's height as innerPadding, which the list applies so its
        // last rows stay above the bar.
        Scaffold(
            modifier = Modifier.fillMaxWidth(),
            bottomBar = {
                BottomAppBar(
                    actions = {
                        IconButton(onClick = {
                            navController.navigate(route = "SettingsScreen")
                        }) {
                            // Settings, Donate and About are pushed on top of this list, so back
                            // from them returns here.
                            Icon(Icons.Filled.Settings, contentDescription = "Settings")
                        }
                        IconButton(onClick = {
                            navController.navigate(route = "DonateScreen")
                        }) {
                            Icon(Icons.Filled.HeartBroken, contentDescription = "Donate")
                        }
                        IconButton(onClick = {
                            navController.navigate(route = "AboutScreen")
                        }) {
                            Icon(Icons.Filled.Info, contentDescription = "About")
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    floatingActionButton = {
                        FloatingActionButton(
                            onClick = {
                                // Disconnecting from the server
                                viewModel.disconnect()

                                // Navigating to connecting screen and clear the back stack
                                navController.navigate(route = "ConnectingScreen") {
                                    // Same options as the double back press, so either exit leaves
                                    // the stack ending in a single ConnectingScreen.
                                    popUpTo("ConnectingScreen") {
                                        inclusive = true
                                    }
                                    launchSingleTop = true
                                }
                            },
                        ) {
                            Icon(Icons.Filled.Logout, contentDescription = "Disconnect")
                        }
                    }
                )
            },
        ) { innerPadding ->
            LazyColumn(
                modifier = Modifier.fillMaxWidth().padding(innerPadding),
                contentPadding = PaddingValues(16.dp),
                reverseLayout = false,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {

                // Connected users are placed first so that distinctBy keeps the connected entry
                // when a uuid is in both lists; the current user is then dropped. For example,
                // connected [A] plus all [A, B, me] gives [A, B].
                val combinedList = connectedUserList.value + allUserList
                // distinctBy keeps the first entry per uuid, so when the stored name differs from
                // the connected one, the connected name is shown; filterNot compares uuids only.
                val filteredCombinedList = combinedList
                    .distinctBy { it.uuid }
                    .filterNot { it.uuid == user.uuid }
                // LazyColumn needs unique keys, which the distinctBy on uuid above guarantees.
                items(
                    filteredCombinedList,
                    key = { it.uuid }
                ) { userItem ->

                    val isConnected = connectedUserList.value.contains(userItem)
                    // isConnected uses full equality: a row kept from the connected list is marked
                    // online, while one only in allUsers is not.
                    UserListItem(
                        modifier = Modifier.padding(bottom = 16.dp),
                        username = userItem.username,
                        isConnected = isConnected
                    ) {
                        // The chat route carries the uuid and the encoded username as path segments.
                        navController.navigate(route = "ClientUserChatScreen/${userItem.uuid}/${Uri.encode(userItem.username)}")
                    }
                }
            }
        }
}
