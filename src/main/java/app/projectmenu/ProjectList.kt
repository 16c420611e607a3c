/*
 * Builds the project list inside the project menu: one of three views, chosen by the view field of
 * the view model's DialogState. Every row is an ItemRow, which hides non-matching rows while a
 * search is on and attaches a right-click menu. Menu actions do not edit data themselves; they set
 * DialogState fields, and the dialogs bound to those fields do the work. In the Scenarios and
 * Chains views, only the routed module expands.
 */
package app.projectmenu

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import app.projectmenu.MenuItem.MenuAction
import app.projectmenu.PipelineAction.*
import ge.devtool.app.ui.chrome.ConductorIcons
import ge.devtool.app.ui.chrome.uiId

object ProjectList {
	/** The root row and, under it, the current view; while searching, only rows whose name holds the text. */
	@Composable
	fun show(screen: ProjectScreenState, listState: ScrollState) {
		// controller() returns the same view model as screen.viewModel.
		val viewModel = screen.controller()
		val text = viewModel.searchText()
		// Keyed on the text, so the host gets each new query while a search is on and nothing
		// while it is off.
		LaunchedEffect(text) { if (viewModel.isSearching()) screen.actions.onFilterChange(text) }
		Column(Modifier.uiId("project.list").verticalScroll(listState)) {
			projectMenu(screen, screen.folderService) {
				when (viewModel.dialog.view) {
					ViewScope.Units -> unitsView(screen)
					ViewScope.Scenarios -> modulesView(screen) { scenariosOf(screen, it) }
					ViewScope.Chains -> modulesView(screen) { chainsOf(screen, it) }
				}
			}
		}
	}
}

/**
 * Shortcut label texts shown next to the menu actions.
 */
private val labels = ShortcutLabels.INSTANCE

/**
 * key(item.key) ties each row's remembered state, such as its open popup, to the item rather than
 * to its position, so a row keeps that state when rows above it come or go.
 */
@Composable
private fun ItemRow(
	screen: ProjectScreenState,
	item: ProjectItem,
	depth: Int,
	icon: (Composer, Int) -> Unit,
	menu: () -> List<MenuItem> = { emptyList() },
) = key(item.key) {
	val viewModel = screen.viewModel
	// Without a search every row shows. During a search the row's name is taken from visibleNames
	// by key, matched ignoring case, and a key missing from that map hides the row.
	if (!viewModel.isSearching() || screen.visibleNames[item.key]?.contains(viewModel.searchText(), true) == true) {
		PopupMenu.Host(menu) { visible ->
			ProjectMenuItemView.Row(localNestingDepth.current + depth, icon, item.name, RowOptions(visible), true, item.key, null) {
				// A click only reports the item to the host; nothing is stored here.
				screen.actions.onItemSelected(item)
			}
		}
	}
}

/** Unit folders with their units, then the units in no folder. */
@Composable
private fun unitsView(screen: ProjectScreenState) {
	val exporter = screen.exporter
	// Folders are sorted by name ignoring case; units inside a folder keep their stored order.
	exporter.folders().sortedBy { it.name.lowercase() }.forEach { folder ->
		ItemRow(screen, ProjectItem("folder", folder.id, folder.name), 0, ConductorFolderIcon.INSTANCE.folderIcon)
		exporter.units().filter { it.folderId == folder.id }.forEach { unitRow(screen, it, 1) }
	}
	// Units with a null folderId, or one naming a folder that no longer exists, go to the top
	// level, so no unit drops out of the list.
	exporter.units().filter { unit -> exporter.folders().none { it.id == unit.folderId } }.forEach { unitRow(screen, it, 0) }
}

@Composable
private fun unitRow(screen: ProjectScreenState, unit: ProjectUnit, depth: Int) {
	val item = ProjectItem("unit", unit.id, unit.name)
	// The menu lambda runs at the right-click, so it reflects the selection and permissions at
	// that moment.
	ItemRow(screen, item, depth, ConductorToolIcons.INSTANCE.flowIcon) { unitMenu(screen, item) }
}

/** The modules; under the routed one, what [content] shows. */
@Composable
private fun modulesView(screen: ProjectScreenState, content: @Composable (Module) -> Unit) {
	val dialog = screen.viewModel.dialog
	screen.exporter.modules().forEach { module ->
		ItemRow(screen, ProjectItem("module", module.id, module.label), 0, ConductorToolIcons.INSTANCE.moduleIcon) {
			listOf(
				MenuAction("Rename module…", ConductorIcons.module, shortcut = labels.renameShortcut) {
					// moduleEditName takes the module's id and opens the rename dialog; the label
					// seeds its field.
					dialog.moduleEditName = module.id
					dialog.moduleEditLabel = module.label
				},
				MenuAction("New chain…", ConductorIcons.def) { dialog.chainEditModuleId = module.id },
			)
		}
		// Only the module named in the route expands; the other modules stay single rows.
		if (module.id == dialog.routedModule()) content(module)
	}
}

