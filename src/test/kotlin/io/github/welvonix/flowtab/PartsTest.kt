/*
 * Tests the parts without BottomNavigation around them. One test renders StandardNavContainer
 * alone and checks its tabs, its click reports and the size it gives to onSizeChanged. The other
 * checks that interpolate maps linearly from one range to another and clamps values outside the
 * input range.
 */
package io.github.welvonix.flowtab

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import io.github.welvonix.flowtab.domain.model.NavConfig
import io.github.welvonix.flowtab.domain.model.NavItem
import io.github.welvonix.flowtab.ui.section.StandardNavContainer
import io.github.welvonix.flowtab.util.math.interpolate
import org.junit.Assert.assertEquals
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class PartsTest {
    @Test
    fun standardNavContainerAloneShowsTabsReportsClicksAndItsSize() = runComposeUiTest {
        val items = listOf(NavItem("home", "Home", Icons.Filled.Home), NavItem("profile", "Profile", Icons.Filled.Person))
        val clicked = mutableListOf<String>()
        var size = IntSize.Zero
        setContent {
            // The container's size is given to onSizeChanged, which lets the test read its
            // measured size.
            StandardNavContainer(
                modifier = Modifier,
                items = items,
                selectedItem = items[0],
                isSearchExpanded = false,
                animatedHeight = 64.dp,
                config = NavConfig(),
                hazeState = null,
                density = LocalDensity.current,
                onItemClick = { clicked += it.id },
                onSizeChanged = { size = it },
            )
        }
        onNodeWithText("Home").assertExists()
        onNodeWithText("Profile").performClick()
        assertEquals(listOf("profile"), clicked)
        // The expected width is the full root width, and the expected height is 64 px for the
        // animatedHeight of 64.dp passed in.
        val root = onRoot().fetchSemanticsNode().size
        assertEquals(IntSize(root.width, 64), size)
    }

    @Test
    fun interpolateIsLinearAndClamped() {
        // 56 lies halfway between 48 and 64, so the result is halfway between 0 and 100, which is
        // 50. An input of 80 is above the range and clamps to 100, and 40 is below it and clamps
        // to 0.
        assertEquals(50.dp, interpolate(56.dp, 48.dp, 64.dp, 0.dp, 100.dp))
        assertEquals(100.dp, interpolate(80.dp, 48.dp, 64.dp, 0.dp, 100.dp))
        assertEquals(0.dp, interpolate(40.dp, 48.dp, 64.dp, 0.dp, 100.dp))
    }
}
