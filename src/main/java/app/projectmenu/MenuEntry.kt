/*
 * Menu entry data: key, title, text transform, optional click action, lazy value supplier.
 */
package app.projectmenu

class MenuEntry(
	val key: String,
	val title: String,
	val transform: (String) -> String,
	val onClick: (() -> Unit)?,
	val valueSupplier: () -> String?,
)
