package io.github.welvonix.flowtab.domain.model

import androidx.compose.runtime.Stable

/**
 * Immutable UI state snapshot for the navigation bar.
 *
 * @param selectedId The [NavItem.id] of the currently active item.
 * @param previousSelectedId The ID of the previously active item.
 * @param searchQuery The current text entered in the search field.
 * @param isSearchExpanded Whether the search input is currently expanded.
 */
@Stable
data class NavState(
    val selectedId: String,
    val previousSelectedId: String? = null,
    val searchQuery: String = "",
    val isSearchExpanded: Boolean = false,
)
