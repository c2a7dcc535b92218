/*
 * Renders the settings screen as a navigation destination, forwarding the NavHostController to
 * SettingsScreen.
 */
package com.telvoto.socketchat.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.telvoto.socketchat.screens.SettingsScreen

internal class SettingsDestination(private val navController: NavHostController) {
    /**
     * The lambda matches navigation-compose's content type but reads neither the scope nor the
     * entry.
     */
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        SettingsScreen(navController)
    }
}
