/*
 * Provides a single composable lambda that renders the default icon at size 14, tinted with the
 * indigo token. A static field holds the lambda wrapping renderDefaultIcon, and getDefaultIcon
 * returns it unchanged.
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

/** Composable lambda for the default icon. */
public final class ConductorDefaultIcon {

    /**
     * Single shared instance; getDefaultIcon always returns the same static lambda.
     */
    public static final ConductorDefaultIcon INSTANCE = new ConductorDefaultIcon();

    /**
     * Key 1148902309 must stay equal to the FunctionKeyMeta key on renderDefaultIcon.
     */
    private static Function2<Composer, Integer, Unit> defaultIcon = (Function2) ComposableLambdaKt.composableLambdaInstance(1148902309,
            false, (Function2<Composer, Integer, Unit>) (composer, changed) -> renderDefaultIcon(composer, changed));

    public final Function2<Composer, Integer, Unit> getDefaultIcon() { return defaultIcon; }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = 1148902309, startOffset = 1416, endOffset = 1499)
    private static final Unit renderDefaultIcon(Composer $composer, int $changed) {
        // Runs the body unless the low two bits of $changed equal 2 and the composer allows
        // skipping. When it skips, skipToGroupEnd keeps the icon from the previous composition.
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            // Default mask 18 sets bits 1 and 4, which match the two null arguments, so those
            // parameters fall back to their defaults. 0x180 marks the literal size as static.
            ConductorIconsKt.Icon(
                    ConductorIcons.INSTANCE.getDefault(),
                    null,
                    14f,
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
