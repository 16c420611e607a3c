/*
 * Shows the project menu's modal dialogs from one shared DialogState: each nullable or boolean
 * field on that state decides whether its dialog is rendered, and confirming runs an exporter
 * action and then usually clears that field so the dialog disappears on the next recomposition.
 * itemDialogs is the entry point and hands module, pipeline and move pickers to private helpers.
 * Some confirm paths also set dialog.route or moduleFolder, or report the change through onEvent.
 * More than one dialog can render at once if several fields are set together.
 */
package app.projectmenu

import androidx.compose.runtime.Composable
import app.projectmenu.PipelineAction.*
import ge.devtool.app.ui.chrome.ConfirmDialog

@Composable
fun itemDialogs(exporter: ProjectExporter, dialog: DialogState, onEvent: (UiEvent) -> Unit, entry: MenuEntry? = null) {
    // Each field is copied into a local val so the null check smart-casts and the lambdas capture
    // the same non-null value.
    val fp = dialog.folderPicker
    if (fp != null) FolderDialog(fp, { name ->
        ItemUtils.moveUnit(exporter, fp, name, entry)
        dialog.folderPicker = null
    }, { dialog.folderPicker = null }, { runtime -> LabelFormatter.buildUnitPath(exporter, fp, runtime) })

    moduleDialogs(exporter, dialog, onEvent)

    val bd = dialog.bulkDeleteIds
    // The title counts the ids, so three ids give "Delete 3 items?".
    if (bd != null) ConfirmDialog("Delete ${bd.size} items?",
        ItemUtils.describe(exporter, bd), onConfirm = {
            ItemUtils.deleteUnits(exporter, bd)
            dialog.selectedUnits = emptySet()
            dialog.bulkDeleteIds = null
        }, onDismiss = { dialog.bulkDeleteIds = null })

    pipelineDialogs(exporter, dialog)

    val mp = dialog.moveTarget
    // moveDialogs calls this onDone after a pick or on dismissal, which clears moveTarget.
    if (mp != null) moveDialogs(exporter, mp) { dialog.moveTarget = null }

    val cr = dialog.chainPicker
    if (cr != null) ChainRefDialog(exporter, cr, onEvent) { dialog.chainPicker = null }

    val di = dialog.deleteItem
    if (di != null) ConfirmDialog("Delete ${di.name}?",
        ItemUtils.describe(exporter, di), onConfirm = {
            ItemUtils.deleteUnit(exporter, di)
            dialog.deleteItem = null
        }, onDismiss = { dialog.deleteItem = null })

    val ee = dialog.exportError
    // The error text is the dialog body, and both buttons only clear it.
    if (ee != null) ConfirmDialog("Export failed",
        ee, onConfirm = { dialog.exportError = null }, onDismiss = { dialog.exportError = null })
}

@Composable
private fun moduleDialogs(exporter: ProjectExporter, dialog: DialogState, onEvent: (UiEvent) -> Unit) {
    if (dialog.renamingModule) NewModuleDialog({ name ->
        exporter.actions.addModule(name)
        dialog.renamingModule = false
    }, { dialog.renamingModule = false })

    val me = dialog.editingModuleId
    if (me != null) {
        val mod = exporter.modules.firstOrNull { it.id == me }
        ModuleEditDialog(mod?.label, { name ->
            val newId = exporter.actions.renameModule(name, me, dialog.moduleFolder)
            // The non-null assertion relies on the check just before it, and the folder is parsed
            // again only when one was set.
            if (dialog.moduleFolder != null) dialog.moduleFolder = ItemUtils.parse(dialog.moduleFolder!!)
            onEvent(UiEvent.ModuleRenamed(newId))
            dialog.route = "module:$newId:pipelines"
            dialog.moduleEditLabel = null; dialog.moduleEditName = null
        }, { dialog.moduleEditLabel = null; dialog.moduleEditName = null },
            { name -> LabelFormatter.buildModuleLabel(exporter, me, dialog.moduleFolder, name) })
    }

    val ce = dialog.chainEditModuleId
    if (ce != null) {
        val mod = exporter.modules.firstOrNull { it.id == ce }
        ChainEditDialog(mod?.label, { name ->
            val cid = exporter.actions.createChain(name, ce)
            onEvent(UiEvent.ChainCreated(cid))
            // After creating a chain, the route opens the chains view of the module it was added
            // to.
            dialog.route = "module:$ce:chains"
            dialog.chainEditModuleId = null
        }, { dialog.chainEditModuleId = null },
            { name -> LabelFormatter.buildChainLabel(exporter, ce, name) })
    }
}

@Composable
private fun pipelineDialogs(exporter: ProjectExporter, dialog: DialogState) {
    val pe = dialog.pipelineEdit
    if (pe != null) RenameDialog(pe.name,
        { name ->
            exporter.actions.pipelineOps.renamePipeline(name, pe.moduleId, pe.folderPath)
            dialog.route = "module:${pe.moduleId}:pipelines"
            // The folder is replaced only when the edited pipeline has a folderPath; otherwise the
            // current folder stays.
            if (pe.folderPath != null) dialog.moduleFolder = ItemUtils.parse(pe.folderPath)
            dialog.pipelineEdit = null
        }, { dialog.pipelineEdit = null })

    val pstep = dialog.pipelineStep
    if (pstep != null) RenameDialog(pstep.name,
        { name ->
            if (exporter.actions.renameStep(pstep.folderPath, pstep.pipelineId, name) != null && pstep.folderPath != null)
                dialog.moduleFolder = pstep.folderPath
            dialog.pipelineStep = null
        }, { dialog.pipelineStep = null })
}

@Composable
private fun moveDialogs(exporter: ProjectExporter, action: PipelineAction, onDone: () -> Unit) {
    // Each PipelineAction case opens a PickerDialog whose pick runs one action and then calls
    // onDone.
    when (action) {
        is MoveFlowToPackage -> PickerDialog("Move unit to folder", buildList {
            // This entry has a null id, so picking it passes null to assignFolder to mean the
            // root.
            add(PickerEntry(null, "Root (no folder)", icon = "▤"))
            exporter.folders.sortedBy { it.name.lowercase() }.forEach { add(PickerEntry(it.id, it.name, icon = "▤")) }
        }, { entry ->
            exporter.actions.assignFolder(listOf(action.flowId), entry.id)
            onDone()
        }, onDone, emptyHint = "Filter folders…")

        is AddFlowToPipeline -> PickerDialog("Add unit to scenario",
            exporter.scenarios.sortedBy { it.order }.map { PickerEntry(it.id, it.name, "${it.units.size} units", "⇉") },
            { entry ->
                entry.id?.let { exporter.actions.addUnit(it, action.flowId) }
                onDone()
            }, onDone, emptyHint = "Filter scenarios…")

        is MoveScenariosToFolder -> PickerDialog(
            if (action.scenarioIds.size > 1) "Move ${action.scenarioIds.size} scenarios to" else "Move scenario to",
            ItemUtils.foldersFor(exporter, action.moduleId), { entry ->
                exporter.actions.pipelineOps.moveScenarios(action.scenarioIds, entry.id)
                onDone()
            }, onDone, emptyHint = "Filter folders…")

        is AddPipelineToChain -> PickerDialog("Add scenario to chain",
            exporter.chains.map { PickerEntry(it.id, it.name, "${it.scenarios.size} scenarios", "⛓") },
            { entry ->
                entry.id?.let { exporter.actions.addScenario(it, action.pipelineId) }
                onDone()
            }, onDone, emptyHint = "Filter chains…")
    }
}
