/*
 * Opens a desktop window whose content is a column of texts and four coloured bands, with the
 * FlowTab bar laid over its bottom edge. The window keeps the selected id, the live query and the
 * last submitted search as remembered state and passes them to BottomNavigation. The bar reports
 * back through onItemSelected, onQueryChange and onSearch, and each callback only writes its
 * state, so the texts change on the next recomposition. The one HazeState is both the source on
 * the column and the state given to the bar, which together with enableBlur lets the bar blur the
 * bands.
 */
package io.github.welvonix.flowtab.example

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource
import io.github.welvonix.flowtab.BottomNavigation
import io.github.welvonix.flowtab.domain.model.BadgeData
import io.github.welvonix.flowtab.domain.model.NavConfig
import io.github.welvonix.flowtab.domain.model.NavItem
import io.github.welvonix.flowtab.domain.model.NavItemType

/** A caller of FlowTab: a window whose content shows through the blurred bar. */
fun main() = application {
    Window(onCloseRequest = ::exitApplication, title = "FlowTab example") {
        // Remembered so the list keeps its identity across recompositions. It shows each kind of
        // item: plain tabs, a count badge (150 shows as "99+"), a dot badge, a search item and an
        // isolated item turned by 45 degrees.
        val items = remember {
            listOf(
                NavItem("home", "Home", Icons.Outlined.Home, Icons.Filled.Home),
                NavItem("inbox", "Inbox", Icons.Outlined.Notifications, Icons.Filled.Notifications, badge = BadgeData(count = 150)),
                NavItem("profile", "Profile", Icons.Outlined.Person, Icons.Filled.Person, badge = BadgeData(showDot = true)),
                NavItem("search", "Search", Icons.Filled.Search, type = NavItemType.Search),
                NavItem("add", "Add", Icons.Filled.Add, type = NavItemType.Isolated(rotation = 45f)),
            )
        }
        // The start value must be the id of one of the items, or BottomNavigation throws "Selected
        // ID must exist in items".
        var selectedId by remember { mutableStateOf("home") }
        var query by remember { mutableStateOf("") }
        // Changes only when a search is submitted, while query changes on every edit of the field.
        var submitted by remember { mutableStateOf("") }
        val hazeState = remember { HazeState() }

        Box(Modifier.fillMaxSize()) {
            // hazeSource marks this column as what gets blurred. The bar is a later sibling in the
            // Box, so it draws on top of the column and samples it.
            Column(Modifier.fillMaxSize().hazeSource(hazeState).padding(24.dp)) {
                Text("Selected: $selectedId", fontSize = 20.sp)
                Text("Query: $query", fontSize = 20.sp)
                Text("Submitted search: $submitted", fontSize = 20.sp)
                // Sharp colour edges make the blur easy to see, and weight(1f) splits the height
                // left under the texts equally among the four bands.
                listOf(Color(0xFFE53935), Color(0xFFFDD835), Color(0xFF43A047), Color(0xFF1E88E5)).forEach {
                    Box(Modifier.fillMaxWidth().weight(1f).background(it))
                }
            }
            // Aligned to the Box's bottom centre so it floats over the column instead of taking
            // space in it.
            BottomNavigation(
                items = items,
                selectedId = selectedId,
                onItemSelected = { selectedId = it.id },
                modifier = Modifier.align(Alignment.BottomCenter),
                config = NavConfig(enableBlur = true),
                hazeState = hazeState,
                onQueryChange = { query = it },
                onSearch = { submitted = it },
            )
        }
    }
}
