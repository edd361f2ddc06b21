package io.github.welvonix.flowtab.domain.model

import androidx.compose.runtime.Immutable

/**
 * Badge shown over a [NavItem]'s icon.
 *
 * @param count Number shown in the badge; counts above 99 show as "99+", and `null` or 0 show none.
 * @param showDot Whether a plain dot shows when there is no count.
 */
@Immutable
data class BadgeData(
    val count: Int? = null,
    val showDot: Boolean = false,
)
