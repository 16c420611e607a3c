/*
 * Picks keyboard-shortcut label strings once, in the static initialiser, and exposes them through
 * getters on a single instance. isMac is computed first, then each of the six labels chooses
 * between its Mac and non-Mac text, and INSTANCE is created last.
 */
package app.projectmenu;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.text.StringsKt;

/**
 * OS-aware keyboard-shortcut labels.
 * macOS uses Apple symbols (⇧ Shift, ⌘ Command, ⌥ Option, ⌫ Delete); other systems use the
 * "Ctrl+…" / "Alt+…" form. Detected once from the `os.name` system property.
 */
@StabilityInferred(parameters = 1)
public final class ShortcutLabels {

    public static final ShortcutLabels INSTANCE;

    private static final boolean isMac;

    private static final String renameShortcut;
    private static final String copyShortcut;
    private static final String cutShortcut;
    private static final String pasteShortcut;
    private static final String findUsagesShortcut;
    private static final String deleteShortcut;

    private ShortcutLabels() {}

    public final String getRenameShortcut() { return renameShortcut; }

    public final String getCopyShortcut() { return copyShortcut; }

    public final String getCutShortcut() { return cutShortcut; }

    public final String getPasteShortcut() { return pasteShortcut; }

    public final String getFindUsagesShortcut() { return findUsagesShortcut; }

    public final String getDeleteShortcut() { return deleteShortcut; }

    static {
        String osName = System.getProperty("os.name");
        // A missing os.name becomes the empty string, which fails the Mac test, so the non-Mac
        // labels are used.
        if (osName == null) {
            osName = "";
        }
        // This is a case-insensitive prefix test: "mac os x" and "Mac OS X" both match. "Windows
        // 11" does not match, so the labels take the non-Mac forms such as "Shift+F6".
        isMac = StringsKt.startsWith(osName, "Mac", true);

        renameShortcut = isMac ? "\u21e7F6" : "Shift+F6";
        copyShortcut = isMac ? "\u2318C" : "Ctrl+C";
        cutShortcut = isMac ? "\u2318X" : "Ctrl+X";
        pasteShortcut = isMac ? "\u2318V" : "Ctrl+V";
        findUsagesShortcut = isMac ? "\u2325F7" : "Alt+F7";
        deleteShortcut = isMac ? "\u232b" : "Delete";

        INSTANCE = new ShortcutLabels();
    }
}
