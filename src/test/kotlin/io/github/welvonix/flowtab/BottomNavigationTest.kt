/*
 * Compose UI tests that drive BottomNavigation through Caller, which holds selectedId the way an
 * app would and logs every callback into events as "select:id", "query:text" or "search:text".
 * Most tests check the exact order of these entries. Visual rules are checked by capturing images
 * and counting pixels near a colour, often limited to the columns under one tab's label through
 * xRange. JUnit makes a new instance for each test method, so events starts empty in every test.
 */
package io.github.welvonix.flowtab

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.*
import androidx.compose.ui.unit.dp
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource
import io.github.welvonix.flowtab.domain.model.BadgeData
import io.github.welvonix.flowtab.domain.model.NavColor
import io.github.welvonix.flowtab.domain.model.NavConfig
import io.github.welvonix.flowtab.domain.model.NavIndicator
import io.github.welvonix.flowtab.domain.model.NavItem
import io.github.welvonix.flowtab.domain.model.NavItemType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.math.abs

/**
 * runComposeUiTest is experimental test API and needs this opt-in.
 */
@OptIn(ExperimentalTestApi::class)
class BottomNavigationTest {
    /**
     * The shared log of callbacks, in the order BottomNavigation made them.
     */
    private val events = mutableListOf<String>()
    private val items = listOf(
        NavItem("home", "Home", Icons.Filled.FavoriteBorder, Icons.Filled.Favorite),
        NavItem("inbox", "Inbox", Icons.Filled.FavoriteBorder, Icons.Filled.Favorite),
        NavItem("profile", "Profile", Icons.Filled.FavoriteBorder),
        NavItem("search", "Search", Icons.Filled.Search, type = NavItemType.Search),
        NavItem("add", "Add", Icons.Filled.Add, type = NavItemType.Isolated(rotation = 45f)),
    )

    /** A caller as the README shows one: it holds selectedId and records every callback. */
    @Composable
    private fun Caller(items: List<NavItem> = this.items, start: String = "home", config: NavConfig = NavConfig(), hazeState: HazeState? = null) {
        // rememberSaveable lets the selection come back in the restoration test, along with the
        // state BottomNavigation saves itself.
        var selectedId by rememberSaveable { mutableStateOf(start) }
        BottomNavigation(
            items = items,
            selectedId = selectedId,
            onItemSelected = { events += "select:${it.id}"; selectedId = it.id },
            config = config,
            hazeState = hazeState,
            onQueryChange = { events += "query:$it" },
            onSearch = { events += "search:$it" },
        )
    }

    /**
     * Compares only red, green and blue within 0.05 each and ignores alpha. This absorbs
     * anti-aliasing and blending in captured pixels.
     */
    private fun Color.near(other: Color) =
        abs(red - other.red) < 0.05f && abs(green - other.green) < 0.05f && abs(blue - other.blue) < 0.05f

    /**
     * Counts the pixels in the given columns and rows that pass the test, and the defaults cover
     * the whole image. For example, x = 10 until 12 with y = 0..0 checks two pixels.
     */
    private fun ImageBitmap.count(x: IntRange = 0 until width, y: IntRange = 0 until height, test: (Color) -> Boolean): Int {
        val pixels = toPixelMap()
        return x.sumOf { px -> y.count { py -> test(pixels[px, py]) } }
    }

    /**
     * The span between the node's left and right bound values, truncated to ints and used directly
     * as pixel columns of a capture.
     */
    private fun ComposeUiTest.xRange(text: String) =
        onNodeWithText(text).getBoundsInRoot().let { it.left.value.toInt() until it.right.value.toInt() }

    @Test
    fun barShowsTabsWithSelectedIconColoursAndBorder() = runComposeUiTest {
        // A pure green border that no other part draws, so any green pixel in the capture proves
        // the border was drawn.
        val colours = NavColor(borderColor = Color.Green)
        setContent { Caller(config = NavConfig(navColor = colours)) }
        listOf("Home", "Inbox", "Profile").forEach { onNodeWithText(it).assertExists() }
        onNode(hasText("Home") and isSelected()).assertExists()
        // The selected tab draws its filled heart in the selected colour; the others an outline.
        val home = onNodeWithContentDescription("Home", useUnmergedTree = true).captureToImage()
        // The centre of the selected Home icon falls inside the filled heart. Inbox's centre falls
        // in the hollow of the outline, yet the outline still has pixels in the unselected colour.
        assertTrue(home.toPixelMap()[home.width / 2, home.height / 2].near(colours.selectedIconColor))
        val inbox = onNodeWithContentDescription("Inbox", useUnmergedTree = true).captureToImage()
        assertTrue(!inbox.toPixelMap()[inbox.width / 2, inbox.height / 2].near(colours.unSelectedIconColor))
        assertTrue(inbox.count { it.near(colours.unSelectedIconColor) } > 0)
        assertTrue(onRoot().captureToImage().count { it.near(Color.Green) } > 0)
    }

