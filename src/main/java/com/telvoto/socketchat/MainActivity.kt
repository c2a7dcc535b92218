/*
 * Hosts the whole Compose UI in one activity: AppNavHost first decides the start screen from
 * whether a user identity is stored, then registers every route. Route strings here must match the
 * strings other screens pass to navigate, including path parameters such as {id} and {username}.
 * Screens take their view models from Koin, which the Application starts before this activity is
 * created.
 */
package com.telvoto.socketchat

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.telvoto.socketchat.navigation.AboutDestination
import com.telvoto.socketchat.navigation.ConnectingDestination
import com.telvoto.socketchat.navigation.DonateDestination
import com.telvoto.socketchat.navigation.HostSetupDestination
import com.telvoto.socketchat.navigation.JoinServerDestination
import com.telvoto.socketchat.navigation.LocalUserListDestination
import com.telvoto.socketchat.navigation.Screens
import com.telvoto.socketchat.navigation.SettingsDestination
import com.telvoto.socketchat.navigation.UserIdentityDestination
import com.telvoto.socketchat.screens.ClientUserChatScreen
import com.telvoto.socketchat.screens.ClientUsersListScreen
import com.telvoto.socketchat.screens.ServerUserChatScreen
import com.telvoto.socketchat.screens.ServerUsersListScreen
import com.telvoto.socketchat.screens.SessionScreen
import com.telvoto.socketchat.viewmodel.UserIdentityViewModel
import org.koin.androidx.compose.koinViewModel

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // MaterialTheme and a full-size Surface give every screen the theme's colours and
        // background.
        setContent {
            MaterialTheme {
                Surface(Modifier.fillMaxSize()) { AppNavHost() }
            }
        }
    }
}

@Composable
private fun AppNavHost() {
    // Resolved from Koin, so Koin must already be started when this composes.
    val identityViewModel: UserIdentityViewModel = koinViewModel()
    // A stored user skips the username screen.
    val startDestination by produceState<String?>(null) {
        // receiveCatching suspends for one value from getUser's channel; getOrNull yields null if
        // the channel is closed, which leads to UserIdentityScreen.
        value = if (identityViewModel.getUser().receiveCatching().getOrNull() != null) "ConnectingScreen" else "UserIdentityScreen"
    }
    val navController = rememberNavController()
    // While startDestination is null the function returns before building the graph, so nothing is
    // drawn; once produceState sets the route, recomposition builds the NavHost.
    NavHost(navController, startDestination = startDestination ?: return) {
        // Each destination object supplies the content lambda drawn for its route.
        composable("UserIdentityScreen", content = UserIdentityDestination(navController).content)
        composable("ConnectingScreen", content = ConnectingDestination(navController).content)
        composable("JoinServerScreen", content = JoinServerDestination(navController).content)
        composable("HostSetupScreen", content = HostSetupDestination(navController).content)
        composable("SettingsScreen", content = SettingsDestination(navController).content)
        composable("LocalUserListScreen", content = LocalUserListDestination(navController).content)
        composable("AboutScreen", content = AboutDestination(navController).content)
        composable("DonateScreen", content = DonateDestination(navController).content)
        // Registered under the enum name, the same string HostSetupScreen navigates to.
        composable(Screens.ServerChatRoom.name) { ServerUsersListScreen(navController, koinViewModel()) }
        composable("${Screens.ClientChatRoom.name}/{address}") { ClientUsersListScreen(navController, koinViewModel()) }
        composable("ServerUserChatScreen/{id}/{username}") {
            // id and username come from the route's path segments; arguments is nullable, so the
            // chat screen receives nullable strings.
            ServerUserChatScreen(navController, koinViewModel(), it.arguments?.getString("id"), it.arguments?.getString("username"))
        }
        composable("ClientUserChatScreen/{id}/{username}") {
            ClientUserChatScreen(navController, koinViewModel(), it.arguments?.getString("id"), it.arguments?.getString("username"))
        }
        composable("LocalUserChatScreen/{id}/{username}") {
            // SessionScreen takes only the id; the !! requires that segment to be present.
            SessionScreen(navController, it.arguments?.getString("id")!!)
        }
    }
}
