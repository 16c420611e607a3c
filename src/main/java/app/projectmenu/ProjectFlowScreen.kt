/*
 * Builds the project side panel from a ProjectExporter and a remembered ProjectViewModel. The
 * selected item and the filter text from the caller are turned into commands for the view model,
 * and derived data (name set, filter spec, visible names) is memoized on exporter collections. The
 * caller's callbacks are bundled into ProjectActions and, with the derived data, into a
 * ProjectScreenState that the list draws from. The header, an optional filter field and the list
 * sit in a fixed-width column, with item dialogs composed after it.
 */
package app.projectmenu

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.HDivider
import ge.devtool.app.ui.chrome.PanelHeader
import ge.devtool.app.ui.chrome.uiId

/** The project panel: the header ([PanelHeader]), the filter field while searching, the project list and the
 * item dialogs. */
@Composable
fun ProjectFlowPanel(
    exporter: ProjectExporter,
    item: ProjectItem?,
    onSelect: (ProjectItem?) -> Unit,
    onRename: (kind: String, name: String) -> Unit,
    onCreate: (location: String) -> Unit = {},
    onOpen: (location: String) -> Unit = {},
    onSubmit: (location: String) -> Unit = {},
    canDelete: (kind: String) -> Boolean = { false },
    canMove: (kind: String) -> Boolean = { false },
    onFilterChange: (query: String) -> Unit = {},
    onClose: (location: String) -> Unit = {},
    onDismiss: (() -> Unit)? = null,
    headerActions: (@Composable () -> Unit)? = null,
    scrollTarget: Int = 0,
    onScrollDone: () -> Unit = {},
    filterText: String? = null,
    onFilterChanged: (String?) -> Unit = {},
    folderService: MenuEntry? = localMenuEntry.current,
    modifier: Modifier = Modifier,
) {
    val viewModel = ProjectViewModelProvider.rememberViewModel()
    val listState = rememberScrollState()
    // The lambda captures the current item and is shared by the scroll effect and the header body,
    // so both load the same item.
    val onLoad: () -> Unit = { loadProject(viewModel, exporter, item) }

    // Reruns whenever item changes; a null item sends no command, so clearing the selection leaves
    // the view model's item state as it was.
    LaunchedEffect(item) {
        item?.let { viewModel.handle(ProjectMappers.itemCommand(it)) }
    }
    // A null filterText sends nothing, while any non-null value, even one that is unchanged since
    // the last command, is sent again only when the key changes.
    LaunchedEffect(filterText) {
        filterText?.let { viewModel.handle(ProjectMappers.filterCommand(it)) }
    }

    ScrollEffects(
        viewModel,
        listState,
        scrollTarget,
        onLoad,
        onScrollDone
    )
    val names = rememberNames(exporter)
    val folder = viewModel.folderPath()

    val units = exporter.units()
    val chains = exporter.chains()
    val pipelines = exporter.pipelines()
    // The spec is rebuilt only when units, chains, pipelines or folder change by equality; a new
    // exporter with equal collections keeps the old spec.
    val filterSpec = remember(units, chains, pipelines, folder) {
        ProjectMappers.buildFilterSpec(exporter, folder)
    }

    // Selecting from the list clears the caller's filter before reporting the item; see
    // notifySelection.
    val onItemSelected: (ProjectItem) -> Unit = { selected ->
        notifySelection(onFilterChanged, onSelect, selected)
    }
    val projectActions = ProjectActions(
        onItemSelected,
        onRename,
        onCreate,
        onOpen,
        onSubmit,
        canDelete,
        canMove,
        onFilterChange,
        onClose
    )

    val visibleNames = remember(names, exporter.units(), exporter.modules()) {
        ProjectMappers.visibleNames(exporter, names)
    }

    val screenState = ProjectScreenState(
        exporter,
        viewModel,
        item,
        projectActions,
        filterSpec,
        filterText,
        onFilterChanged,
        names,
        visibleNames,
        folderService
    )

    Column(
        modifier.uiId("flows.project").fillMaxHeight().width(ConductorChromeTokens.panelWidth),
        Arrangement.Top,
        Alignment.Start
    ) {
        PanelHeader("Project", headerActions = headerActions) {
            ProjectFlowBody.show(exporter, viewModel, item != null, onLoad, onRename, onDismiss)
        }
        HDivider()
        // The filter field and its divider show only while the view model reports searching; edits
        // go to setSearchText.
        if (viewModel.isSearching()) {
            ProjectFilterField.show(
                viewModel.searchText(),
                { applyFilter(viewModel, it) },
                viewModel::clearSearch
            )
            HDivider()
        }
        ProjectList.show(screenState, listState)
    }
    // Dialogs are composed outside the column, and a dialog's result is turned into a ProjectItem
    // through the exporter before reaching onSelect.
    itemDialogs(exporter, viewModel.dialog, { onSelect(it.item(exporter)) }, folderService)
}

@Composable
private fun ScrollEffects(
    viewModel: ProjectViewModel,
    listState: ScrollState,
    scrollTarget: Int,
    onLoad: () -> Unit,
    onScrollDone: () -> Unit,
) {
    LaunchedEffect(scrollTarget) {
        // Zero or negative targets do nothing. Because the effect is keyed on the value, setting 3
        // while it is already 3 does not load again.
        if (scrollTarget > 0) {
            onLoad()
            onScrollDone()
        }
    }

    // Runs on first composition and again whenever scrollKey changes, resetting the list to the
    // top.
    LaunchedEffect(viewModel.scrollKey()) {
        viewModel.scrollToTop(listState)
    }
}

@Composable
private fun rememberNames(exporter: ProjectExporter): Set<String> {
    val map = exporter.nameIndex()
    val folders = exporter.folders()
    val steps = exporter.steps()
    val scenarios = exporter.scenarios()
    val units = exporter.units()
    return remember(map, folders, steps, scenarios, units) {
        ProjectKeysBuilder.build(exporter)
    }
}

private fun applyFilter(viewModel: ProjectViewModel, value: String) {
    viewModel.setSearchText(value)
}

private fun loadProject(viewModel: ProjectViewModel, exporter: ProjectExporter, item: ProjectItem?) {
    viewModel.load(exporter, item)
}

private fun notifySelection(
    onFilterChanged: (String?) -> Unit,
    onSelect: (ProjectItem?) -> Unit,
    selected: ProjectItem,
) {
    // Order matters here: the filter is cleared first, then the selection is reported.
    onFilterChanged(null)
    onSelect(selected)
}
