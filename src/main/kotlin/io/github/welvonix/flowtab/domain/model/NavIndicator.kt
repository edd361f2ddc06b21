package io.github.welvonix.flowtab.domain.model

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Indicator styles that appear beneath the active navigation item label.
 *
 * Only one indicator style can be active at a time. Provide an instance of the
 * desired [NavIndicator] subclass to the [FlowTab] composable.
 *
 * ```kotlin
 * FlowTab(indicator = NavIndicator.Dot(size = 6.dp, color = Color.Blue))
 * FlowTab(indicator = NavIndicator.Line(width = 48.dp, height = 3.dp))
 * FlowTab(indicator = NavIndicator.Ripple(color = Color(0x330000FF)))
 * ```
 *
 * @param indicatorPadding Vertical gap between the label text and the indicator.
 */
sealed class NavIndicator(open val indicatorPadding: Dp) {

    /**
     * A small filled circle [size] dp in diameter rendered below the label.
     */
    data class Dot(
        val size: Dp = 8.dp,
        val color: Color = Color.Red,
        override val indicatorPadding: Dp = 4.dp,
    ) : NavIndicator(indicatorPadding)

    /**
     * A [width] × [height] dp line rendered below the label.
     */
    data class Line(
        val height: Dp = 2.dp,
        val width: Dp = 40.dp,
        val color: Color = Color.Red,
        override val indicatorPadding: Dp = 4.dp,
    ) : NavIndicator(indicatorPadding)

    /**
     * A ripple in [color] shown on the nav item when selected.
     */
    data class Ripple(
        val color: Color = Color.Red,
        override val indicatorPadding: Dp = 4.dp,
    ) : NavIndicator(indicatorPadding)

    /** No indicator is drawn. */
    data object None : NavIndicator(0.dp)
}
