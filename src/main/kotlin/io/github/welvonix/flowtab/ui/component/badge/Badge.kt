package io.github.welvonix.flowtab.ui.component.badge

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.welvonix.flowtab.domain.model.BadgeData

/**
 * Composable that shows a badge indicator or count.
 *
 * Displays nothing if neither [BadgeData.showDot] nor a positive [BadgeData.count]
 * is provided. Shows a plain dot if [BadgeData.showDot] is true but no count is given.
 * Shows a circular count badge (capped at "99+") if a positive count is provided.
 *
 * @param badge The badge state containing count and dot flag.
 */
@Composable
internal fun Badge(badge: BadgeData) {
    // Nothing is rendered unless a dot is requested or the count is positive.
    if (!badge.showDot && (badge.count == null || badge.count <= 0)) return

    // Show a circular badge with a count or just a small dot
    val size = if (badge.count != null && badge.count > 0) 16.dp else 8.dp

    // The error colour fills a circle whose diameter is the size picked above.
    Box(
        modifier = Modifier
            .size(size)
            .background(
                color = MaterialTheme.colorScheme.error, shape = CircleShape
            ),
        contentAlignment = Alignment.Center
    ) {
        // The early return lets a null count through when only the dot is requested, so the count
        // is checked again before any text is drawn.
        if (badge.count != null && badge.count > 0) {
            // Counts above 99 collapse to "99+" so the label stays at most three characters inside
            // the 16dp circle; 150 shows "99+", 42 shows "42".
            Text(
                text = if (badge.count > 99) "99+" else "${badge.count}",
                color = MaterialTheme.colorScheme.onError,
                fontSize = 8.sp,
                fontWeight = FontWeight.Bold,
                softWrap = false
            )
        }
    }
}
