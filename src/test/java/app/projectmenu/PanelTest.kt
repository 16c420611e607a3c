/*
 * Drives `ProjectWindow` through Compose UI tests against a temporary folder seeded with SAMPLE.
 * Nodes are found by their `uiId` tags, row menus are opened by right-click, and names are typed
 * into the "dialog.name" field. After an action, `saved()` reads the folder with a new exporter,
 * so checks show what reached `project.json` and not just the screen. Around each export,
 * `FilePicker.answer` gives the save request a file path and is then cleared.
 */
package app.projectmenu

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.rightClick
import ge.devtool.app.storage.AppNotifications
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import java.io.File
import java.nio.file.Files

/**
 * Billing has checkout at top level and refund in the returns folder, which has a pipeline, and
 * refund is in the chain nightly. Charge is used by two scenarios, and email is the only unit
 * outside core.
 */
private const val SAMPLE = """{
  "modules": [{"id": "billing", "label": "Billing"}, {"id": "shipping", "label": "Shipping"}],
  "folders": [{"id": "core", "name": "Core"}],
  "units": [{"id": "parse", "name": "Parse", "folderId": "core"}, {"id": "charge", "name": "Charge", "folderId": "core"},
    {"id": "email", "name": "Email"}],
  "scenarios": [{"id": "checkout", "name": "Checkout", "order": 1, "moduleId": "billing", "units": ["parse", "charge"]},
    {"id": "refund", "name": "Refund", "order": 2, "moduleId": "billing", "folder": "returns", "units": ["charge"]},
    {"id": "label", "name": "Label", "moduleId": "shipping"}],
  "chains": [{"id": "nightly", "name": "Nightly", "moduleId": "billing", "scenarios": ["refund"]}],
  "pipelines": [{"moduleId": "billing", "folderPath": "returns", "name": "Returns"}]
}"""

/** Each job of the panel and its dialogs, through the window's content as `main` shows it. */
class PanelTest {
	@get:Rule
	val rule = createComposeRule()
	private val dir = Files.createTempDirectory("demo").toFile()
	/**
	 * The exporter is lazy, so a test can write `project.json` before anything first reads it.
	 */
	private val exporter by lazy { ProjectExporter(dir) }

	/**
	 * A null json leaves the folder without `project.json`.
	 */
	private fun open(json: String? = SAMPLE) {
		json?.let { File(dir, "project.json").writeText(it) }
		rule.setContent { ProjectWindow(exporter) }
	}

	private fun node(tag: String) = rule.onNodeWithTag(tag)
	private fun click(tag: String) = node(tag).performClick()
	private fun text(value: String) = rule.onNodeWithText(value)
	private fun gone(tag: String) = node(tag).assertDoesNotExist()
	/**
	 * Opens a row's context menu by right-click, then picks the item tagged "menu.<item>".
	 */
	private fun menu(row: String, item: String) {
		node(row).performMouseInput { rightClick() }
		click("menu.$item")
	}

	private fun name(text: String) = node("dialog.name").performTextReplacement(text)
	/**
	 * A new exporter reads from disk, so it shows only what was saved.
	 */
	private fun saved() = ProjectExporter(dir)
	/**
	 * Switches to the Scenarios view and opens the billing module.
	 */
	private fun scenarios() = click("button.Scenarios").also { click("module:billing") }

	@Test
	fun startShowsTheProjectNamedAfterItsFolderWithItsItems() {
		open()
		node("project:root").assertTextContains(dir.name)
		node("folder:core").assertTextEquals("Core")
		node("unit:parse").assertExists()
		node("unit:email").assertExists()
	}

	@Test
	fun aFolderWithoutProjectJsonOpensEmpty() {
		open(null)
		node("project:root").assertTextContains(dir.name)
		gone("unit:email")
	}

