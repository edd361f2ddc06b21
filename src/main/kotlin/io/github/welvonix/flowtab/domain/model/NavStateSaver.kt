package io.github.welvonix.flowtab.domain.model

import androidx.compose.runtime.saveable.listSaver

/** Saves all four fields of [NavState], so an open search and its query survive restoration. */
val navStateSaver = listSaver<NavState, Any?>(
    save = { listOf(it.selectedId, it.previousSelectedId, it.searchQuery, it.isSearchExpanded) },
    restore = {
        NavState(
            selectedId = it[0] as String,
            previousSelectedId = it[1] as String?,
            searchQuery = it[2] as String,
            isSearchExpanded = it[3] as Boolean,
        )
    }
)
