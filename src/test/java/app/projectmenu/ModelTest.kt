/*
 * Tests the project model without any UI. Each test works in a fresh temporary folder, and checks
 * read `project.json` back through a new `ProjectExporter`, so they show what was saved rather
 * than what is held in memory. The tests also cover folder-path parsing, zip export results,
 * export notices and the shortcut labels for each platform.
 */
package app.projectmenu

import ge.devtool.app.storage.AppNotifications
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipFile

class ModelTest {
	/**
	 * JUnit makes a new instance for each test method, so every test gets its own empty folder.
	 */
	private val dir = Files.createTempDirectory("project").toFile()

	@Test
	fun actionsAreSavedAndReadByANewExporter() {
		val exporter = ProjectExporter(dir)
		// Adding the same label twice gives the ids billing and billing-2, because a taken id gets
		// a numbered suffix.
		exporter.actions.addModule("Billing")
		exporter.actions.addModule("Billing")
		exporter.actions.createChain("Nightly", "billing")
		// Both calls rename the same billing/returns pipeline, so only the last name, Refunds, is
		// left in the list.
		exporter.actions.pipelineOps.renamePipeline("Returns", "billing", "returns")
		exporter.actions.pipelineOps.renamePipeline("Refunds", "billing", "returns")
		val again = ProjectExporter(dir)
		assertEquals(listOf("billing", "billing-2"), again.modules.map { it.id })
		assertEquals(listOf(Chain("nightly", "Nightly", "billing")), again.chains)
		assertEquals(listOf("Refunds", "Top level", "Top level"), again.pipelines().map { it.name })
	}

	@Test
	fun renameStepFindsTheScenarioOnlyInItsFolder() {
		File(dir, "project.json").writeText("""{"scenarios": [{"id": "s", "name": "S", "moduleId": "m", "folder": "a"}]}""")
		val exporter = ProjectExporter(dir)
		// A null folder does not match the scenario filed under "a", so nothing is renamed and
		// null comes back. On success the new name is returned.
		assertNull(exporter.actions.renameStep(null, "s", "T"))
		assertEquals("T", exporter.actions.renameStep("a", "s", "T"))
		assertEquals("T", ProjectExporter(dir).scenarios.single().name)
	}

	@Test
	fun parseNormalisesAFolderPath() {
		// Parsing trims spaces around segments and drops empty segments and outer slashes, so "/
		// a//b /" becomes "a/b"; input made only of slashes and spaces gives null.
		assertEquals("a/b", ItemUtils.parse("/ a//b /"))
		assertNull(ItemUtils.parse(" / "))
	}

	@Test
	fun exportBundleZipsTheFolderOrReturnsTheFailure() {
		ProjectExporter(dir).actions.addModule("Billing")
		val dest = File(dir, "bundle.zip")
		assertTrue(ProjectExporter(dir).ReportingError().exportBundle(dest).isSuccess)
		// Only `project.json` is listed, not the bundle being written into the same folder.
		assertEquals(listOf("project.json"), ZipFile(dest).use { zip -> zip.entries().toList().map { it.name } })
		// The path lies under a file, so it cannot be created, and the error comes back as a
		// failed Result instead of being thrown.
		assertTrue(ProjectExporter(dir).ReportingError().exportBundle(File(dest, "x.zip")).isFailure)
	}

	@Test
	fun exportWithNotificationPostsSuccessNothingOnCancelAndTheFailure() {
		// The returned path is added after the "Exported <name>: " title.
		exportWithNotification(Result.success("/p"), "Demo", "Saved to ") { source, _, prefix -> Result.success(prefix + source) }
		assertEquals("Exported Demo: Saved to /p", AppNotifications.latest)
		// A null success counts as a cancel, so the earlier notice stays.
		exportWithNotification(Result.success("/p"), "Other", "Saved to ") { _, _, _ -> Result.success(null) }
		assertEquals("Exported Demo: Saved to /p", AppNotifications.latest)
		// A failure posts "Couldn't export <name>" with the exception's message.
		exportWithNotification(Result.success("/p"), "Demo", "") { _, _, _ -> Result.failure(Exception("disk full")) }
		assertEquals("Couldn't export Demo: disk full", AppNotifications.latest)
	}

	@Test
	fun shortcutLabelsFollowThisSystem() {
		// `os.name` is checked without regard to case, to choose the expected Mac symbols or the
		// spelled-out key names.
		val mac = System.getProperty("os.name").startsWith("Mac", true)
		assertEquals(if (mac) "\u21e7F6" else "Shift+F6", ShortcutLabels.INSTANCE.renameShortcut)
		assertEquals(if (mac) "\u232b" else "Delete", ShortcutLabels.INSTANCE.deleteShortcut)
	}
}
