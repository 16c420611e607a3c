/*
 * Groups four composable lambdas for module, flow, pipeline and def entries. Each static field
 * wraps a private render method under the key of that method's FunctionKeyMeta, and its getter
 * returns the one shared instance. Every render method checks $changed to decide whether to draw
 * or skip. It then calls Icon with its own icon and tint: module at size 14 in indigo, and the
 * others at 12 with the flow, pipeline or def tint token.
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

/** Composable icon lambdas: Module / Flow / Pipeline / Def. */
public final class ConductorToolIcons {

    public static final ConductorToolIcons INSTANCE = new ConductorToolIcons();

    /**
     * Built once when the class loads. Its key 1710303141 is the same as the FunctionKeyMeta key
     * on renderModuleIcon, and each of the other three fields pairs with its render method in the
     * same way.
     */
    private static Function2<Composer, Integer, Unit> moduleIcon = (Function2) ComposableLambdaKt.composableLambdaInstance(1710303141,
            false, (Function2<Composer, Integer, Unit>) (composer, changed) -> renderModuleIcon(composer, changed));
    private static Function2<Composer, Integer, Unit> flowIcon = (Function2) ComposableLambdaKt.composableLambdaInstance(256212285,
            false, (Function2<Composer, Integer, Unit>) (composer, changed) -> renderFlowIcon(composer, changed));
    private static Function2<Composer, Integer, Unit> pipelineIcon = (Function2) ComposableLambdaKt.composableLambdaInstance(568347393,
            false, (Function2<Composer, Integer, Unit>) (composer, changed) -> renderPipelineIcon(composer, changed));
    private static Function2<Composer, Integer, Unit> defIcon = (Function2) ComposableLambdaKt.composableLambdaInstance(-1319698622,
            false, (Function2<Composer, Integer, Unit>) (composer, changed) -> renderDefIcon(composer, changed));

    public final Function2<Composer, Integer, Unit> getModuleIcon() { return moduleIcon; }

    public final Function2<Composer, Integer, Unit> getFlowIcon() { return flowIcon; }

    public final Function2<Composer, Integer, Unit> getPipelineIcon() { return pipelineIcon; }

    public final Function2<Composer, Integer, Unit> getDefIcon() { return defIcon; }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = 1710303141, startOffset = 2415, endOffset = 2497)
    private static final Unit renderModuleIcon(Composer $composer, int $changed) {
        // Example: $changed = 0 gives (0 & 3) = 0, which is not 2, so the body runs. $changed = 2
        // lets the composer skip, and the else branch calls skipToGroupEnd.
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            // Module is the only icon in this class drawn at 14 rather than 12. Mask 18 leaves the
            // two null arguments at their defaults, and 0x180 flags the literal size as static.
            ConductorIconsKt.Icon(
                    ConductorIcons.INSTANCE.getModule(),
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

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = 256212285, startOffset = 4896, endOffset = 4990)
    private static final Unit renderFlowIcon(Composer $composer, int $changed) {
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            // The tint is looked up from getFlowTint with the current composer, so it is resolved
            // inside this composition.
            ConductorIconsKt.Icon(
                    ConductorIcons.INSTANCE.getFlow(),
                    null,
                    12f,
                    ConductorChromeTokens.INSTANCE.getFlowTint($composer, 6),
                    null,
                    $composer,
                    IconDef.$stable | 0x180,
                    18);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = 568347393, startOffset = 6862, endOffset = 7000)
    private static final Unit renderPipelineIcon(Composer $composer, int $changed) {
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            // Draws the same pipeline icon, size and tint as
            // ConductorFileIcons.renderPipelineIcon, under a different key.
            ConductorIconsKt.Icon(
                    ConductorIcons.INSTANCE.getPipeline(),
                    null,
                    12f,
                    ConductorChromeTokens.INSTANCE.getPipelineTint($composer, 6),
                    null,
                    $composer,
                    IconDef.$stable | 0x180,
                    18);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = -1319698622, startOffset = 7911, endOffset = 8007)
    private static final Unit renderDefIcon(Composer $composer, int $changed) {
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            // Matches ConductorFileIcons.renderDefIcon in icon, size and tint; only the lambda key
            // differs.
            ConductorIconsKt.Icon(
                    ConductorIcons.INSTANCE.getDef(),
                    null,
                    12f,
                    ConductorChromeTokens.INSTANCE.getDefTint($composer, 6),
                    null,
                    $composer,
                    IconDef.$stable | 0x180,
                    18);
        } else {
            // Skipping leaves the previously composed def icon in place rather than emitting
            // nothing.
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
