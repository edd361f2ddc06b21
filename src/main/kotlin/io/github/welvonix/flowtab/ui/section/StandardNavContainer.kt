/*
 * Draws a navigation bar: a rounded, shadowed, optionally blurred and bordered row of item views
 * whose height comes from the caller, with an animated selection indicator layered over it in the
 * same Box. The row's measured size goes into local state and is also passed to the caller. That
 * stored width drives both the per-item widths and the indicator's position. While search is
 * expanded, the selected item takes the remaining width, labels may be hidden, and no indicator is
 * drawn.
 */
package io.github.welvonix.flowtab.ui.section

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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

@Composable
fun StandardNavContainer(
    modifier: Modifier,
    items: List<NavItem>,
    selectedItem: NavItem,
    isSearchExpanded: Boolean,
    animatedHeight: Dp,
    config: NavConfig,
    hazeState: HazeState?,
    density: Density,
    onItemClick: (NavItem) -> Unit,
    onSizeChanged: (IntSize) -> Unit,
) {
    // Stays Zero until the first layout pass reports a size. Until then the items' interpolation
    // end is 0.dp and the indicator branch is skipped.
    var containerSize by remember { mutableStateOf(IntSize.Zero) }
    val containerShape = RoundedCornerShape(config.cornerRadius)

    // Remembered so the size callback keeps its identity across recompositions unless
    // onSizeChanged changes. It updates local state before notifying the caller.
    val handleSizeChanged = remember(onSizeChanged) {
        { size: IntSize ->
            containerSize = size
            onSizeChanged(size)
        }
    }

    Box(modifier = modifier) {

        // Order matters here. The shadow comes before the clip so it is not clipped away. The
        // first background is opaque when blur is active and half transparent otherwise. Blur
        // comes next, then a tint at blurIntensity alpha. onSizeChanged follows height, so it
        // reports the animated height.
        val containerModifier = Modifier
            .fillMaxWidth()
            .height(animatedHeight)
            .onSizeChanged(handleSizeChanged)
            .shadow(elevation = config.elevation, shape = containerShape)
            .clip(containerShape)
            .background(
                config.navColor.backgroundColor.copy(
                    alpha = if (config.enableBlur && hazeState != null) 1f else 0.5f
                )
            )
            .backgroundBlur(config, hazeState)
            .background(
                config.navColor.backgroundColor.copy(
                    alpha = config.blurIntensity
                )
            )
            .then(
                if (config.showBorder)
                    Modifier.border(1.dp, config.navColor.borderColor, containerShape)
                else Modifier
            )

        Row(
            modifier = containerModifier,
            verticalAlignment = Alignment.CenterVertically
        ) {
            val containerWidthDp = with(density) { containerSize.width.toDp() }
            // Labels are hidden only when config disables them, or when search is expanded and
            // hideLabelsOnSearchExpand is set.
            val showLabels = config.showLabels && !(isSearchExpanded && config.hideLabelsOnSearchExpand)

            items.forEach { item ->
                val itemWidthModifier = if (item == selectedItem && isSearchExpanded) {
                    // In expanded search the selected item takes weight 1f, filling whatever width
                    // the fixed-width siblings leave.
                    Modifier.weight(1f)
                } else {
                    // Maps animatedHeight from the 48.dp to config.height range onto 0.dp up to an
                    // equal share of the measured width. For example, a 300dp container with 3
                    // items gives each item a 100dp share.
                    val width = interpolate(
                        value = animatedHeight,
                        min = 48.dp,
                        max = config.height,
                        start = 0.dp,
                        end = if (containerWidthDp > 0.dp)
                            containerWidthDp / items.size
                        else 0.dp
                    )
                    Modifier.width(width)
                }

                Box(modifier = itemWidthModifier) {
                    // Keyed on both the callback and the item, so each slot's click lambda is
                    // rebuilt only when one of them changes.
                    val onLocalClick = remember(onItemClick, item) { { onItemClick(item) } }
                    NavItemView(
                        item = item,
                        config = config,
                        isSelected = selectedItem == item,
                        showLabelsNow = showLabels,
                        onItemClick = onLocalClick
                    )
                }
            }
        }

        // --- Animation & Indicators ---
        if (!isSearchExpanded && containerSize.width > 0) {
            // indexOfFirst yields -1 when the selected item is not in the list. Coercing it to 0
            // puts the indicator on the first slot.
            val selectedIndex = items.indexOfFirst { it == selectedItem }.coerceAtLeast(0)
            val itemWidth = with(density) {
                // Integer pixel division drops the remainder: 1000px over 3 items gives 333px
                // each. The isNotEmpty check prevents division by zero on an empty list.
                if (containerSize.width > 0 && items.isNotEmpty()) (containerSize.width / items.size).toDp() else 0.dp
            }
            // For example, with itemWidth 100dp, selectedIndex 2 and indicatorPadding 8dp, the
            // target is 208dp.
            val indicatorOffsetX =
                if (itemWidth > 0.dp) itemWidth * selectedIndex + config.navIndicator.indicatorPadding else 0.dp

            // Slides between targets with a tween lasting config.animationDuration. This branch
            // leaves composition while search is expanded, so when it returns the animation starts
            // at its current target instead of sliding.
            val animIndicatorOffset = animateDpAsState(
                targetValue = indicatorOffsetX,
                animationSpec = tween(durationMillis = config.animationDuration),
                label = "indicatorOffset"
            ).value

            // The padded slot width, e.g. 100dp minus 2 × 8dp gives 84dp. A negative result is
            // clamped to 0, and then nothing is drawn.
            val indicatorWidth = (itemWidth - config.navIndicator.indicatorPadding * 2).coerceAtLeast(0.dp)

            if (indicatorWidth > 0.dp) {
                when (val indicator = config.navIndicator) {
                    is NavIndicator.Ripple -> {
                        // Covers the padded slot across the animated height, inset vertically by
                        // the ripple's own padding, with a large corner radius.
                        Box(
                            modifier = Modifier
                                .offset(x = animIndicatorOffset, y = 0.dp)
                                .width(indicatorWidth)
                                .height(animatedHeight)
                                .padding(horizontal = 0.dp, vertical = indicator.indicatorPadding)
                                .background(
                                    config.navColor.selectedRippleColor,
                                    RoundedCornerShape(52.dp)
                                )
                        )
                    }

                    is NavIndicator.Dot -> {
                        // The first offset centres the dot in the slot: 208dp + (84dp − 6dp) / 2 =
                        // 247dp. The second offset adds to it, placing the dot's bottom
                        // indicatorPadding above the bottom of the animated height.
                        Box(
                            modifier = Modifier
                                .offset(
                                    x = animIndicatorOffset + (indicatorWidth - indicator.size) / 2,
                                    y = 0.dp
                                )
                                .offset(
                                    x = 0.dp,
                                    y = animatedHeight - indicator.size - indicator.indicatorPadding
                                )
                                .size(indicator.size)
                                .background(indicator.color, CircleShape)
                        )
                    }

                    is NavIndicator.Line -> {
                        // Uses the same centring and bottom placement as the dot, but with
                        // separate width and height, giving a short rounded bar.
                        Box(
                            modifier = Modifier
                                .offset(
                                    x = animIndicatorOffset + (indicatorWidth - indicator.width) / 2,
                                    y = 0.dp
                                )
                                .offset(
                                    x = 0.dp,
                                    y = animatedHeight - indicator.height - indicator.indicatorPadding
                                )
                                .height(indicator.height)
                                .width(indicator.width)
                                .background(indicator.color, CircleShape)
                        )
                    }

                    is NavIndicator.None -> {}
                }
            }
        }
    }
}
