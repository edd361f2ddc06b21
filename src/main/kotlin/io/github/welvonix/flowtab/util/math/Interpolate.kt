/*
 * Maps a Dp linearly from the min..max range onto start..end, clamping outside values.
 */
package io.github.welvonix.flowtab.util.math

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.times

fun interpolate(
    value: Dp,
    min: Dp,
    max: Dp,
    start: Dp,
    end: Dp
): Dp {
    // Clamped fraction: value 150dp in 0..100dp gives 1, returning end.
    val progress = ((value - min) / (max - min)).coerceIn(0f, 1f)
    return start + progress * (end - start)
}
