/*
 * Lists locally stored users by collecting the view model's user flow, and navigates to a per-user
 * chat route when a row is tapped.
 */
package com.telvoto.socketchat.screens

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.telvoto.socketchat.components.UserListItem
import com.telvoto.socketchat.viewmodel.LocalUserListViewModel

@Composable
fun LocalUserListScreen(
    navController: NavController,
    viewModel: LocalUserListViewModel
) {
    // Starts from an empty list, so the column shows no rows until the flow emits.
    val localUsers by viewModel.allUsers.collectAsState(initial = listOf())

    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        contentPadding = PaddingValues(16.dp),

        ) {
        // Keys rows by uuid so item state stays with the same user when the list changes;
        // duplicate uuids would throw.
        items(localUsers.size, key = {  localUsers[it].uuid }) { index ->
            val user = localUsers[index]

            UserListItem(
                modifier = Modifier.padding(bottom = 16.dp),
                username = user.username,
                false,
                onClick = {
                    val route = "LocalUserChatScreen/${user.uuid}/${Uri.encode(user.username)}"
                    navController.navigate(route)
                }
            )
        }
    }
}
