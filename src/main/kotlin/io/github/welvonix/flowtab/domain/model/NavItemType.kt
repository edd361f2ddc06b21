package io.github.welvonix.flowtab.domain.model

import androidx.compose.runtime.Immutable

/**
 * Defines the layout behavior of a [NavItem] inside the [FlowTab] bar.
 *
 * - [Standard] items always render in the standard item row.
 * - [Search] items render input field inline in the expanded nav bar.
 * - [Isolated] items pop into a separate floating action button positioned to the right.
 */
@Immutable
sealed class NavItemType {
    /** Renders as a normal item in the main row. */
    data object Standard : NavItemType()

    /**
     * Renders as a search field directly in the main row.
     */
    data object Search : NavItemType()

    /**
     * Renders as a floating action button to the right of the nav bar.
     * Acts as a standalone primary action.
     *
     * @param rotation Rotation angle of the FAB in degrees (e.g. `45f` for a + rotated to ×).
     */
    data class Isolated(val rotation: Float = 0f) : NavItemType()
}
