/*
 * Holds only the newest notice as observable Compose state. Each call replaces the previous
 * notice, so anything reading `latest` recomposes to show just that one.
 */
package ge.devtool.app.storage

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** The program's notices, kept in Compose state; the window shows the latest at its foot. */
object AppNotifications {
	var latest by mutableStateOf<String?>(null)
		private set

	fun success(title: String, message: String) {
		latest = "$title: $message"
	}

	/** Also prints the throwable to stderr, under the tag of the part that failed. */
	fun error(tag: String, message: String, error: Throwable) {
		// A throwable with no message falls back to its own string form, so the notice is never
		// left without a cause.
		latest = "$message: ${error.message ?: error}"
		System.err.println("$tag: $message")
		error.printStackTrace()
	}
}