/** The module's pipelines; under the open one, its scenarios. */
@Composable
private fun scenariosOf(screen: ProjectScreenState, module: Module) {
	val exporter = screen.exporter
	// Sorted by folder path, so the top level (null, sorted as "") comes first.
	exporter.pipelines().filter { it.moduleId == module.id }.sortedBy { it.folderPath.orEmpty() }.forEach { pipeline ->
		ItemRow(screen, ProjectItem("pipeline", pipeline.key(), pipeline.name), 1, ConductorFileIcons.INSTANCE.folderIcon) {
			listOf(MenuAction("Rename…", ConductorIcons.folder, shortcut = labels.renameShortcut) {
				screen.viewModel.dialog.pipelineEdit = pipeline
			})
		}
		// Scenarios appear only under the pipeline whose folder is open, and only when their key
		// is in filterSpec. That set limits them to the open folder, and they are sorted by order.
		if (pipeline.folderPath == screen.viewModel.folderPath()) exporter.scenarios()
			.filter { it.moduleId == module.id && "scenario:${it.id}" in screen.filterSpec }.sortedBy { it.order }
			.forEach { scenarioRow(screen, it, 2, ConductorFileIcons.INSTANCE.pipelineIcon) }
	}
}

/** The module's chains, each with its scenarios. */
@Composable
private fun chainsOf(screen: ProjectScreenState, module: Module) {
	val exporter = screen.exporter
	// Chains keep their stored order.
	exporter.chains().filter { it.moduleId == module.id }.forEach { chain ->
		ItemRow(screen, ProjectItem("chain", chain.id, chain.name), 1, ConductorToolIcons.INSTANCE.defIcon)
		// Ids with no stored scenario are skipped, and an id listed twice shows twice.
		chain.scenarios.mapNotNull { id -> exporter.scenarios().firstOrNull { it.id == id } }
			.forEach { scenarioRow(screen, it, 2, ConductorToolIcons.INSTANCE.pipelineIcon) }
	}
}

@Composable
private fun scenarioRow(screen: ProjectScreenState, scenario: Scenario, depth: Int, icon: (Composer, Int) -> Unit) {
	val item = ProjectItem("scenario", scenario.id, scenario.name)
	val dialog = screen.viewModel.dialog
	ItemRow(screen, item, depth, icon) {
		listOfNotNull(
			MenuAction("Rename…", ConductorIcons.pipeline, shortcut = labels.renameShortcut) {
				// Carries the scenario's folder so renameStep can check the scenario is still
				// there.
				dialog.pipelineStep = PipelineStep(scenario.id, scenario.name, scenario.folder)
			},
			MenuAction("Move to folder…", ConductorIcons.folder) {
				// listOfNotNull drops this entry when the host forbids moving scenarios.
				dialog.moveTarget = MoveScenariosToFolder(listOf(scenario.id), scenario.moduleId)
			}.takeIf { screen.actions.canMove("scenario") },
			MenuAction("Add to chain…", ConductorIcons.def) { dialog.moveTarget = AddPipelineToChain(scenario.id) },
			MenuAction("New chain with it…", ConductorIcons.def) { dialog.chainPicker = item },
		)
	}
}

private fun unitMenu(screen: ProjectScreenState, item: ProjectItem): List<MenuItem> {
	val dialog = screen.viewModel.dialog
	// Read when the menu opens, so the label below reads Select or Deselect to match.
	val selected = item.id in dialog.selectedUnits
	val canMove = screen.actions.canMove("unit")
	val canDelete = screen.actions.canDelete("unit")
	return listOfNotNull(
		MenuAction("Move to folder…", ConductorIcons.folder) { dialog.moveTarget = MoveFlowToPackage(item.id) }.takeIf { canMove },
		MenuAction("Move to new folder…", ConductorIcons.folder) { dialog.folderPicker = item }.takeIf { canMove },
		MenuAction("Add to scenario…", ConductorIcons.pipeline) { dialog.moveTarget = AddFlowToPipeline(item.id) },
		MenuItem.MenuDivider,
		MenuAction(if (selected) "Deselect" else "Select", ConductorIcons.flow) {
			// The set is replaced rather than mutated, so the state change is seen and recomposes.
			dialog.selectedUnits = if (selected) dialog.selectedUnits - item.id else dialog.selectedUnits + item.id
		},
		MenuAction("Delete ${dialog.selectedUnits.size} selected", ConductorIcons.close) {
			// Hands the current selection over as the ids to delete; this entry shows only when
			// deleting is allowed and something is selected.
			dialog.bulkDeleteIds = dialog.selectedUnits
		}.takeIf { canDelete && dialog.selectedUnits.isNotEmpty() },
		MenuAction("Delete", ConductorIcons.close, shortcut = labels.deleteShortcut) { dialog.deleteItem = item }.takeIf { canDelete },
	)
}