    @Test
    fun clickingATabReportsItAndTheHighlightFollows() = runComposeUiTest {
        // Caller writes the reported id back, which is what makes the highlight follow the click.
        setContent { Caller() }
        onNodeWithText("Profile").performClick()
        assertEquals(listOf("select:profile"), events)
        // Profile is found by its icon's content description.
        onNode(hasContentDescription("Profile") and isSelected()).assertExists()
        onNode(hasText("Home") and isNotSelected()).assertExists()
    }

    @Test
    fun badgesShowCountsCappedAt99PlusOrADot() = runComposeUiTest {
        // Index 0 has a count of 42, index 1 has 150 and shows "99+", index 2 has no count but a
        // dot, index 3 has a count of 0 and no dot, and index 4 has no badge at all.
        val badged = listOf(42, 150, null, 0, null).mapIndexed { i, count ->
            NavItem("t$i", "T$i", Icons.Filled.Search, badge = if (i == 4) null else BadgeData(count, showDot = i == 2))
        }
        var error = Color.Unspecified
        // The error colour is read from the theme inside composition so the dot's colour can be
        // matched in pixels.
        setContent { error = MaterialTheme.colorScheme.error; Caller(items = badged, start = "t0") }
        onNodeWithText("42").assertExists()
        onNodeWithText("99+").assertExists()
        onNodeWithText("150").assertDoesNotExist()
        onNodeWithText("0").assertDoesNotExist()
        val image = onRoot().captureToImage()
        // Only T2 may show the error colour under its label's columns. A count of 0 draws no dot,
        // and neither does a missing badge.
        assertTrue(image.count(xRange("T2")) { it.near(error) } > 0)
        assertEquals(0, image.count(xRange("T3")) { it.near(error) })
        assertEquals(0, image.count(xRange("T4")) { it.near(error) })
    }

    @Test
    fun indicatorsDrawAtTheSelectedTabAndNoneDrawsNothing() {
        // Each indicator runs in its own composition. Every magenta pixel must lie under the
        // selected Inbox label's columns, and None must draw none.
        listOf(NavIndicator.Dot(color = Color.Magenta), NavIndicator.Line(color = Color.Magenta), NavIndicator.Ripple(color = Color.Magenta), NavIndicator.None)
            .forEach { indicator ->
                runComposeUiTest {
                    setContent { Caller(start = "inbox", config = NavConfig(navIndicator = indicator)) }
                    val image = onRoot().captureToImage()
                    val magenta = image.count { it.near(Color.Magenta) }
                    val inSlot = image.count(xRange("Inbox")) { it.near(Color.Magenta) }
                    if (indicator == NavIndicator.None) assertEquals(0, magenta)
                    else assertTrue("$indicator", inSlot > 0 && inSlot == magenta)
                }
            }
    }

    @Test
    fun searchOpensTakesInputSubmitsAndBackReturns() = runComposeUiTest {
        setContent { Caller() }
        onNodeWithText("Inbox").performClick()
        onNodeWithContentDescription("Search").performClick()
        val field = onNode(hasSetTextAction())
        field.performTextInput("cats")
        field.performImeAction()
        field.performKeyInput { pressKey(Key.Enter) }
        assertEquals(listOf("select:inbox", "select:search", "query:cats", "search:cats", "search:cats"), events)
        // The pill keeps only the tab that was open before search, so the Home label is gone.
        onNodeWithText("Home").assertDoesNotExist()
        // Back reselects Inbox and removes the field. Reopening shows the placeholder "Search" and
        // an empty edit text, so the earlier query was cleared.
        onNodeWithContentDescription("Back").performClick()
        assertEquals("select:inbox", events.last())
        field.assertDoesNotExist()
        onNode(hasText("Inbox") and isSelected()).assertExists()
        onNodeWithContentDescription("Search").performClick()
        field.assertTextEquals("Search", "") // the placeholder, and an empty query
    }

    @Test
    fun backFromASearchOpenAtStartGoesToTheFirstTab() = runComposeUiTest {
        setContent { Caller(start = "search") }
        onNode(hasSetTextAction()).assertExists()
        onNodeWithContentDescription("Back").performClick()
        assertEquals(listOf("select:home"), events)
    }

    @Test
    fun backReturnsToTheTabTheCallerSelectedLast() = runComposeUiTest {
        // The selection changes from outside and not through a callback, and Back must still
        // return to that tab.
        var selectedId by mutableStateOf("home")
        setContent { BottomNavigation(items, selectedId, { events += "select:${it.id}"; selectedId = it.id }) }
        selectedId = "profile"
        onNodeWithContentDescription("Search").performClick()
        onNode(hasContentDescription("Profile") and isSelected()).assertExists()
        onNodeWithContentDescription("Back").performClick()
        assertEquals(listOf("select:search", "select:profile"), events)
    }

