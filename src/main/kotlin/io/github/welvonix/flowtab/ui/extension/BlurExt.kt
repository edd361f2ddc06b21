/*
 * Applies a Haze background blur to a modifier only when the nav config enables blur and a haze
 * state is supplied; otherwise it returns the modifier unchanged.
 */
package io.github.welvonix.flowtab.ui.extension

import androidx.compose.ui.Modifier
import dev.chrisbanes.haze.HazeProgressive
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeEffect
import io.github.welvonix.flowtab.domain.model.NavConfig

fun Modifier.backgroundBlur(config: NavConfig, hazeState: HazeState?) = when {
    !config.enableBlur || hazeState == null -> this
    else -> this.hazeEffect(hazeState) {
        // Start and end intensity are equal, so the vertical gradient blurs evenly from top to
        // bottom.
        progressive = HazeProgressive.verticalGradient(
            startIntensity = config.blurIntensity,
            endIntensity = config.blurIntensity,
            preferPerformance = true
        )
    }
}
