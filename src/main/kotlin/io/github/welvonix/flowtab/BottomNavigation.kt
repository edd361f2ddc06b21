package io.github.welvonix.flowtab

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import dev.chrisbanes.haze.HazeState
import io.github.welvonix.flowtab.domain.model.NavConfig
import io.github.welvonix.flowtab.domain.model.NavItem
import io.github.welvonix.flowtab.domain.model.NavItemType
import io.github.welvonix.flowtab.domain.model.NavState
import io.github.welvonix.flowtab.domain.model.navStateSaver
import io.github.welvonix.flowtab.ui.container.BottomNavContent

/**
 * A customizable bottom navigation component supporting
 * standard tabs, isolated items, and integrated search.
 *
 * The selection is owned by the caller and passed in via [items] and [selectedId].
 *
 * @param items List of [NavItem]s defining the bottom navigation bar composition. Must contain at least one item and have unique IDs.
 * @param selectedId ID of the currently selected item. Must match an [NavItem.id].
 * @param onItemSelected Callback triggered on item selection, search activation, or Back click.
 * @param modifier Outer [Modifier] To position or constrain the component host.
 * @param config [NavConfig] styling and theme definitions.
 * @param hazeState Optional [HazeState] from the `dev.chrisbanes.haze` library for translucent frost rendering.
 * @param onQueryChange Callback triggered on text change within the active search input field.
 * @param onSearch Callback triggered when the search is submitted.
 * @param contentPadding Padding applied around the navigation component.
 *
 * @throws IllegalArgumentException If [items] is empty.
 * @throws IllegalArgumentException If [items] contains duplicate IDs.
 * @throws IllegalArgumentException If [selectedId] does not match any item in [items].
 */
@Composable
fun BottomNavigation(
    items: List<NavItem>,
    selectedId: String,
    onItemSelected: (NavItem) -> Unit,
    modifier: Modifier = Modifier,
    config: NavConfig = NavConfig(),
    hazeState: HazeState? = null,
    onQueryChange: ((String) -> Unit)? = null,
    onSearch: ((String) -> Unit)? = null,
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
) {
    val density = LocalDensity.current

    /** Validate user-supplied data. */
    require(items.isNotEmpty()) { "Navigation items cannot be empty" }
    // Duplicate ids make the distinct list shorter than items, so the sizes differ.
    require(items.distinctBy { it.id }.size == items.size) { "All items must have unique IDs" }
    require(items.any { it.id == selectedId }) { "Selected ID must exist in items" }

    /**
     * Remember filter operations so they only rerun when the item list changes.
     */
    val standardItems = remember(items) {
        items.filter { it.type is NavItemType.Standard }
    }
    val searchItem = remember(items) {
        // Only the first Search item is used, and any others are ignored. The same applies to
        // Isolated items below.
        items.firstOrNull { it.type is NavItemType.Search }
    }
    val isolatedItem = remember(items) {
        items.firstOrNull { it.type is NavItemType.Isolated }
    }

    /**
     * Saveable internal navigation state.
     */
    var state by rememberSaveable(
        stateSaver = navStateSaver
    ) {
        // This builds the state only on first composition or from saved state. Later changes to
        // selectedId arrive through the LaunchedEffect below.
        mutableStateOf(
            NavState(
                selectedId = selectedId,
                previousSelectedId = null,
                searchQuery = "",
                isSearchExpanded = searchItem?.id == selectedId
            )
        )
    }

    /**
     * Sync the internal state when the caller changes the selection.
     */
    LaunchedEffect(selectedId) {
        // Moving to the search item leaves selectedId and previousSelectedId as they are, so Back
        // can return to the tab that was open before search. Any other id becomes both selectedId
        // and previousSelectedId, whether it came from a click or from the caller.
        val isSearchSelected = searchItem?.id == selectedId
        if (!isSearchSelected) {
            state = state.copy(selectedId = selectedId, previousSelectedId = selectedId)
        }
        state = state.copy(isSearchExpanded = isSearchSelected)
    }

    val searchExpanded = state.isSearchExpanded
    val previousSelectedId = state.previousSelectedId
    // While search is expanded, the highlighted item is the one selected before search, or the
    // first item if that id is not in items. previousSelectedId is a key so the highlight follows
    // it.
    val selectedItem = remember(selectedId, searchExpanded, previousSelectedId) {
        if (searchExpanded) {
            items.firstOrNull { it.id == state.previousSelectedId } ?: items.first()
        } else {
            items.firstOrNull { it.id == selectedId } ?: items.first()
        }
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(contentPadding),
        contentAlignment = Alignment.BottomCenter
    ) {
        /**
         * Callbacks that update the internal state and notify the caller.
         */
        val onItemClickLambda = { item: NavItem ->
            onItemSelected(item)
            state = state.copy(selectedId = item.id)
        }

        val onQueryChangeLambda = { newQuery: String ->
            state = state.copy(searchQuery = newQuery)
            onQueryChange?.invoke(newQuery)
        }

        // Submitting does not change the saved query or expansion.
        val onSearchLambda = { query: String ->
            onSearch?.invoke(query)
        }

        val onSearchClickLambda = {
            if (searchItem != null) {
                // Expansion is set before the caller is told, so the search UI opens even before
                // selectedId changes. The LaunchedEffect then keeps it open.
                state = state.copy(isSearchExpanded = true)
                onItemSelected(searchItem)
            }
        }

        // Back clears the query and collapses search before reporting the target. If there is no
        // previous id and no standard item, the caller is not notified.
        val onBackClickLambda = {
            state = state.copy(searchQuery = "", isSearchExpanded = false)

            /**
             * Fall back to the first standard item when the previous one is not found.
             */
            val previousItem =
                items.firstOrNull { it.id == state.previousSelectedId } ?: standardItems.firstOrNull()

            if (previousItem != null) {
                onItemSelected(previousItem)
            }
        }

        BottomNavContent(
            scope = this,
            standardItems = standardItems,
            searchItem = searchItem,
            isolatedItem = isolatedItem,
            selectedItem = selectedItem,
            searchQuery = state.searchQuery,
            searchExpanded = state.isSearchExpanded,
            config = config,
            hazeState = hazeState,
            density = density,
            onItemClick = onItemClickLambda,
            onQueryChange = onQueryChangeLambda,
            onSearch = onSearchLambda,
            onSearchClick = onSearchClickLambda,
            onBackClick = onBackClickLambda
        )
    }
}
