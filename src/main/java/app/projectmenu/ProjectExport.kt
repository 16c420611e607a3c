/*
 * Exports a project bundle either through a save-file picker or from an already produced result.
 * Errors come back as a message or as app notifications. exportProject returns null on cancel or
 * success and a message on failure.
 */
package app.projectmenu

import ge.devtool.app.storage.AppNotifications
import java.io.File
import java.time.LocalDate

fun exportProject(exporter: ProjectExporter): String? {
	val dest = chooseExportFile() ?: return null
	val failure = exporter.ReportingError().exportBundle(dest).exceptionOrNull() ?: return null
	return failure.message ?: "Export failed"
}

fun exportWithNotification(
	result: Result<String>,
	projectName: String,
	destMessagePrefix: String,
	exportBundle: (String, String, String) -> Result<String?> = ::saveBundleToFile,
) {
	// A failed input result skips exportBundle and goes straight to the error notification; a null
	// path from the saver shows nothing.
	result
		.mapCatching {
			exportBundle(it, projectName, destMessagePrefix).getOrThrow()
		}
		.onSuccess {
			if (it != null) AppNotifications.success("Exported $projectName", it)
		}
		.onFailure { AppNotifications.error("ProjectExport", "Couldn't export $projectName", it) }
}

/**
 * A picker exception counts as a cancel, so exportProject returns null.
 */
private fun chooseExportFile(): File? =
	runCatching {
		FilePicker.pickSaveFile(
			title = "Export Project",
			suggestedName = "devtool-project-${LocalDate.now()}.zip",
		)
	}.getOrNull()
