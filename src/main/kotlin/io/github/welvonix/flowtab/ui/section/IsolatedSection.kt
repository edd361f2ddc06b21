/*
 * Draws a circular, clickable button that shows one nav item's icon, styled from the shared nav
 * config. It stacks a shadow, circle clip, background, optional Haze blur, tint and border, then
 * attaches a click handler without a visual indication.
 */
package io.github.welvonix.flowtab.ui.section

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import dev.chrisbanes.haze.HazeState
import io.github.welvonix.flowtab.domain.model.NavConfig
import io.github.welvonix.flowtab.domain.model.NavItem
import io.github.welvonix.flowtab.ui.extension.backgroundBlur

@Composable
internal fun IsolatedSection(
    modifier: Modifier,
    item: NavItem,
    rotation: Float,
    config: NavConfig,
    hazeState: HazeState?,
    onClick: () -> Unit,
) {
    // Size gives a square whose side is the configured height, so CircleShape makes it a circle.
    // Clip comes before the backgrounds and blur so they fill only the circle. The second
    // background lays a tint over the blurred layer, with alpha equal to blurIntensity. The border
    // is appended last and only when showBorder is set.
    val baseModifier = modifier
        .imePadding()
        .size(config.height)
        .shadow(config.elevation, CircleShape)
        .clip(CircleShape)
        .background(config.navColor.backgroundColor)
        .backgroundBlur(config, hazeState)
        .background(config.navColor.backgroundColor.copy(alpha = config.blurIntensity))
        .then(
            if (config.showBorder)
                Modifier.border(1.dp, config.navColor.borderColor, CircleShape)
            else Modifier
        )

    // Remembered so the same interaction source survives recomposition.
    val source = remember { MutableInteractionSource() }
    // A null indication means taps show no ripple or highlight.
    val finalModifier = baseModifier.clickable(
        interactionSource = source,
        indication = null,
        onClick = onClick
    )

    Box(modifier = finalModifier, contentAlignment = Alignment.Center) {
        // The icon always uses the unselected color and turns by the given rotation in degrees;
        // the label becomes its content description.
        Icon(
            item.icon,
            item.label,
            Modifier
                .size(24.dp)
                .rotate(rotation),
            config.navColor.unSelectedIconColor
        )
    }
}
