/*
 * Supplies the user identity destination's content. It resolves a UserIdentityViewModel through
 * Koin into the ViewModelStore of the current composition owner. It then shows UserIdentityScreen
 * with that ViewModel and the NavHostController.
 */
package com.telvoto.socketchat.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.telvoto.socketchat.screens.UserIdentityScreen
import com.telvoto.socketchat.viewmodel.UserIdentityViewModel
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel

/**
 * The NavHostController is the only field, and it is handed directly to the screen.
 */
internal class UserIdentityDestination(private val navController: NavHostController) {
    /**
     * The opt-in covers Koin's internal resolveViewModel. If LocalViewModelStoreOwner provides
     * nothing, IllegalStateException is thrown. Since the ViewModel is kept in the owner's store,
     * every recomposition receives the same instance until that store is cleared.
     */
    @OptIn(KoinInternalApi::class)
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        val extras = defaultExtras(viewModelStoreOwner)
        val scope = currentKoinScope()
        // Resolved from the current Koin scope and stored in the owner's ViewModelStore
        val viewModel: UserIdentityViewModel = resolveViewModel(
            UserIdentityViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            extras,
            null,
            scope,
            null
        )
        UserIdentityScreen(navController, viewModel)
    }
}
