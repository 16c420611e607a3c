/*
 * Building blocks of the project panel. They cover the host's callbacks and the per-composition
 * state the list reads. They also hold the menu item types, a right-click popup host, the list
 * row, the header buttons and the filter field. ProjectScreenState bundles the exporter, the view
 * model and precomputed filter data, so each list composable takes one argument. Buttons and menu
 * actions mostly write DialogState fields on the view model, and other composables watch those
 * fields to show dialogs.
 */
package app.projectmenu

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import ge.devtool.app.ui.chrome.ChromeButton
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.ConductorIcons
import ge.devtool.app.ui.chrome.HDivider
import ge.devtool.app.ui.chrome.Icon
import ge.devtool.app.ui.chrome.IconDef
import ge.devtool.app.ui.chrome.TextInput
import ge.devtool.app.ui.chrome.uiId
import androidx.compose.foundation.layout.Row as LayoutRow

/** The host's hooks. */
class ProjectActions(
	val onItemSelected: (ProjectItem) -> Unit,
	val onRename: (kind: String, name: String) -> Unit,
	val onCreate: (location: String) -> Unit,
	val onOpen: (location: String) -> Unit,
	val onSubmit: (location: String) -> Unit,
	val canDelete: (kind: String) -> Boolean,
	val canMove: (kind: String) -> Boolean,
	val onFilterChange: (query: String) -> Unit,
	val onClose: (location: String) -> Unit,
)

/** What the list reads in one composition of the panel. */
class ProjectScreenState(
	val exporter: ProjectExporter,
	val viewModel: ProjectViewModel,
	val item: ProjectItem?,
	val actions: ProjectActions,
	val filterSpec: Set<String>,
	val filterText: String?,
	val onFilterChanged: (String?) -> Unit,
	val names: Set<String>,
	val visibleNames: Map<String, String>,
	val folderService: MenuEntry?,
) {
	/**
	 * Returns the same object as viewModel.
	 */
	fun controller() = viewModel

	fun createModule() {
		// Only raises the flag; the dialog bound to it does the work.
		viewModel.dialog.renamingModule = true
	}
}

/**
 * A menu entry is either a clickable action or a divider line.
 */
sealed class MenuItem {
	class MenuAction(
		val label: String,
		val icon: IconDef,
		val emphasized: Boolean = false,
		val shortcut: String? = null,
		val onClick: () -> Unit,
	) : MenuItem()

	object MenuDivider : MenuItem()
}

object MenuItemFactory {
	/** The item that shows the unit folders ("packages"). */
	fun packages(shortcut: String?, onClick: () -> Unit) = MenuItem.MenuAction("Packages", ConductorIcons.folder, shortcut = shortcut, onClick = onClick)
}

/**
 * Whether the row's popup menu is open; the row uses it to highlight itself.
 */
data class RowOptions(val isPopupOpen: Boolean)

object PopupMenu {
	/** Shows [content]; a right-click on it opens a menu of [menuItems], none when the list is empty. */
	@Composable
	fun Host(menuItems: () -> List<MenuItem>, content: @Composable (Boolean) -> Unit) {
		// null means the menu is closed; otherwise it holds the item list captured at the press.
		var items by remember { mutableStateOf<List<MenuItem>?>(null) }
		// pointerInput(Unit) starts its loop only once, so it reads the latest menu lambda through
		// this updated state instead of the one from the first composition.
		val currentItems by rememberUpdatedState(menuItems)
		Box(Modifier.pointerInput(Unit) {
			awaitPointerEventScope {
				// Runs for as long as the pointer input lives, and is cancelled when the Box
				// leaves composition.
				while (true) {
					val event = awaitPointerEvent()
					// Only a press with the secondary button opens the menu. An empty list becomes
					// null, so an empty popup never shows.
					if (event.type == PointerEventType.Press && event.buttons.isSecondaryPressed) items = currentItems().ifEmpty { null }
				}
			}
		}) {
			// Tells the content whether the menu is open, for highlighting.
			content(items != null)
			items?.let { list ->
				Popup(onDismissRequest = { items = null }, properties = PopupProperties(focusable = true)) {
					// Fixed 240dp width with a 1dp border.
					Column(Modifier.uiId("menu").width(240.dp).background(Color.White).border(1.dp, Color(0xFF8C959F))) {
						// Each action clears items before running its click, so an action that
						// opens a dialog does not leave the popup showing.
						list.forEach { item ->
							when (item) {
								MenuItem.MenuDivider -> HDivider()
								is MenuItem.MenuAction -> LayoutRow(
									Modifier.uiId("menu.${item.label}").fillMaxWidth().clickable { items = null; item.onClick() }.padding(6.dp),
									Arrangement.spacedBy(6.dp), Alignment.CenterVertically,
								) {
									Icon(item.icon, size = 12.dp, tint = ConductorChromeTokens.indigo)
									// Emphasized actions render in bold.
									BasicText(item.label, Modifier.weight(1f), TextStyle(ConductorChromeTokens.text,
										fontWeight = if (item.emphasized) FontWeight.Bold else null))
									item.shortcut?.let { BasicText(it, style = TextStyle(ConductorChromeTokens.textDim)) }
								}
							}
						}
					}
				}
			}
		}
	}
}