    /**
     * The Add button lies right of the Search button. A pixel 4 px right of and below the icon's
     * centre falls on the turned cross, not on the background.
     */
    @Test
    fun isolatedButtonSitsRightTurnedAndReportsItsClick() = runComposeUiTest {
        setContent { Caller() }
        val add = onNodeWithContentDescription("Add")
        assertTrue(add.getBoundsInRoot().left > onNodeWithContentDescription("Search").getBoundsInRoot().right)
        // Turned by 45 degrees the plus is a cross, whose arm passes 4.5 px right of and below the centre.
        val icon = onNodeWithContentDescription("Add", useUnmergedTree = true).captureToImage()
        assertTrue(icon.toPixelMap()[icon.width / 2 + 4, icon.height / 2 + 4].near(NavConfig().navColor.unSelectedIconColor))
        add.performClick()
        assertEquals(listOf("select:add"), events)
    }

    /**
     * Each bad input list makes BottomNavigation throw an IllegalArgumentException that propagates
     * out of runComposeUiTest, and the message is matched exactly. The cases are an empty list, a
     * duplicate id, and a selected id that is missing.
     */
    @Test
    fun wrongInputThrowsWithItsMessage() {
        mapOf(
            emptyList<NavItem>() to "Navigation items cannot be empty",
            listOf(items[0], items[0]) to "All items must have unique IDs",
            listOf(items[1]) to "Selected ID must exist in items",
        ).forEach { (wrong, message) ->
            val e = assertThrows(IllegalArgumentException::class.java) {
                runComposeUiTest { setContent { BottomNavigation(wrong, "home", {}) } }
            }
            assertEquals(message, e.message)
        }
    }

    @Test
    fun openSearchAndQuerySurviveRestoration() = runComposeUiTest {
        // StateRestorationTester's save is not implemented on desktop, so this does its work: the
        // content is saved into a registry, disposed, and composed anew from what was saved.
        var registry = SaveableStateRegistry(null) { true }
        var shown by mutableStateOf(true)
        setContent { if (shown) CompositionLocalProvider(LocalSaveableStateRegistry provides registry) { Caller() } }
        onNodeWithContentDescription("Search").performClick()
        onNode(hasSetTextAction()).performTextInput("cats")
        // The registry saves while the content is still shown. A new registry is seeded with the
        // saved map before the content is removed, and the next runOnIdle composes it again from
        // that map.
        runOnIdle { registry = SaveableStateRegistry(registry.performSave()) { true }; shown = false }
        runOnIdle { shown = true }
        onNode(hasSetTextAction()).assertTextEquals("cats")
    }

    /**
     * Three cases. Only enableBlur together with a HazeState may blur the stripes into greys, and
     * the other two must show the half-alpha fill.
     */
    @Test
    fun blurNeedsEnableBlurAndAHazeStateElseTheHalfAlphaFill() {
        // Behind the bar: black and white stripes 48 px wide, whose edges blur into greys.
        listOf(true to true, true to false, false to true).forEach { (enableBlur, withHaze) ->
            runComposeUiTest {
                val haze = HazeState()
                setContent {
                    Box(Modifier.fillMaxSize()) {
                        Row(Modifier.fillMaxSize().hazeSource(haze)) {
                            repeat(24) { Box(Modifier.width(48.dp).fillMaxHeight().background(if (it % 2 == 0) Color.Black else Color.White)) }
                        }
                        Caller(config = NavConfig(elevation = 0.dp, enableBlur = enableBlur), hazeState = if (withHaze) haze else null)
                    }
                }
                val image = onRoot().captureToImage()
                val bar = onNodeWithText("Home").getBoundsInRoot()
                // The sampled row is 26 px above the Home label's centre, inside the bar. For the
                // button it is 16 px above the Add icon's centre.
                val barY = (bar.top + bar.bottom).value.toInt() / 2 - 26
                val button = onNodeWithContentDescription("Add").getBoundsInRoot()
                val buttonY = (button.top + button.bottom).value.toInt() / 2 - 16
                // Unblurred stripes under the fill give red of about 0.8 over black and 1.0 over
                // white. Only blurred edges land between 0.83 and 0.97.
                val grey = { c: Color -> c.red in 0.83f..0.97f }
                // Columns start 20 px in from the bar's left edge and stop 20 px before Profile's
                // label ends, which keeps the rounded corners out.
                val barGreys = image.count(bar.left.value.toInt() + 20 until xRange("Profile").last - 20, barY..barY, grey)
                val buttonGreys = image.count(button.left.value.toInt() + 6 until button.right.value.toInt() - 6, buttonY..buttonY, grey)
                if (enableBlur && withHaze) {
                    assertTrue(barGreys > 0 && buttonGreys > 0)
                } else {
                    assertEquals(0, barGreys + buttonGreys)
                    // Half-alpha base over black, then the tint at blurIntensity: 0.5 + 0.6 * 0.5.
                    val overBlack = (bar.left.value.toInt() + 20 until bar.left.value.toInt() + 96).map { image.toPixelMap()[it, barY].red }
                    assertTrue(overBlack.any { abs(it - 0.8f) < 0.02f })
                }
            }
        }
    }
}
