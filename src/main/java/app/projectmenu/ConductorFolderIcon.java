/*
 * Supplies one composable lambda that draws the folder icon at size 12, tinted indigo. The lambda
 * is built once in a static field around renderFolderIcon, and getFolderIcon returns that
 * instance.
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

/** Composable lambda for the folder icon. */
public final class ConductorFolderIcon {

    public static final ConductorFolderIcon INSTANCE = new ConductorFolderIcon();

    /**
     * Its key 1074938560 matches the FunctionKeyMeta key on renderFolderIcon. It differs from the
     * key of the folder lambda in ConductorFileIcons, although both draw the same icon, size and
     * tint.
     */
    private static Function2<Composer, Integer, Unit> folderIcon = (Function2) ComposableLambdaKt.composableLambdaInstance(1074938560,
            false, (Function2<Composer, Integer, Unit>) (composer, changed) -> renderFolderIcon(composer, changed));

    public final Function2<Composer, Integer, Unit> getFolderIcon() { return folderIcon; }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = 1074938560, startOffset = 1782, endOffset = 1864)
    private static final Unit renderFolderIcon(Composer $composer, int $changed) {
        // When the low two bits of $changed equal 2, shouldExecute may return false, and
        // skipToGroupEnd then reuses the prior output instead of calling Icon.
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            ConductorIconsKt.Icon(
                    ConductorIcons.INSTANCE.getFolder(),
                    null,
                    12f,
                    ConductorChromeTokens.INSTANCE.getIndigo($composer, 6),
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
