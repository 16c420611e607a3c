/*
 * Draws a project's root row with a popup menu of project actions, then its child content one
 * nesting level deeper while the project is open. Without an entry only the content is drawn. The
 * menu offers module creation, package selection, an optional folder reveal and export.
 */
package app.projectmenu

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import ge.devtool.app.ui.chrome.ConductorIcons

/**
 * Row indent level; it starts at 0 and each open project adds 1 for its children.
 */
val localNestingDepth = compositionLocalOf { 0 }

@Composable
fun projectMenu(
	screen: ProjectScreenState,
	entry: MenuEntry?,
	content: @Composable () -> Unit,
) {
	// With no entry there is no row or menu, and content stays at the current depth.
	if (entry == null) {
		content()
		return
	}
	// This one value both enables the row and decides whether the children render.
	val isLoaded = screen.controller().isOpen()

	PopupMenu.Host(
		menuItems = { buildMenuItems(screen, entry) },
		content = { visible ->
			ProjectMenuItemView.Row(
				depth = localNestingDepth.current,
				icon = ConductorDefaultIcon.INSTANCE.defaultIcon,
				name = entry.title,
				options = RowOptions(isPopupOpen = visible),
				enabled = isLoaded,
				path = "project:root",
				onDismiss = { screen.controller().close() },
				onToggle = {},
			)
		},
	)

	if (isLoaded) {
		// Children of an open project render one level deeper.
		CompositionLocalProvider(localNestingDepth provides localNestingDepth.current + 1) {
			content()
		}
	}
}

/**
 * Computed once from os.name; a missing property gives an empty name and so the generic label.
 */
private val revealLabel: String = run {
	val os = (System.getProperty("os.name") ?: "").lowercase()
	when {
		os.startsWith("mac") -> "Reveal in Finder"
		os.startsWith("windows") -> "Show in Explorer"
		else -> "Open folder"
	}
}

/**
 * listOfNotNull drops the reveal item when entry.onClick is null; export does nothing if
 * valueSupplier returns null.
 */
fun buildMenuItems(screen: ProjectScreenState, entry: MenuEntry): List<MenuItem> = listOfNotNull(
	MenuItem.MenuAction(
		"New module",
		ConductorIcons.module,
		emphasized = true,
		onClick = { screen.createModule() },
	),
	MenuItem.MenuDivider,
	MenuItemFactory.packages(null) {
		screen.controller().dispatch(ProjectEvent.EntrySelected(entry.key, entry.title))
	},
	MenuItem.MenuDivider,
	entry.onClick?.let { open ->
		MenuItem.MenuAction(revealLabel, ConductorIcons.folder, onClick = open)
	},
	MenuItem.MenuAction(
		"Export project…",
		ConductorIcons.exportIcon(),
		onClick = { entry.valueSupplier()?.also { screen.controller().exportProject(it) } },
	),
)
