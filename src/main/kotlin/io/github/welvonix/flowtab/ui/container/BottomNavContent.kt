/*
 * Lays out the bar's row along the bottom of the caller's Box and only renders state that it is
 * given. Tab and isolated clicks go to onItemClick, the collapsed search button to onSearchClick,
 * Back to onBackClick, and typing and submits to onQueryChange and onSearch. A single animated
 * height, moving between config.height and 48.dp as search opens and closes, drives the height of
 * every part. It also sets the width of the tab container while search is expanded, which shrinks
 * the tabs to a square pill.
 */
package io.github.welvonix.flowtab.ui.container

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import dev.chrisbanes.haze.HazeState

import io.github.welvonix.flowtab.domain.model.NavConfig
import io.github.welvonix.flowtab.domain.model.NavItem
import io.github.welvonix.flowtab.domain.model.NavItemType
import io.github.welvonix.flowtab.ui.extension.backgroundBlur
import io.github.welvonix.flowtab.ui.section.IsolatedSection
import io.github.welvonix.flowtab.ui.section.StandardNavContainer

/**
 * One row at the bottom of [scope]: the standard tabs, the search part and the isolated button.
 * While search is expanded the bar shrinks to 48.dp, the tabs become a small pill with the tab
 * that was open before search, and the search field takes the rest of the row.
 */
@Composable
internal fun BottomNavContent(
    scope: BoxScope,
    standardItems: List<NavItem>,
    searchItem: NavItem?,
    isolatedItem: NavItem?,
    selectedItem: NavItem,
    searchQuery: String,
    searchExpanded: Boolean,
    config: NavConfig,
    hazeState: HazeState?,
    density: Density,
    onItemClick: (NavItem) -> Unit,
    onQueryChange: (String) -> Unit?,
    onSearch: (String) -> Unit?,
    onSearchClick: () -> Unit,
    onBackClick: () -> Unit,
) {
    // A tween over animationDuration. With the defaults the height goes from 64.dp to 48.dp in 300
    // ms when search opens, and back again when it closes.
    val animatedHeight by animateDpAsState(
        targetValue = if (searchExpanded) 48.dp else config.height,
        animationSpec = tween(durationMillis = config.animationDuration),
        label = "navHeight"
    )

    // align is an extension on BoxScope, so the caller's scope is passed in and entered with
    // with(scope) to place the row at the bottom centre.
    Row(
        modifier = with(scope) { Modifier.align(Alignment.BottomCenter) }.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With no standard items the container is left out and the row holds only the search part
        // and the isolated button, 8.dp apart.
        if (standardItems.isNotEmpty()) {
            // When expanded, the width equals the animated height, so the pill ends up 48.dp
            // square. When collapsed, weight(1f) gives it all the width the fixed-size buttons
            // leave.
            StandardNavContainer(
                modifier = if (searchExpanded) Modifier.width(animatedHeight) else Modifier.weight(1f),
                items = standardItems,
                selectedItem = selectedItem,
                isSearchExpanded = searchExpanded,
                animatedHeight = animatedHeight,
                config = config,
                hazeState = hazeState,
                density = density,
                onItemClick = onItemClick
            )
        }

        // Collapsed, search is a round button drawn like the isolated one with no rotation.
        // Expanded, the text field replaces it and takes the rest of the row.
        if (searchItem != null) {
            if (searchExpanded) {
                SearchField(searchItem, searchQuery, animatedHeight, config, hazeState, onQueryChange, onSearch, onBackClick)
            } else {
                IsolatedSection(
                    modifier = Modifier,
                    item = searchItem,
                    rotation = 0f,
                    config = config,
                    hazeState = hazeState,
                    onClick = onSearchClick
                )
            }
        }

        // The cast below throws unless the item given as isolatedItem has type
        // NavItemType.Isolated. Its rotation turns the button's icon.
        if (isolatedItem != null) {
            IsolatedSection(
                modifier = Modifier,
                item = isolatedItem,
                rotation = (isolatedItem.type as NavItemType.Isolated).rotation,
                config = config,
                hazeState = hazeState,
                onClick = { onItemClick(isolatedItem) }
            )
        }
    }
}

/** The open search: a Back button and a one-line field; Search or Enter submits the query. */
@Composable
private fun RowScope.SearchField(
    searchItem: NavItem,
    searchQuery: String,
    height: Dp,
    config: NavConfig,
    hazeState: HazeState?,
    onQueryChange: (String) -> Unit?,
    onSearch: (String) -> Unit?,
    onBackClick: () -> Unit,
) {
    // Open search is drawn with the same corner radius as the tab container.
    val shape = RoundedCornerShape(config.cornerRadius)
    // The focus request is remembered, and the LaunchedEffect keyed on Unit runs once each time
    // the field enters composition. Every opening of search therefore focuses the field, including
    // a reopening after Back.
    val focusRequester = remember { FocusRequester() }
    LaunchedEffect(Unit) { focusRequester.requestFocus() }

    // The same layers as the tab container: shadow, clip, base fill, blur, tint, border.
    Row(
        modifier = Modifier
            .weight(1f)
            .height(height)
            .shadow(config.elevation, shape)
            .clip(shape)
            .background(config.navColor.backgroundColor.copy(alpha = if (config.enableBlur && hazeState != null) 1f else 0.5f))
            .backgroundBlur(config, hazeState)
            .background(config.navColor.backgroundColor.copy(alpha = config.blurIntensity))
            .then(if (config.showBorder) Modifier.border(1.dp, config.navColor.borderColor, shape) else Modifier),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Back only reports the click. Which tab gets reselected is decided by the caller of this
        // function.
        IconButton(onClick = onBackClick) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = config.navColor.selectedIconColor)
        }
        // The field shows whatever searchQuery is passed in, and onValueChange only forwards the
        // edit. Unless the caller feeds the new text back, typing does not change what is shown.
        BasicTextField(
            value = searchQuery,
            onValueChange = { onQueryChange(it) },
            modifier = Modifier.weight(1f).padding(end = 16.dp).focusRequester(focusRequester),
            singleLine = true,
            textStyle = TextStyle(color = config.navColor.selectedIconColor),
            cursorBrush = SolidColor(config.navColor.selectedIconColor),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { onSearch(searchQuery) }),
            decorationBox = { field ->
                Box {
                    // The item's label works as a placeholder while the query is empty. It sits
                    // under the text in the same Box and goes away with the first character.
                    if (searchQuery.isEmpty()) Text(searchItem.label, color = config.navColor.unSelectedIconColor)
                    field()
                }
            }
        )
    }
}
