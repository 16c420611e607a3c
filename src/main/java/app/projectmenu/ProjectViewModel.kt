/*
 * View state for the project panel. ProjectViewModel holds whether the panel is open, the search
 * flag and text, and a DialogState whose fields each drive one dialog or selection; all are
 * Compose state, so readers recompose on change. Commands come in through handle: Filter starts a
 * search, and Reveal routes to a module or pipeline folder by setting the route, which also
 * switches the view. ProjectMappers and ProjectKeysBuilder derive the key sets and names the list
 * filters with from the exporter's name index.
 */
package app.projectmenu

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import java.io.File

/** Kinds: "module", "folder", "unit", "pipeline", "scenario", "chain". */
data class ProjectItem(val kind: String, val id: String, val name: String) {
	/**
	 * Unit u1 has key "unit:u1". A pipeline's id is itself "module:folder", so its key is, for
	 * example, "pipeline:core:tools".
	 */
	val key get() = "$kind:$id"
}

sealed class ProjectCommand {
	data class Reveal(val item: ProjectItem) : ProjectCommand()
	data class Filter(val text: String) : ProjectCommand()
}

sealed class ProjectEvent {
	data class EntrySelected(val key: String, val title: String) : ProjectEvent()
}

sealed class UiEvent(val kind: String) {
	abstract val id: String

	/**
	 * Looks the name up in nameIndex by kind and id; an id that is no longer stored gets an empty
	 * name.
	 */
	fun item(exporter: ProjectExporter) = ProjectItem(kind, id, exporter.nameIndex()["$kind:$id"].orEmpty())

	data class ModuleRenamed(override val id: String) : UiEvent("module")
	data class ChainCreated(override val id: String) : UiEvent("chain")
}

/** The scenario that the step rename dialog is about. */
data class PipelineStep(val pipelineId: String, val name: String, val folderPath: String?)

/** One Compose-state field per dialog; a dialog shows while its field is set. */
class DialogState {
	var view by mutableStateOf(ViewScope.Units)
	var folderPicker by mutableStateOf<ProjectItem?>(null)
	var bulkDeleteIds by mutableStateOf<Set<String>?>(null)
	var selectedUnits by mutableStateOf(emptySet<String>())
	var moveTarget by mutableStateOf<PipelineAction?>(null)
	var chainPicker by mutableStateOf<ProjectItem?>(null)
	var deleteItem by mutableStateOf<ProjectItem?>(null)
	var exportError by mutableStateOf<String?>(null)
	var renamingModule by mutableStateOf(false)
	var moduleEditName by mutableStateOf<String?>(null)
	var moduleEditLabel by mutableStateOf<String?>(null)
	/**
	 * moduleEditName holds the module's id, not a name.
	 */
	val editingModuleId get() = moduleEditName
	var chainEditModuleId by mutableStateOf<String?>(null)
	var pipelineEdit by mutableStateOf<Pipeline?>(null)
	var pipelineStep by mutableStateOf<PipelineStep?>(null)

	/** The open pipeline folder of the routed module; null is its top level. */
	var moduleFolder by mutableStateOf<String?>(null)
	/**
	 * Backing state, so that setting route can also switch the view.
	 */
	private var routeState by mutableStateOf<String?>(null)

	/** "module:ID:pipelines" or "module:ID:chains" opens that module in the Scenarios or Chains view. */
	var route: String?
		get() = routeState
		set(value) {
			routeState = value
			// Only the part after the last ':' matters, and other suffixes leave the view as it
			// is. "module:core:chains" switches to Chains.
			when (value?.substringAfterLast(':')) {
				"pipelines" -> view = ViewScope.Scenarios
				"chains" -> view = ViewScope.Chains
			}
		}

	/**
	 * The second ':'-separated part: "module:core:chains" gives "core". A null route gives null,
	 * so no module expands.
	 */
	fun routedModule() = route?.split(':')?.getOrNull(1)
}

class ProjectViewModel {
	val dialog = DialogState()
	private var open by mutableStateOf(true)
	private var searching by mutableStateOf(false)
	private var text by mutableStateOf("")

	fun folderPath() = dialog.moduleFolder
	fun isSearching() = searching
	fun searchText() = text
	fun setSearchText(value: String) {
		text = value
	}

	/**
	 * Clears both the flag and the text, so the list shows every row again.
	 */
	fun clearSearch() {
		searching = false
		text = ""
	}

	fun handle(command: ProjectCommand) {
		when (command) {
			is ProjectCommand.Filter -> {
				// A new Filter replaces any earlier search text.
				searching = true
				text = command.text
			}
			is ProjectCommand.Reveal -> reveal(command.item)
		}
	}

	/** A module opens in the current module view; a pipeline opens as the module's open folder. */
	private fun reveal(item: ProjectItem) {
		// Other kinds are ignored. A module stays in the Chains view when that is current, and
		// goes to the Scenarios view otherwise.
		when (item.kind) {
			"module" -> dialog.route = "module:${item.id}:${if (dialog.view == ViewScope.Chains) "chains" else "pipelines"}"
			"pipeline" -> {
				// The part before the first ':' of the pipeline id is the module, and the rest is
				// the folder, normalized by parse. So "core:" opens the top level (null), and
				// "core:a//b" opens "a/b".
				dialog.route = "module:${item.id.substringBefore(':')}:pipelines"
				dialog.moduleFolder = ItemUtils.parse(item.id.substringAfter(':'))
			}
		}
	}

	/** Re-reads the project and opens it. */
	fun load(exporter: ProjectExporter, item: ProjectItem?) {
		// Reloads before revealing, so the route is set over fresh data.
		exporter.reload()
		// The panel opens on every load, even one that follows close().
		open = true
		item?.let { reveal(it) }
	}

	fun isOpen() = open
	fun close() {
		open = false
	}

	fun dispatch(event: ProjectEvent) {
		// Every selected entry switches to the Units view, whatever its key.
		when (event) {
			is ProjectEvent.EntrySelected -> dialog.view = ViewScope.Units
		}
	}

	/** Exports the project folder at [value], with a notification of how it ended. */
	fun exportProject(value: String) = exportWithNotification(Result.success(value), File(value).name, "Saved to ")

	/**
	 * Pairs the view with the route, so a scroll effect keyed on it fires when either one changes.
	 */
	fun scrollKey() = dialog.view to dialog.route
	suspend fun scrollToTop(state: ScrollState) = state.scrollTo(0)
}

object ProjectViewModelProvider {
	/**
	 * remember keeps one view model per call site across recompositions.
	 */
	@Composable
	fun rememberViewModel() = remember { ProjectViewModel() }
}

object ProjectKeysBuilder {
	/**
	 * Every item key in the name index.
	 */
	fun build(exporter: ProjectExporter) = exporter.nameIndex().keys
}

object ProjectMappers {
	fun itemCommand(item: ProjectItem) = ProjectCommand.Reveal(item)
	fun filterCommand(text: String) = ProjectCommand.Filter(text)

	/** The keys of the scenarios in the open pipeline folder. */
	fun buildFilterSpec(exporter: ProjectExporter, folder: String?) =
		exporter.scenarios().filter { it.folder == folder }.map { "scenario:${it.id}" }.toSet()

	/** The name of each item key in [names]: what a search matches. */
	fun visibleNames(exporter: ProjectExporter, names: Set<String>) = exporter.nameIndex().filterKeys { it in names }
}
