/*
 * Draws one tab of the standard container. The selection chooses both the icon and the tint, and
 * the tint is used for the label too. The badge is pinned to the icon's top-end corner, and the
 * label shows under the icon only when the caller says so. A click calls onItemClick directly, so
 * the caller decides what selection means.
 */
package io.github.welvonix.flowtab.ui.component.navitem

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.welvonix.flowtab.domain.model.NavConfig
import io.github.welvonix.flowtab.domain.model.NavItem
import io.github.welvonix.flowtab.ui.component.badge.Badge

/**
 * One tab: its icon (the selected one while selected), its label when labels show, and its badge
 * over the icon. The whole item is clickable.
 */
@Composable
internal fun NavItemView(
    item: NavItem,
    config: NavConfig,
    isSelected: Boolean,
    showLabelsNow: Boolean,
    onItemClick: () -> Unit,
) {
    // The icon and the label both use this tint, so their colours always match.
    val tint = if (isSelected) config.navColor.selectedIconColor else config.navColor.unSelectedIconColor

    // Like the isolated button, taps show no ripple; the indicator marks the selection.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .selectable(
                selected = isSelected,
                interactionSource = null,
                indication = null,
                role = Role.Tab,
                onClick = onItemClick
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This inner Box wraps only the 24.dp icon, so the badge's TopEnd alignment is taken
        // against the icon rather than against the whole column.
        Box {
            // The label doubles as the content description, which is how tests and accessibility
            // find a tab by its icon.
            Icon(
                imageVector = if (isSelected) item.selectedIcon else item.icon,
                contentDescription = item.label,
                modifier = Modifier.size(24.dp),
                tint = tint
            )
            // With no badge nothing is drawn. Badge itself decides between a count, "99+", a dot
            // or nothing.
            if (item.badge != null) {
                // The offset moves the badge 6.dp right and 4.dp up, so it overhangs the icon's
                // corner.
                Box(modifier = Modifier.align(Alignment.TopEnd).offset(x = 6.dp, y = (-4).dp)) {
                    Badge(item.badge)
                }
            }
        }
        // Labels keep to a single unwrapped line and are clipped, so a narrow slot cuts the text
        // instead of adding lines.
        if (showLabelsNow) {
            Text(
                text = item.label,
                color = tint,
                fontSize = 12.sp,
                maxLines = 1,
                softWrap = false,
                overflow = TextOverflow.Clip
            )
        }
    }
}
