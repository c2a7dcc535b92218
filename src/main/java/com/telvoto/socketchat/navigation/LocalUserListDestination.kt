/*
 * Builds the local user list destination. It fetches the current ViewModelStoreOwner, asks Koin's
 * current scope for a LocalUserListViewModel held in that owner's ViewModelStore, and then
 * displays LocalUserListScreen with the ViewModel and the NavHostController.
 */
package com.telvoto.socketchat.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.telvoto.socketchat.screens.LocalUserListScreen
import com.telvoto.socketchat.viewmodel.LocalUserListViewModel
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel

/**
 * The NavHostController is forwarded to the screen untouched, and nothing else is kept here.
 */
internal class LocalUserListDestination(private val navController: NavHostController) {
    /**
     * The owner must be present, or checkNotNull throws IllegalStateException. defaultExtras is
     * built from that owner so Koin's factory receives its creation extras. The store keeps one
     * instance across recompositions, and the NavBackStackEntry argument goes unused.
     */
    @OptIn(KoinInternalApi::class)
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        val extras = defaultExtras(viewModelStoreOwner)
        val scope = currentKoinScope()
        // Resolved from the current Koin scope and stored in the owner's ViewModelStore
        val viewModel: LocalUserListViewModel = resolveViewModel(
            LocalUserListViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            extras,
            null,
            scope,
            null
        )
        LocalUserListScreen(navController, viewModel)
    }
}
