/*
 * Exposes one shared composable lambda that draws the close icon at size 13 in the dim text
 * colour. The lambda is built once in a static field that wraps renderCloseIcon, and getCloseIcon
 * hands that same instance to every caller.
 */
package app.projectmenu;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.internal.FunctionKeyMeta;

import ge.devtool.app.ui.chrome.ConductorChromeTokens;
import ge.devtool.app.ui.chrome.ConductorIcons;
import ge.devtool.app.ui.chrome.ConductorIconsKt;
import ge.devtool.app.ui.chrome.IconDef;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Composable lambda for the close icon. */
public final class ConductorCloseIcon {

    public static final ConductorCloseIcon INSTANCE = new ConductorCloseIcon();

    /**
     * Created once when the class loads, with the same key as the FunctionKeyMeta on
     * renderCloseIcon, so every caller composes the same lambda object.
     */
    private static Function2<Composer, Integer, Unit> closeIcon = (Function2) ComposableLambdaKt.composableLambdaInstance(-515945369,
            false, (Function2<Composer, Integer, Unit>) (composer, changed) -> renderCloseIcon(composer, changed));

    public final Function2<Composer, Integer, Unit> getCloseIcon() { return closeIcon; }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = -515945369, startOffset = 4094, endOffset = 4196)
    private static final Unit renderCloseIcon(Composer $composer, int $changed) {
        // With $changed = 2 the low two bits equal 2, so the composer may skip. With $changed = 0
        // the test is true and the icon is drawn.
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            ConductorIconsKt.Icon(
                    ConductorIcons.INSTANCE.getClose(),
                    null,
                    13f,
                    ConductorChromeTokens.INSTANCE.getTextDim($composer, 6),
                    null,
                    $composer,
                    IconDef.$stable | 0x180,
                    18);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
