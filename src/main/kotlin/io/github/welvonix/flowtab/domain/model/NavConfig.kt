package io.github.welvonix.flowtab.domain.model

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Styling and behaviour of the FlowTab bar.
 *
 * @param height Height of the bar and diameter of the isolated button.
 * @param cornerRadius Corner radius of the bar and the search field.
 * @param elevation Shadow elevation of every part.
 * @param showBorder Whether a 1.dp border in [NavColor.borderColor] is drawn.
 * @param showLabels Whether labels show under the icons.
 * @param hideLabelsOnSearchExpand Whether labels hide while the search field is open.
 * @param enableBlur Whether the parts blur what is behind them (needs a HazeState).
 * @param blurIntensity Alpha of the tint over the background, and the Haze blur intensity.
 * @param animationDuration Duration of the bar's animations, in milliseconds.
 * @param navIndicator Indicator drawn for the selected tab.
 * @param navColor Colours of the bar.
 */
@Immutable
data class NavConfig(
    val height: Dp = 64.dp,
    val cornerRadius: Dp = 32.dp,
    val elevation: Dp = 8.dp,
    val showBorder: Boolean = true,
    val showLabels: Boolean = true,
    val hideLabelsOnSearchExpand: Boolean = true,
    val enableBlur: Boolean = false,
    val blurIntensity: Float = 0.6f,
    val animationDuration: Int = 300,
    val navIndicator: NavIndicator = NavIndicator.Dot(),
    val navColor: NavColor = NavColor(),
)
