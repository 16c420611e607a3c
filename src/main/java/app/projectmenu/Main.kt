/*
 * Desktop entry point: it opens a project folder as a ProjectExporter and shows it in one Compose
 * window. ProjectWindow provides a MenuEntry for that folder through a composition local, which
 * the panel below it can read. The window also shows the latest app notification beneath the
 * panel.
 */
package app.projectmenu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import ge.devtool.app.storage.AppNotifications
import ge.devtool.app.ui.chrome.uiId
import java.awt.Desktop
import java.io.File

/** The window's content: the panel for the exporter's folder, and the latest notification at its foot. */
@Composable
fun ProjectWindow(exporter: ProjectExporter) {
	// The selected item, passed down to the panel and updated through its selection callback.
	var item by remember { mutableStateOf<ProjectItem?>(null) }
	val folder = exporter.folder
	// Remembered per exporter, so the entry and its open-folder action are not rebuilt on every
	// recomposition.
	val entry = remember(exporter) { MenuEntry(folder.path, exporter.name, { it.trim() }, openFolder(folder), { folder.path }) }
	CompositionLocalProvider(localMenuEntry provides entry) {
		Column(Modifier.fillMaxSize().background(Color.White)) {
			// Here every delete and move is allowed, and the two-argument callback does nothing.
			// weight(1f) gives the panel all the height the notification does not use.
			ProjectFlowPanel(exporter, item, { item = it }, { _, _ -> }, canDelete = { true }, canMove = { true }, modifier = Modifier.weight(1f))
			// Read on each composition; it shows nothing while there is no notification.
			AppNotifications.latest?.let { BasicText(it, Modifier.uiId("notification").padding(6.dp)) }
		}
	}
}

/** Null where this system cannot open a folder. */
private fun openFolder(folder: File): (() -> Unit)? = Desktop.isDesktopSupported().takeIf { it }
	?.let { Desktop.getDesktop() }?.takeIf { it.isSupported(Desktop.Action.OPEN) }?.let { desktop -> { desktop.open(folder) } }

/** Opens the project folder given as the first argument (the current folder without one). */
fun main(args: Array<String>) {
	// A relative argument resolves against the working directory before the exporter is built.
	val exporter = ProjectExporter(File(args.firstOrNull() ?: ".").absoluteFile)
	application {
		// Closing the window ends the application.
		Window(::exitApplication, title = exporter.name) { ProjectWindow(exporter) }
	}
}