object ProjectMenuItemView {
	/** One list row: its icon and name, tagged with [path]; a close button when [onDismiss] is given. */
	@Composable
	fun Row(
		depth: Int,
		icon: (Composer, Int) -> Unit,
		name: String,
		options: RowOptions,
		enabled: Boolean,
		path: String,
		onDismiss: (() -> Unit)?,
		onToggle: () -> Unit,
	) = LayoutRow(
		Modifier.uiId(path).fillMaxWidth().background(if (options.isPopupOpen) Color(0xFFDDE1FF) else Color.Transparent)
			.clickable(enabled, onClick = onToggle).padding(start = (6 + 14 * depth).dp, top = 3.dp, bottom = 3.dp, end = 6.dp),
		Arrangement.spacedBy(6.dp), Alignment.CenterVertically,
	) {
		// The icon is a raw composable function, called with the current composer and 0 as its
		// change flags. The row's padding indents 6dp plus 14dp per level, so depth 2 starts at
		// 34dp.
		icon(currentComposer, 0)
		// Disabled rows show their name dimmed, and their click is turned off.
		BasicText(name, Modifier.weight(1f), TextStyle(if (enabled) ConductorChromeTokens.text else ConductorChromeTokens.textDim))
		// The close button shows only on enabled rows that have onDismiss; its own clickable Box
		// handles the click.
		if (onDismiss != null && enabled) Box(Modifier.uiId("$path.close").clickable(onClick = onDismiss)) {
			ConductorCloseIcon.INSTANCE.closeIcon(currentComposer, 0)
		}
	}
}

object ProjectFlowBody {
	/** The header's actions: the view switch, Search, Reload, Export… and, with [onDismiss], Close. */
	@Composable
	fun show(
		exporter: ProjectExporter,
		viewModel: ProjectViewModel,
		hasItem: Boolean,
		onLoad: () -> Unit,
		onRename: (kind: String, name: String) -> Unit,
		onDismiss: (() -> Unit)?,
	) = Column(Modifier.padding(top = 6.dp), Arrangement.spacedBy(4.dp)) {
		LayoutRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
			// One button per ViewScope value, with the current view selected; a click sets the
			// view directly.
			ViewScope.values().forEach {
				ChromeButton(it.name, selected = viewModel.dialog.view == it) { viewModel.dialog.view = it }
			}
		}
		LayoutRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
			// Search turns searching on with the current text, which ProjectList then reports to
			// the host.
			ChromeButton("Search") { viewModel.handle(ProjectMappers.filterCommand(viewModel.searchText())) }
			ChromeButton("Reload", onClick = onLoad)
			// Whatever exportProject returns is stored in exportError, which the dialog watching
			// that field shows.
			ChromeButton("Export…") { viewModel.dialog.exportError = exportProject(exporter) }
			onDismiss?.let { ChromeButton("Close", onClick = it) }
		}
	}
}

object ProjectFilterField {
	@Composable
	fun show(text: String, onChange: (String) -> Unit, onClear: () -> Unit) =
		LayoutRow(Modifier.fillMaxWidth().padding(6.dp), Arrangement.spacedBy(6.dp), Alignment.CenterVertically) {
			// The field takes the remaining width and leaves room for Clear.
			TextInput(text, onChange, Modifier.uiId("project.filter").weight(1f), "Filter by name")
			LayoutRow(Modifier.uiId("button.Clear").clickable(onClick = onClear), Arrangement.spacedBy(2.dp), Alignment.CenterVertically) {
				ConductorCloseIcon.INSTANCE.closeIcon(currentComposer, 0)
				BasicText("Clear", style = TextStyle(ConductorChromeTokens.text))
			}
		}
}
