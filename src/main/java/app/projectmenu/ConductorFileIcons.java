/*
 * Bundles three composable lambdas for folder, pipeline and def entries, each drawing its icon at
 * size 12. Each static field wraps a private render method under the same key as that method's
 * FunctionKeyMeta, and each getter returns the field's single instance. The three render methods
 * share one shape: they test $changed for skipping, then call Icon with their own icon and tint
 * token (indigo, pipeline tint or def tint).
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

/** Composable icon lambdas: Folder / Pipeline / Def. */
public final class ConductorFileIcons {

    public static final ConductorFileIcons INSTANCE = new ConductorFileIcons();

    /**
     * Built once as an untracked lambda (the second argument is false). Its key equals the
     * FunctionKeyMeta key on renderFolderIcon.
     */
    private static Function2<Composer, Integer, Unit> folderIcon = (Function2) ComposableLambdaKt.composableLambdaInstance(808286333,
            false, (Function2<Composer, Integer, Unit>) (composer, changed) -> renderFolderIcon(composer, changed));
    private static Function2<Composer, Integer, Unit> pipelineIcon = (Function2) ComposableLambdaKt.composableLambdaInstance(-2055860112,
            false, (Function2<Composer, Integer, Unit>) (composer, changed) -> renderPipelineIcon(composer, changed));
    private static Function2<Composer, Integer, Unit> defIcon = (Function2) ComposableLambdaKt.composableLambdaInstance(-1095896674,
            false, (Function2<Composer, Integer, Unit>) (composer, changed) -> renderDefIcon(composer, changed));

    public final Function2<Composer, Integer, Unit> getFolderIcon() { return folderIcon; }

    public final Function2<Composer, Integer, Unit> getPipelineIcon() { return pipelineIcon; }

    public final Function2<Composer, Integer, Unit> getDefIcon() { return defIcon; }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = 808286333, startOffset = 2518, endOffset = 2600)
    private static final Unit renderFolderIcon(Composer $composer, int $changed) {
        // For $changed = 2 the test (2 & 3) != 2 is false, so the composer may skip and the else
        // branch keeps the earlier output. For $changed = 0 the icon is drawn.
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            // Mask 18 (bits 1 and 4) tells Icon to use defaults for the two null arguments.
            // IconDef.$stable | 0x180 passes the icon's stability bits plus a static flag for the
            // literal 12.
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

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = -2055860112, startOffset = 8164, endOffset = 8302)
    private static final Unit renderPipelineIcon(Composer $composer, int $changed) {
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            // The tint comes from getPipelineTint, read through the composer so that it is
            // resolved during composition.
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
    @FunctionKeyMeta(key = -1095896674, startOffset = 9715, endOffset = 9839)
    private static final Unit renderDefIcon(Composer $composer, int $changed) {
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            // Follows the same call pattern as the folder icon, with the def icon and getDefTint
            // in place of the folder icon and indigo.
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
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
