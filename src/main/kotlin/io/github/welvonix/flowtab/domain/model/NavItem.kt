package io.github.welvonix.flowtab.domain.model

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Data model representing a single item in the FlowTab Navigation.
 * Each item must have a unique id (you can call it by any name!).
 *
 * @param id Unique identifier for the item.
 * @param label The display text shown with the icon.
 * @param icon The [ImageVector] shown when the item is **not** selected.
 * @param selectedIcon The [ImageVector] shown when the item **is** selected.
 * @param type Layout role: [NavItemType.Standard], [NavItemType.Search], or [NavItemType.Isolated].
 * @param badge Optional badge overlay. `null` renders nothing.
 */
@Immutable
data class NavItem(
    val id: String,
    val label: String,
    val icon: ImageVector,
    val selectedIcon: ImageVector = icon,
    val type: NavItemType = NavItemType.Standard,
    val badge: BadgeData? = null
)