	@Test
	fun viewsShowUnitsScenariosOfTheOpenPipelineAndChains() {
		open()
		scenarios()
		node("pipeline:billing:returns").assertTextEquals("Returns")
		node("scenario:checkout").assertExists()
		gone("scenario:refund")
		// Only scenarios in the open pipeline's folder are shown: checkout at top level until
		// returns is opened, then only refund.
		click("pipeline:billing:returns")
		node("scenario:refund").assertExists()
		gone("scenario:checkout")
		click("button.Chains")
		node("chain:nightly").assertExists()
		// The Chains view also lists refund, the nightly chain's member.
		node("scenario:refund").assertExists()
		click("button.Units")
		node("unit:email").assertExists()
	}

	@Test
	fun rootMenuPackagesExportCloseAndReload() {
		open()
		click("button.Chains")
		menu("project:root", "Packages")
		node("unit:email").assertExists()
		// The picker puts the suggested file name inside the temp folder, so the bundle ends up as
		// "<folder>.zip" there.
		FilePicker.answer = { File(dir, it) }
		menu("project:root", "Export project…")
		FilePicker.answer = null
		node("notification").assertTextContains("Exported ${dir.name}: Saved to ", substring = true)
		assertTrue(File(dir, "${dir.name}.zip").isFile)
		// Closing hides the items until Reload reads the folder again.
		click("project:root.close")
		gone("unit:email")
		click("button.Reload")
		node("unit:email").assertExists()
	}

	@Test
	fun searchNarrowsRowsAndClearBringsThemBack() {
		open()
		click("button.Search")
		// The filter matches part of a name: "pars" keeps Parse and hides Email.
		node("project.filter").performTextReplacement("pars")
		node("unit:parse").assertExists()
		gone("unit:email")
		node("project.filter").performTextReplacement("nothing")
		gone("unit:parse")
		click("button.Clear")
		gone("project.filter")
		node("unit:email").assertExists()
	}

	@Test
	fun headerExportShowsTheFailure() {
		open()
		// A path under `project.json`, which is a file, cannot be written, so the export fails and
		// the failure is shown.
		FilePicker.answer = { File(dir, "project.json/$it") }
		click("button.Export…")
		FilePicker.answer = null
		text("Export failed").assertExists()
	}

	@Test
	fun scrollTargetReloadsAndHostFilterOpensSearch() {
		// The exporter first reads an empty project, then the file changes under it; unit:charge
		// showing up later proves the panel reloaded.
		File(dir, "project.json").writeText("{}")
		exporter.units()
		File(dir, "project.json").writeText(SAMPLE)
		var done = false
		rule.setContent {
			// The panel reads its menu entry and nesting depth from these locals; depth 1 is used
			// here.
			CompositionLocalProvider(localMenuEntry provides MenuEntry(dir.path, dir.name, { it }, null, { null }), localNestingDepth provides 1) {
				// `filterText` "Char" keeps charge and hides parse.
				ProjectFlowPanel(exporter, null, {}, { _, _ -> }, scrollTarget = 1, onScrollDone = { done = true }, filterText = "Char")
			}
		}
		// Waiting for idle lets `onScrollDone` run before `done` is checked.
		rule.waitForIdle()
		assertTrue(done)
		node("unit:charge").assertExists()
		gone("unit:parse")
		val left = { name: String -> rule.onNodeWithText(name, useUnmergedTree = true).getUnclippedBoundsInRoot().left.value }
		// Charge starts about 26 dp, give or take 1, to the right of the project name.
		assertEquals(26f, left("Charge") - left(dir.name), 1f)
	}

	@Test
	fun rowMenusShowTheShortcuts() {
		open()
		node("unit:email").performMouseInput { rightClick() }
		node("menu.Delete").assertTextContains(ShortcutLabels.INSTANCE.deleteShortcut, substring = true)
	}

