/*
 * Loads icon PNGs from the classpath and draws them tinted a single colour. Each `IconDef` decodes
 * its bitmap through Skia on first use and then keeps it. `ConductorIcons` holds the shared
 * instances, so each file is read at most once. `Icon` applies the requested size and a tint
 * filter to the bitmap.
 */
package ge.devtool.app.ui.chrome

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.unit.Dp

/** One icon: a PNG of one solid white shape under /icons, tinted where it is drawn. */
class IconDef(val resource: String) {
	val bitmap by lazy {
		// With no such resource, `!!` throws the first time the bitmap is read, not when the
		// `IconDef` is made. The stream is closed once its bytes are read.
		val bytes = IconDef::class.java.getResourceAsStream("/icons/$resource.png")!!.use { it.readBytes() }
		org.jetbrains.skia.Image.makeFromEncoded(bytes).toComposeImageBitmap()
	}
}

object ConductorIcons {
	val module = IconDef("module")
	val folder = IconDef("folder")
	val pipeline = IconDef("pipeline")
	val flow = IconDef("flow")
	val def = IconDef("def")
	val default = IconDef("default")
	val close = IconDef("close")
	/**
	 * Kept private and reached only through `exportIcon()`.
	 */
	private val export = IconDef("export")

	fun exportIcon() = export
}

@Composable
@JvmName("Icon")
fun Icon(icon: IconDef, modifier: Modifier = Modifier, size: Dp, tint: Color, contentDescription: String? = null) =
	Image(icon.bitmap, contentDescription, modifier.size(size), colorFilter = ColorFilter.tint(tint))
