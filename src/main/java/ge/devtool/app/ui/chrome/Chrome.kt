/*
 * Shared look for the project panel: fixed colours and width, plus small composables built only
 * from foundation primitives. `ChromeButton` tags every button as "button.<label>", and tests find
 * buttons by that tag, including the OK and Cancel that `ConfirmDialog` adds. `PanelHeader` stacks
 * a bold title row above the caller's content. `TextInput` draws its hint beneath the field only
 * while the value is empty. Dialogs do not close themselves: OK and Cancel just call the caller's
 * `onConfirm` or `onDismiss`, and the caller decides whether the dialog stays shown.
 */
package ge.devtool.app.ui.chrome

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/** The panel's width and colours. */
object ConductorChromeTokens {
	/**
	 * Plain values that can be read anywhere; the dimmer and tint colours below can be read only
	 * during composition.
	 */
	val panelWidth = 320.dp
	val text = Color(0xFF1F2328)
	val surface = Color(0xFFF6F7F9)
	/**
	 * Each getter is composable and has an explicit JVM name, but it always returns the same fixed
	 * colour.
	 */
	val textDim: Color @Composable @JvmName("getTextDim") get() = Color(0xFF6E7781)
	val indigo: Color @Composable @JvmName("getIndigo") get() = Color(0xFF4F46E5)
	val flowTint: Color @Composable @JvmName("getFlowTint") get() = Color(0xFF0F9D58)
	val pipelineTint: Color @Composable @JvmName("getPipelineTint") get() = Color(0xFFE8710A)
	val defTint: Color @Composable @JvmName("getDefTint") get() = Color(0xFFC2185B)
}

/** Tags a node so that tests and tools find it by this id. */
fun Modifier.uiId(id: String) = testTag(id)

/**
 * The line is just the grey background of an empty row that is one dp high and full width.
 */
@Composable
fun HDivider() = Row(Modifier.fillMaxWidth().height(1.dp).background(Color(0xFFD0D7DE))) {}

/** A text button; a disabled one is dimmed and ignores clicks, a selected one is filled. */
@Composable
fun ChromeButton(label: String, enabled: Boolean = true, selected: Boolean = false, onClick: () -> Unit) = BasicText(
	label,
	Modifier.uiId("button.$label").clickable(enabled, onClick = onClick)
		.background(if (selected) Color(0xFFDDE1FF) else Color.Transparent)
		.border(1.dp, Color(0xFFD0D7DE)).padding(horizontal = 6.dp, vertical = 2.dp),
	TextStyle(if (enabled) ConductorChromeTokens.text else Color(0xFFA0A7B0)),
)

@Composable
fun PanelHeader(title: String, headerActions: (@Composable () -> Unit)? = null, content: @Composable () -> Unit) =
	Column(Modifier.fillMaxWidth().background(ConductorChromeTokens.surface).padding(6.dp)) {
		// SpaceBetween pushes the title to the start and any header actions to the end. With null
		// `headerActions` the title stands alone.
		Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween) {
			BasicText(title, style = TextStyle(ConductorChromeTokens.text, fontWeight = FontWeight.Bold))
			headerActions?.invoke()
		}
		content()
	}

/** A modal dialog: its content, then OK and Cancel; Escape or a click outside dismisses it. */
@Composable
fun ConfirmDialog(
	title: String,
	message: String,
	onConfirm: () -> Unit,
	onDismiss: () -> Unit,
	confirmEnabled: Boolean = true,
	content: @Composable () -> Unit = {},
) = Dialog(onDismissRequest = onDismiss) {
	// Tagged "dialog" so tests can check whether it is still open; the width is fixed at 300 dp.
	Column(Modifier.uiId("dialog").width(300.dp).background(Color.White).border(1.dp, Color(0xFF8C959F)).padding(12.dp),
		Arrangement.spacedBy(8.dp)) {
		BasicText(title, style = TextStyle(ConductorChromeTokens.text, fontWeight = FontWeight.Bold))
		// An empty message draws nothing, so a dialog that shows only its content has no blank
		// line at the top.
		if (message.isNotEmpty()) BasicText(message, style = TextStyle(ConductorChromeTokens.text))
		content()
		Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(8.dp, androidx.compose.ui.Alignment.End)) {
			ChromeButton("Cancel", onClick = onDismiss)
			// `confirmEnabled` only dims OK and blocks its click; Cancel always stays active, so a
			// dialog with bad input can still be closed.
			ChromeButton("OK", confirmEnabled, onClick = onConfirm)
		}
	}
}

/** A one-line text field; [hint] shows while it is empty. */
@Composable
fun TextInput(value: String, onChange: (String) -> Unit, modifier: Modifier = Modifier, hint: String = "") =
	androidx.compose.foundation.text.BasicTextField(value, onChange, modifier.border(1.dp, Color(0xFF8C959F)).padding(4.dp),
		singleLine = true, decorationBox = { field ->
			if (value.isEmpty()) BasicText(hint, style = TextStyle(Color(0xFFA0A7B0)))
			field()
		})