	@Test
	fun newModuleRefusesABlankNameAndCancelChangesNothing() {
		open()
		menu("project:root", "New module")
		// A blank name leaves the dialog open after OK.
		name("  ")
		click("button.OK")
		node("dialog").assertExists()
		click("button.Cancel")
		// Cancel saved nothing, so the sample's two modules remain.
		assertEquals(2, saved().modules.size)
		menu("project:root", "New module")
		name("Audit")
		click("button.OK")
		click("button.Scenarios")
		node("module:audit").assertTextEquals("Audit")
	}

	@Test
	fun renameModuleWithPreview() {
		open()
		scenarios()
		menu("module:billing", "Rename module…")
		name("Payments")
		// The preview shows the old and the new label.
		node("dialog.preview").assertTextEquals("Billing → Payments")
		click("button.OK")
		node("module:billing").assertTextEquals("Payments")
		assertEquals("Payments", saved().modules.first().label)
	}

	@Test
	fun newChainWithPreviewOpensTheChainsView() {
		open()
		scenarios()
		menu("module:billing", "New chain…")
		name("Weekly")
		node("dialog.preview").assertTextEquals("Billing / Weekly")
		click("button.OK")
		node("chain:weekly").assertTextEquals("Weekly")
	}

	@Test
	fun renamePipelineAndScenario() {
		open()
		scenarios()
		menu("pipeline:billing:returns", "Rename…")
		name("Refunds")
		click("button.OK")
		node("pipeline:billing:returns").assertTextEquals("Refunds")
		menu("scenario:refund", "Rename…")
		name("Give back")
		click("button.OK")
		assertEquals("Give back", saved().scenarios.single { it.id == "refund" }.name)
	}

	@Test
	fun scenarioMovesToAFolderAndJoinsChains() {
		open()
		scenarios()
		menu("scenario:checkout", "Add to chain…")
		click("pick.Nightly")
		menu("scenario:checkout", "New chain with it…")
		name("Solo")
		click("button.OK")
		// Checkout is added to nightly after refund, and Solo holds only checkout.
		assertEquals(listOf(listOf("refund", "checkout"), listOf("checkout")), saved().chains.map { it.scenarios })
		menu("scenario:checkout", "Move to folder…")
		click("pick.Returns")
		// `first()` is checkout, the scenario with order 1.
		assertEquals("returns", saved().scenarios.first().folder)
	}

	@Test
	fun unitMovesToRootToANewFolderAndIntoAScenario() {
		open()
		menu("unit:parse", "Move to folder…")
		// The picker filter "roo" hides Core, leaving the root choice.
		node("picker.filter").performTextReplacement("roo")
		gone("pick.Core")
		click("pick.Root (no folder)")
		assertNull(saved().units().first().folderId)
		menu("unit:email", "Move to new folder…")
		// The name is trimmed, so " Mail " becomes Mail in the preview and gives the folder id
		// mail.
		name(" Mail ")
		node("dialog.preview").assertTextEquals("Mail/Email")
		click("button.OK")
		node("folder:mail").assertTextEquals("Mail")
		menu("unit:email", "Add to scenario…")
		click("pick.Checkout")
		// The unit is added at the end of the scenario's list.
		assertEquals(listOf("parse", "charge", "email"), saved().scenarios.first().units)
	}

	@Test
	fun deleteTakesTheUnitOutOfItsScenarios() {
		open()
		menu("unit:charge", "Delete")
		// Charge is used by both checkout and refund, so the count is 2.
		text("Charge will be deleted and taken out of 2 scenarios.").assertExists()
		click("button.OK")
		gone("unit:charge")
		// Label had no units, so its list stays empty.
		assertEquals(listOf(listOf("parse"), emptyList(), emptyList()), saved().scenarios.map { it.units })
	}

	@Test
	fun deleteSelectedUnits() {
		open()
		menu("unit:parse", "Select")
		menu("unit:email", "Select")
		// Once units are selected, the menu offers to delete them all and names the count.
		menu("unit:email", "Delete 2 selected")
		click("button.OK")
		assertEquals(listOf("charge"), saved().units().map { it.id })
	}
}
