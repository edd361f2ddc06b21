/*
 * Draws a rounded navigation bar whose items share its measured width, plus an optional animated
 * indicator under the selected item. The Row reports its pixel size into remembered state, and
 * both the item widths and the indicator position are derived from that size on the next
 * composition. While the search bar is expanded, the selected item takes the leftover space and
 * the indicator is left out. The indicator's shape and color come from the NavIndicator subtype in
 * config, with Color.Unspecified falling back to the config's nav colors.
 */
package io.github.welvonix.flowtab.ui.section

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import dev.chrisbanes.haze.HazeState

import io.github.welvonix.flowtab.domain.model.NavConfig
import io.github.welvonix.flowtab.domain.model.NavIndicator
import io.github.welvonix.flowtab.domain.model.NavItem
import io.github.welvonix.flowtab.ui.component.navitem.NavItemView
import io.github.welvonix.flowtab.ui.extension.backgroundBlur
import io.github.welvonix.flowtab.util.math.interpolate

/**
 * The underlying Row representing the resting state of the dock.
 * Hides labels while the search bar is expanded if configured, and scales individual items.
 */
@Composable
internal fun StandardNavContainer(
    modifier: Modifier,
    items: List<NavItem>,
    selectedItem: NavItem,
    isSearchExpanded: Boolean,
    animatedHeight: Dp,
    config: NavConfig,
    hazeState: HazeState?,
    density: Density,
    onItemClick: (NavItem) -> Unit
) {
    // Starts at IntSize.Zero, so the first composition gives items zero shared width and draws no
    // indicator until onSizeChanged reports a real size and triggers recomposition.
    var containerSize by remember { mutableStateOf(IntSize.Zero) }
    // One shape instance is used for the shadow, the clip and the border, so all three follow the
    // same outline.
    val shape = RoundedCornerShape(config.cornerRadius)

    // The Box stacks its children, so the indicator composed after the Row draws on top of the
    // items.
    Box(
        modifier = modifier
    ) {
        // The shadow is applied before clip and with clip = false, so clipping to the shape does
        // not cut it off. The base background is opaque only when blur is enabled and a HazeState
        // exists, otherwise half transparent. After backgroundBlur, a second layer tints with
        // alpha blurIntensity.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(animatedHeight)
                .onSizeChanged { containerSize = it }
                .shadow(
                    elevation = config.elevation,
                    shape = shape,
                    clip = false
                )
                .clip(shape)
                .background(
                    config.navColor.backgroundColor.copy(
                        alpha = if (config.enableBlur && hazeState != null) 1f else 0.5f
                    )
                )
                .backgroundBlur(config, hazeState)
                .background(
                    config.navColor.backgroundColor.copy(alpha = config.blurIntensity)
                )
                .then(
                    if (config.showBorder) {
                        // A 1 dp outline along the same rounded shape.
                        Modifier.border(
                            width = 1.dp,
                            color = config.navColor.borderColor,
                            shape = shape
                        )
                    } else {
                        // The empty Modifier leaves the chain unchanged when no border is
                        // configured.
                        Modifier
                    }
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The measured pixel width is converted to Dp and is 0 dp until the first measurement.
            val totalWidthDp = with(density) { containerSize.width.toDp() }
            // Labels are forced off only when the search bar is expanded and the config asks for
            // it. In every other case config.showLabels applies.
            val showLabelsNow =
                if (isSearchExpanded && config.hideLabelsOnSearchExpand) false
                else config.showLabels

            // With an empty list nothing runs, so the division by items.size below never sees
            // zero. For example, 360 dp shared by 4 items gives 90 dp each.
            items.forEach { item ->
                // Evenly shared width of the measured container
                val maxItemWidth =
                    if (totalWidthDp > 0.dp) totalWidthDp / items.size else 0.dp

                // Interpolate the item width along with the animated container height
                val targetWidth =
                    interpolate(animatedHeight, 48.dp, config.height, 0.dp, maxItemWidth)

                // In a Row, weighted children are measured after the fixed-width ones and take
                // whatever width remains.
                val boxModifier = if (item == selectedItem && isSearchExpanded) {
                    // Selected item fills the remaining space while the search bar is expanded
                    Modifier.weight(1f)
                } else {
                    // Every other item, including all items while search is collapsed, gets the
                    // interpolated fixed width.
                    Modifier.width(targetWidth)
                }

                // The wrapping Box carries the width or weight, so NavItemView's own size is
                // bounded by its slot.
                Box(modifier = boxModifier) {
                    // Selection uses equality, so any item equal to selectedItem is drawn as
                    // selected.
                    NavItemView(
                        item = item,
                        config = config,
                        isSelected = selectedItem == item,
                        showLabelsNow = showLabelsNow,
                        onItemClick = { onItemClick(item) }
                    )
                }
            }
        }

        // We don't want to show the indicator when the search bar is expanded
        if (!isSearchExpanded) {
            // Indicator Logic
            if (containerSize.width > 0) {
                // indexOfFirst returns -1 when selectedItem is absent, and coercing to 0 places
                // the indicator on the first slot. When items repeat, the first match wins.
                val selectedIndex = items.indexOfFirst { it == selectedItem }.coerceAtLeast(0)

                // Compute actual per-item width in Dp
                val itemWidthDp = if (containerSize.width > 0 && items.isNotEmpty()) {
                    // Division happens in whole pixels before conversion, so 1000 px over 3 items
                    // gives 333 px per slot.
                    with(density) { (containerSize.width / items.size).toDp() }
                } else 0.dp

                // Target offset for the active indicator
                val targetOffsetX = if (itemWidthDp > 0.dp) {
                    (itemWidthDp * selectedIndex) + config.navIndicator.indicatorPadding
                } else 0.dp

                // The animation slides from the last target to the new one over
                // config.animationDuration milliseconds. This state lives inside the
                // !isSearchExpanded branch, so it is forgotten while search is expanded and starts
                // at its target when shown again.
                val indicatorOffsetX by animateDpAsState(
                    targetValue = targetOffsetX,
                    animationSpec = tween(config.animationDuration),
                    label = "indicatorOffset"
                )

                // Padding is removed from both sides and clamped at zero. For example, a 90 dp
                // slot with 8 dp padding gives 74 dp, and a slot narrower than twice the padding
                // gives 0, which hides the indicator.
                val indicatorWidthDp =
                    (itemWidthDp - (config.navIndicator.indicatorPadding * 2)).coerceAtLeast(0.dp)
                // Copying the property into a local val lets each when branch smart-cast it and
                // read subtype fields such as color, width and size.
                val navIndicator = config.navIndicator

                // An unspecified color falls back to the config's nav colors: selectedRippleColor
                // for Ripple, and selectedIconColor for Dot and Line. None yields
                // Color.Unspecified, which is never drawn.
                val indicatorColor = when (navIndicator) {
                    is NavIndicator.Ripple -> {
                        if (navIndicator.color == Color.Unspecified) config.navColor.selectedRippleColor else navIndicator.color
                    }

                    is NavIndicator.Dot -> {
                        if (navIndicator.color == Color.Unspecified) config.navColor.selectedIconColor else navIndicator.color
                    }

                    is NavIndicator.Line -> {
                        if (navIndicator.color == Color.Unspecified) config.navColor.selectedIconColor else navIndicator.color
                    }

                    is NavIndicator.None -> Color.Unspecified
                }

                // Skip the indicator when it has no width
                if (indicatorWidthDp > 0.dp) {
                    // The two offset calls add together: the first centers the mark horizontally
                    // in the slot, and the second places it above the container's bottom edge.
                    when (navIndicator) {
                        is NavIndicator.Line -> {
                            // For example, an animated offset of 188 dp, a 74 dp slot and a 20 dp
                            // line give x = 188 + 27 = 215 dp. A line wider than the slot makes
                            // the centering term negative, so it overhangs on both sides.
                            Box(
                                modifier = Modifier
                                    .offset(
                                        x = indicatorOffsetX + ((indicatorWidthDp - navIndicator.width) / 2)
                                    )
                                    .offset(
                                        y = animatedHeight - navIndicator.height - navIndicator.indicatorPadding
                                    )
                                    .height(navIndicator.height)
                                    .width(navIndicator.width)
                                    .background(color = indicatorColor, shape = CircleShape)
                            )
                        }

                        is NavIndicator.Dot -> {
                            // Centering works the same way as for the line, using size for both
                            // width and height, with the bottom gap equal to the indicator
                            // padding.
                            Box(
                                modifier = Modifier
                                    .offset(
                                        x = indicatorOffsetX + ((indicatorWidthDp - navIndicator.size) / 2)
                                    )
                                    .offset(
                                        y = animatedHeight - navIndicator.size - navIndicator.indicatorPadding
                                    )
                                    .size(navIndicator.size)
                                    .background(color = indicatorColor, shape = CircleShape)
                            )
                        }

                        is NavIndicator.Ripple -> {
                            // Ripple spans the full height with additional vertical padding
                            Box(
                                modifier = Modifier
                                    .offset(
                                        x = indicatorOffsetX
                                    )
                                    .width(indicatorWidthDp)
                                    .height(animatedHeight)
                                    .padding(vertical = navIndicator.indicatorPadding)
                                    .background(
                                        color = indicatorColor,
                                        shape = RoundedCornerShape(52.dp)
                                    )
                            )
                        }

                        is NavIndicator.None -> {
                            // Do nothing
                        }
                    }
                }
            }
        }
    }
}
