/*
 * Compose dialogs and helpers for editing a project. Most dialogs are thin wrappers over one
 * private name dialog. It trims the typed name, passes it to a callback, and can show a live
 * preview string built from the current text. A filterable picker lists PickerEntry choices.
 * ItemUtils carries out the edits those dialogs lead to, such as new unit folders and unit
 * deletion, plus the deletion summary text. Every edit goes through ProjectExporter.change or its
 * actions, so it is saved at once. LabelFormatter builds the preview strings from the exporter's
 * current modules and units.
 */
package app.projectmenu

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.ConfirmDialog
import ge.devtool.app.ui.chrome.TextInput
import ge.devtool.app.ui.chrome.uiId

/** Asks for a name; OK is refused while it is blank. [preview] shows what the name will give. */
@Composable
private fun NameDialog(
	title: String,
	initial: String,
	onConfirm: (String) -> Unit,
	onDismiss: () -> Unit,
	preview: ((String) -> String)? = null,
) {
	// The text is remembered once per dialog instance, so a later change to initial does not reset
	// what the user has typed; only a freshly shown dialog starts from initial again.
	var name by remember { mutableStateOf(initial) }
	val focus = remember { FocusRequester() }
	// Keyed on Unit, this runs once when the dialog enters composition and puts the cursor in the
	// name field.
	LaunchedEffect(Unit) { focus.requestFocus() }
	// Blankness is checked twice: the last argument disables OK, and the confirm lambda checks
	// again, so onConfirm is never called with a blank name whatever triggers the confirm.
	// Trimming happens only on the way out; typing "  api " confirms "api".
	ConfirmDialog(title, "", { if (name.isNotBlank()) onConfirm(name.trim()) }, onDismiss, name.isNotBlank()) {
		TextInput(name, { name = it }, Modifier.uiId("dialog.name").fillMaxWidth().focusRequester(focus), "Name")
		// The preview gets the untrimmed text and is recomputed on every recomposition; the
		// LabelFormatter builders trim it themselves.
		preview?.let { BasicText(it(name), Modifier.uiId("dialog.preview"), TextStyle(ConductorChromeTokens.textDim)) }
	}
}

/**
 * Starts empty and has no preview.
 */
@Composable
fun NewModuleDialog(onConfirm: (String) -> Unit, onDismiss: () -> Unit) = NameDialog("New module", "", onConfirm, onDismiss)

/**
 * A null label starts the field empty.
 */
@Composable
fun ModuleEditDialog(label: String?, onConfirm: (String) -> Unit, onDismiss: () -> Unit, preview: (String) -> String) =
	NameDialog("Rename module", label.orEmpty(), onConfirm, onDismiss, preview)

/**
 * A null module label leaves the title ending in "New chain in " with no name after it.
 */
@Composable
fun ChainEditDialog(moduleLabel: String?, onConfirm: (String) -> Unit, onDismiss: () -> Unit, preview: (String) -> String) =
	NameDialog("New chain in ${moduleLabel.orEmpty()}", "", onConfirm, onDismiss, preview)

/**
 * The field starts at the current name, so confirming without edits still calls onConfirm with
 * that same name.
 */
@Composable
fun RenameDialog(name: String, onConfirm: (String) -> Unit, onDismiss: () -> Unit) = NameDialog("Rename $name", name, onConfirm, onDismiss)

/**
 * Only the unit's name goes into the title; the typed text reaches the caller through onConfirm as
 * the new folder's name.
 */
@Composable
fun FolderDialog(unit: ProjectItem, onConfirm: (String) -> Unit, onDismiss: () -> Unit, preview: (String) -> String) =
	NameDialog("Move ${unit.name} to a new folder", "", onConfirm, onDismiss, preview)

/** A new chain in the scenario's module, holding that scenario. */
@Composable
fun ChainRefDialog(exporter: ProjectExporter, scenario: ProjectItem, onEvent: (UiEvent) -> Unit, onDismiss: () -> Unit) {
	// first throws when no stored scenario has this id, so the scenario must still exist in the
	// exporter while the dialog is composed.
	val moduleId = exporter.scenarios.first { it.id == scenario.id }.moduleId
	NameDialog("New chain with ${scenario.name}", "", { name ->
		val chainId = exporter.actions.createChain(name, moduleId)
		// Runs only after createChain has stored the chain and returned its slug id. For example,
		// "Smoke Tests" gives "smoke-tests", or "smoke-tests-2" if that id is taken. Each call is
		// its own change and rewrites project.json.
		exporter.actions.addScenario(chainId, scenario.id)
		// The event carries only the new id; a listener can rebuild the full item with
		// UiEvent.item.
		onEvent(UiEvent.ChainCreated(chainId))
		// NameDialog leaves closing to its callbacks, so this confirm handler closes the dialog
		// itself.
		onDismiss()
	}, onDismiss, { LabelFormatter.buildChainLabel(exporter, moduleId, it) })
}

/** One choice of a picker; a null id stands for "none" (the root, the top level). */
data class PickerEntry(val id: String?, val name: String, val detail: String? = null, val icon: String)

