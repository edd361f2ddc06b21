package io.github.welvonix.flowtab.domain.model

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * Colours of the FlowTab bar.
 *
 * @param backgroundColor Fill of the bar, the search field and the isolated button.
 * @param borderColor Colour of the border when [NavConfig.showBorder] is set.
 * @param selectedRippleColor Fill of a [NavIndicator.Ripple] whose colour is unspecified.
 * @param selectedIconColor Tint of the selected item's icon and label.
 * @param unSelectedIconColor Tint of the other icons and labels.
 */
@Immutable
data class NavColor(
    val backgroundColor: Color = Color.White,
    val borderColor: Color = Color(0x33000000),
    val selectedRippleColor: Color = Color(0x221565C0),
    val selectedIconColor: Color = Color(0xFF1565C0),
    val unSelectedIconColor: Color = Color(0xFF616161),
)
