/*
 * Defines three view scopes, and entries caches them as an EnumEntries list built from values().
 */
package app.projectmenu;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ViewScope {
    Units,
    Scenarios,
    Chains;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