/** Lists the entries whose name holds the typed text; a click picks one, OK picks the first. */
@Composable
fun PickerDialog(title: String, entries: List<PickerEntry>, onPick: (PickerEntry) -> Unit, onDismiss: () -> Unit, emptyHint: String) {
	/**
	 * The filter lives only as long as the dialog, and every recomposition filters the full entry
	 * list again.
	 */
	var filter by remember { mutableStateOf("") }
	/**
	 * Matching ignores case: typing "src" keeps "Src/main" and drops "test".
	 */
	val shown = entries.filter { it.name.contains(filter, true) }
	/**
	 * OK is disabled when nothing matches. Otherwise it picks the first match in the entries' own
	 * order, not the closest match.
	 */
	ConfirmDialog(title, "", { shown.firstOrNull()?.let(onPick) }, onDismiss, shown.isNotEmpty()) {
		TextInput(filter, { filter = it }, Modifier.uiId("picker.filter").fillMaxWidth(), emptyHint)
		// The list scrolls once it reaches 240dp, so a long picker does not make the dialog
		// taller.
		Column(Modifier.heightIn(max = 240.dp).verticalScroll(rememberScrollState())) {
			shown.forEach { entry ->
				Row(Modifier.uiId("pick.${entry.name}").fillMaxWidth().clickable { onPick(entry) }, Arrangement.spacedBy(6.dp)) {
					// Icon and name share one text. weight(1f) gives it the free width and pushes
					// the detail to the right end.
					BasicText("${entry.icon} ${entry.name}", Modifier.weight(1f), TextStyle(ConductorChromeTokens.text))
					entry.detail?.let { BasicText(it, style = TextStyle(ConductorChromeTokens.textDim)) }
				}
			}
		}
	}
}

/**
 * Stateless helpers. Each edit goes through ProjectExporter.change, which saves immediately.
 */
object ItemUtils {
	/** A "/"-separated folder path with blank segments dropped; null when nothing is left. */
	fun parse(path: String) = path.split('/').map { it.trim() }.filter { it.isNotEmpty() }.joinToString("/").ifEmpty { null }

	/** The module's pipeline folders; the top level has a null id. */
	fun foldersFor(exporter: ProjectExporter, moduleId: String) =
		exporter.pipelines().filter { it.moduleId == moduleId }.map { PickerEntry(it.folderPath, it.name, it.folderPath, "▤") }

	/** Moves the unit into a new unit folder named [name], through the entry's transform when there is one. */
	fun moveUnit(exporter: ProjectExporter, unit: ProjectItem, name: String, entry: MenuEntry?) {
		// The entry's transform, when present, runs before the id is derived, so the id and the
		// stored folder name both come from the transformed text.
		val folderName = entry?.transform?.invoke(name) ?: name
		// The id is a slug unique among folder ids: "Core Units" becomes "core-units", or
		// "core-units-2" when that is taken.
		val id = uniqueId(folderName, exporter.folders.map { it.id })
		// Two separate saves: the folder is stored first and the unit assigned second, so the
		// folder already exists when the unit refers to it.
		exporter.change { it.copy(folders = it.folders + UnitFolder(id, folderName)) }
		exporter.actions.assignFolder(listOf(unit.id), id)
	}

	/**
	 * Single-item form of the set overload below.
	 */
	fun describe(exporter: ProjectExporter, item: ProjectItem) = describe(exporter, setOf(item.id))

	/** Names the units and how many scenarios lose them. */
	fun describe(exporter: ProjectExporter, ids: Set<String>): String {
		// Counts scenarios, not occurrences: a scenario holding two of the ids counts once.
		val used = exporter.scenarios.count { scenario -> scenario.units.any { it in ids } }
		// Names follow the stored unit order and are joined with ", ". Ids that match no unit add
		// no name. Units A and B used in 3 scenarios give "A, B will be deleted and taken out of 3
		// scenarios."
		return exporter.units().filter { it.id in ids }.joinToString { it.name } + " will be deleted and taken out of $used scenarios."
	}

	/**
	 * Single-item form of deleteUnits.
	 */
	fun deleteUnit(exporter: ProjectExporter, item: ProjectItem) = deleteUnits(exporter, setOf(item.id))

	/** Deletes the units and takes them out of every scenario. */
	fun deleteUnits(exporter: ProjectExporter, ids: Set<String>) = exporter.change { data ->
		data.copy(units = data.units.filterNot { it.id in ids }, scenarios = data.scenarios.map { it.copy(units = it.units - ids) })
	}
}

/** The previews of the name dialogs. */
object LabelFormatter {
	/**
	 * The folder text is trimmed, and the unit's stored name is preferred to the item's, with the
	 * item name used when the unit is gone. " lib " and unit "Parse" give "lib/Parse".
	 */
	fun buildUnitPath(exporter: ProjectExporter, unit: ProjectItem, folderName: String) =
		"${folderName.trim()}/${exporter.units().firstOrNull { it.id == unit.id }?.name ?: unit.name}"

	/**
	 * Module label "Core", name " Api" and folder "tools" give "Core → Api / tools"; a null folder
	 * drops the " / tools" part.
	 */
	fun buildModuleLabel(exporter: ProjectExporter, id: String, folder: String?, name: String) =
		listOfNotNull("${exporter.modules.firstOrNull { it.id == id }?.label} → ${name.trim()}", folder).joinToString(" / ")

	/**
	 * Same shape for chains: module "Core" and name "Nightly" give "Core / Nightly".
	 */
	fun buildChainLabel(exporter: ProjectExporter, moduleId: String, name: String) =
		"${exporter.modules.firstOrNull { it.id == moduleId }?.label} / ${name.trim()}"
}
