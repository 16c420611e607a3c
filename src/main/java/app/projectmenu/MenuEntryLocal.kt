/*
 * Composition local carrying the current menu entry; it reads null wherever none is provided.
 */
package app.projectmenu

import androidx.compose.runtime.compositionLocalOf

val localMenuEntry = compositionLocalOf<MenuEntry?> { null }
