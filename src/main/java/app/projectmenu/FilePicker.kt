/*
 * Picks a save location with a Swing file chooser, which tests can replace through a hook, and
 * zips a project folder into the chosen file.
 */
package app.projectmenu

import java.io.File
import javax.swing.JFileChooser

object FilePicker {
	/** Set by tests to answer in place of the dialog. */
	internal var answer: ((suggestedName: String) -> File?)? = null

	/** A Swing save dialog; null when it is cancelled. */
	fun pickSaveFile(title: String, suggestedName: String): File? {
		// When the hook is set, the chooser is never built.
		answer?.let { return it(suggestedName) }
		val chooser = JFileChooser().apply { dialogTitle = title; selectedFile = File(suggestedName) }
		// Any result other than APPROVE_OPTION gives null.
		return if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) chooser.selectedFile else null
	}
}

/** Asks for a file and zips the project folder [source] into it; null when the dialog is cancelled. */
fun saveBundleToFile(source: String, projectName: String, destMessagePrefix: String): Result<String?> = runCatching {
	// runCatching covers both the dialog and zipFolder. An IO failure comes back as a failed
	// Result, while a cancel is a successful null.
	FilePicker.pickSaveFile("Export $projectName", "$projectName.zip")
		?.let { destMessagePrefix + zipFolder(File(source), it).path }
}
