/*
 * Shows a sticker-picking screen that draws the user's artwork and a canvas layer above a bottom
 * panel of sticker categories. The upper area is a box as wide as the screen, with its height
 * scaled from the shared canvas size. The lower panel stacks a header with close and confirm
 * icons, a scrollable row of category tabs and a horizontal pager with one 8-column sticker grid
 * per category. The tab row and the pager share one PagerState, so tapping a tab scrolls the pager
 * and swiping moves the tab indicator. Loading, decoding, adding stickers and confirming all run
 * as coroutines on the screen's remembered scope.
 */
package com.synelor.ducduc.ui.screens.canvasitems

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.util.TypedValueCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.synelor.ducduc.R
import com.synelor.ducduc.network.response.StickerCategory
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.BackBoard
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.components.ducduc.DucDucScrollableTabRow
import com.synelor.ducduc.ui.components.ducduc.ducDucTabIndicatorOffset
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.localNavigationBarHeight
import com.synelor.ducduc.ui.screens.draw.DrawViewModel
import com.synelor.ducduc.ui.theme.textDefaultColor
import kotlinx.coroutines.launch

val preloadCount = 16

/**
 * Entry composable for the screen. Each view model comes from a Hilt lookup, except that the draw
 * and paint-board models use the instances saved on the shared view model when it holds them.
 */
@OptIn(ExperimentalPagerApi::class, ExperimentalFoundationApi::class)
@Composable
fun StickerScreen(
    navController: NavController,
    paddingSide: Dp = 24.dp,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    drawViewModel: DrawViewModel = sharedViewModel.savedDrawViewModel ?: hiltViewModel(),
    paintBoardViewModel: PaintBoardViewModel = sharedViewModel.savedPaintBoardViewModel ?: hiltViewModel(),
    canvasItemViewModel: CanvasItemViewModel = hiltViewModel(),
) {
    val density = LocalDensity.current
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    // Side padding is fixed; the paddingSide argument is not used.
    val paddingSide = 24.dp
    val pagerState = rememberPagerState()
    // Used by the tab row; the pager reads canvasItemViewModel.stickerList again directly, so both
    // show the same list.
    val stickerList = canvasItemViewModel.stickerList
    // Holds the decoded artwork, and stays null until loadStickerImage sets it or while there is no
    // artwork.
    val imageBitmapState = remember {
        mutableStateOf<ImageBitmap?>(null)
    }

    // Keyed on Unit, so the sticker load starts only once each time the screen enters composition.
    // The job runs on the remembered scope rather than the effect's own scope.
    LaunchedEffect(Unit) {
        coroutineScope.launch {
            loadStickers(canvasItemViewModel)
        }
    }

    LaunchedEffect(stickerList) {
        if (canvasItemViewModel.stickerList.isNotEmpty()) {
        }
    }

    val image = sharedViewModel.tempArtwork
    // Re-runs whenever tempArtwork changes. A null artwork clears the bitmap so that an earlier
    // image is not left on screen.
    LaunchedEffect(image) {
        if (image != null) {
            loadStickerImage(image, context, imageBitmapState)
        } else {
            imageBitmapState.value = null
        }
    }

    // The temporary artwork is cleared once, when this screen leaves composition.
    DisposableEffect(Unit) {
        // This call is the last expression of the DisposableEffect block, so it must supply the
        // onDispose result that the block returns.
        TempArtworkDisposable(sharedViewModel)
    }

    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp
    // Pixels per canvas unit. Example: a 360dp screen at density 3 is 1080px, and a canvasWidth of
    // 2160 gives scale 0.5.
    val scale = with(density) { screenWidth.toPx() } / sharedViewModel.canvasWidth
    // With the same numbers, a canvasHeight of 2880 becomes 1440px, which is 480dp, so the box
    // keeps the canvas aspect ratio.
    val canvasHeight = with(density) { (sharedViewModel.canvasHeight * scale).toDp() }
    // Export size in whole pixels, 1080 in the example. The same pair goes to both the confirm
    // action and ExitDialog.
    val widthToExport = with(density) {screenWidth.toPx()}.toInt()
    // The height is already in pixels (1440 in the example), and toInt drops any fraction.
    val heightToExport = with(density) {(sharedViewModel.canvasHeight * scale).toInt()}


    Column(
        modifier = Modifier.fillMaxSize().background(Color.Black),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives this area whatever height the fixed-height bottom panel leaves, and
        // centres the canvas box inside it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.Center) {
            // Children are stacked in order: the back board first, then the artwork, then
            // CanvasView on top.
            Box(
                modifier = Modifier
                    .size(screenWidth, canvasHeight),
                contentAlignment = Alignment.TopStart,
            ) {
                BackBoard()
                Box(
                    modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // With no decoded bitmap, only the back board and canvas layer are drawn.
                    // FillWidth scales the artwork to the box width and keeps its aspect ratio.
                    imageBitmapState.value?.let {
                        Image(
                            bitmap = it,
                            contentDescription = "artwork",
                            modifier = Modifier.fillMaxWidth(),
                            contentScale = ContentScale.FillWidth
                        )
                    }
                }
                CanvasView(false)
            }
        }
        // The background is applied before the bottom padding, so the white panel also extends
        // under the navigation-bar inset. The 285dp height applies inside that padding.
        Column(
            modifier = Modifier.background(Color.White, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                .fillMaxWidth()
                .padding(bottom = localNavigationBarHeight.current)
                .height(285.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(Modifier.height(6.dp))
            // Closing only raises the view model's drop-confirm flag; nothing here navigates away.
            StickerHeader(
                onClose = {
                    canvasItemViewModel.showDropConfirmModel = true
                },
                onConfirm = { coroutineScope.launch {
                    // Receives the pixel export size computed above, together with the navigation
                    // controller.
                    createCompositeAndNavigate(
                        canvasItemViewModel,
                        context,
                        widthToExport,
                        heightToExport,
                        navController,
                        sharedViewModel
                    )
                } },
            )
            // Tab clicks scroll the shared pagerState on the screen scope. The tab row reads the
            // same state to mark the selected tab.
            StickerTabRow(
                list = stickerList,
                pagerState = pagerState,
                onTabSelected = { page ->
                    coroutineScope.launch {
                        scrollToStickerPage(pagerState, page)
                    }
                },
                paddingSide = paddingSide,
            )
            // With no categories loaded, the count is zero and no page is composed.
            HorizontalPager(
                count = canvasItemViewModel.stickerList.size,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(250.dp),
                state = pagerState,
            ) {
                // key(page) ties each page's composition, including its LaunchedEffect, to that
                // page index.
                page -> key (page) {
                // Runs each time a page enters composition, so preloading follows the pages the
                // pager composes.
                LaunchedEffect(page) {
                    preloadStickerPages(page, canvasItemViewModel, context)
                }
                // The index is always below the list size here, because the pager count comes from
                // that same list.
                val category = canvasItemViewModel.stickerList[page]
                // A tapped sticker arrives as a string and is added on the screen scope, along
                // with the draw, paint-board and shared view models.
                StickerGrid(
                    category = category,
                    paddingSide = paddingSide,
                    onStickerSelected = { selectedSticker ->
                        coroutineScope.launch {
                            addStickerFromPath(
                                canvasItemViewModel,
                                context,
                                selectedSticker,
                                drawViewModel,
                                paintBoardViewModel,
                                sharedViewModel
                            )
                        }
                    }
                )
            }
            }
        }
    }
    // Placed outside the Column so the dialog is not laid out inside the panels. It receives the
    // same pixel size as the confirm action.
    ExitDialog(
        navController = navController,
        width = widthToExport,
        height = heightToExport
    )
}

/**
 * Places the close icon, the title and the confirm icon across a 50dp row, with SpaceBetween
 * pushing the icons to the edges.
 */
@Composable
private fun StickerHeader(
    onClose: () -> Unit,
    onConfirm: () -> Unit,
) {
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .height(50.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically) {
        // Each icon gets a remembered interaction source, and indication = null means a tap shows
        // no ripple.
        val closeInteraction = remember { MutableInteractionSource() }
        Icon(
            painter = painterResource(id = R.drawable.close_svg),
            contentDescription = stringResource(id = R.string.close),
            modifier = Modifier
                .size(28.dp)
                .clickable(
                    interactionSource = closeInteraction,
                    indication = null,
                    onClick = onClose,
                ),
            tint = textDefaultColor
        )
        Text(
            text = stringResource(id = R.string.add_stickers),
            color = textDefaultColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = sourceHanBold
        )
        val confirmInteraction = remember { MutableInteractionSource() }
        Icon(
            painter = painterResource(id = R.drawable.correct_svg),
            contentDescription = stringResource(id = R.string.confirm),
            modifier = Modifier
                .size(28.dp)
                .clickable(
                    interactionSource = confirmInteraction,
                    indication = null,
                    onClick = onConfirm
                ),
            tint = textDefaultColor
        )
    }
}

/**
 * Draws one tab per category and an underline sized to the selected tab's measured text width, not
 * the full tab width.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun StickerTabRow(
    list: List<StickerCategory>,
    pagerState: PagerState,
    onTabSelected: (Int) -> Unit,
    paddingSide: Dp,
) {
    Row(
        modifier = Modifier.padding(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Maps a tab index to the pixel width recorded while drawing that tab's text. The map is
        // rebuilt whenever the category list changes.
        val textWidths = remember(list) { mutableStateMapOf<Int, Float>() }
        val context = LocalContext.current
        // Font size in sp for the tab labels, also used to derive the tab height.
        val fontSize = 19.6f
        // Converting sp to px and back to dp makes the height follow the user's font scale. At
        // scale 1 it is 19.6dp; at 1.3 it is about 25.5dp.
        val height = TypedValueCompat.pxToDp (
            TypedValueCompat.spToPx(fontSize, context.resources.displayMetrics),
            context.resources.displayMetrics
        ).dp
        // An empty list renders nothing but the outer Row.
        if (list.isNotEmpty()) {
            DucDucScrollableTabRow(
                selectedTabIndex = pagerState.currentPage,
                modifier = Modifier
                    .padding(0.dp)
                    .fillMaxWidth(),
                backgroundColor = Color.Transparent,
                edgePadding = 0.dp,
                indicator = { tabPositions ->
                    if (textWidths.keys.contains(pagerState.currentPage) &&
                        pagerState.currentPage < tabPositions.size) {
                        // Drawn only when the selected tab has a recorded width and its index is
                        // within tabPositions. Otherwise the empty Box below stands in for the
                        // indicator.
                        Box(
                            modifier = Modifier
                                .ducDucTabIndicatorOffset(
                                    tabPositions[pagerState.currentPage]
                                )
                                .height(2.dp)
                                .drawBehind {
                                    // Falls back to the full indicator width when the entry has
                                    // just been removed.
                                    val centeredOffset = textWidths[pagerState.currentPage]
                                        ?: size.width
                                    // Centres the bar in the tab. Example: a 120px indicator and
                                    // an 80px text width give textStart 20, so the bar spans 20 to
                                    // 100.
                                    val textStart = (size.width - centeredOffset) / 2
                                    drawRect(
                                        color = Color(0xFF3CD157),
                                        topLeft = Offset(x = textStart, y = 0f),
                                        size = Size(width = centeredOffset, height = size.height)
                                    )
                                },
                        )
                    } else {
                        Box(contentAlignment = Alignment.TopStart) {}
                    }
                },
                divider = {}
            ) {
                list.mapIndexed { index, sticker ->
                    val currentPage = pagerState.currentPage
                    // Remembered per current page. derivedStateOf compares this tab's index with
                    // the pager's current page.
                    val isSelected = remember(currentPage) {
                        derivedStateOf {
                            index == pagerState.currentPage
                        }
                    }
                    // The selected tab uses the medium weight, which can change its text width;
                    // the width check below handles that.
                    val font =
                        if (isSelected.value) sourceHanMedium
                        else sourceHanRegular
                    // The tab height is the text height plus 4dp, with a matching 4dp bottom
                    // padding.
                    Tab(
                        selected = isSelected.value,
                        onClick = { onTabSelected(index) },
                        modifier = Modifier
                            .padding(
                                start = 0.dp,
                                top = 0.dp,
                                end = 0.dp,
                                bottom = 4.dp
                            )
                            .height(4.dp + height)
                            .wrapContentWidth(),
                        text = {
                            Text(
                                modifier = Modifier
                                    .drawBehind {
                                        // drawBehind comes before the side padding, so size.width
                                        // includes paddingSide on both sides, and the underline
                                        // spans it too.
                                        if (isSelected.value) {
                                            textWidths.putIfAbsent(index, size.width)
                                            // A changed width, for example after the font switches
                                            // to medium, replaces the stored value. Because the
                                            // map is snapshot state, the indicator then redraws.
                                            if (textWidths[index] != size.width) {
                                                textWidths.remove(index)
                                                textWidths.putIfAbsent(index, size.width)
                                            }
                                        } else {
                                            // Unselected tabs drop their entry. After a page
                                            // change, the indicator therefore waits until the new
                                            // tab's text has drawn.
                                            textWidths.remove(index)
                                        }
                                    }
                                    .padding(start = paddingSide, end = paddingSide),
                                text = sticker.nameZh,
                                fontSize = fontSize.sp,
                                fontFamily = font
                            )
                        },
                        selectedContentColor = Color(0xFF3F3C44),
                        unselectedContentColor = Color(0xCC3F3C44),
                    )
                }
            }
        }
    }
}

/**
 * Shows one category's stickers in eight fixed columns with 10dp gaps inside a 250dp-high grid.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun StickerGrid(
    category: StickerCategory?,
    paddingSide: Dp,
    onStickerSelected: (String) -> Unit,
) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(8),
        modifier = Modifier.height(250.dp),
        contentPadding = PaddingValues(
            start = paddingSide,
            top = 24.dp,
            end = paddingSide,
            bottom = 2.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // A null category or a null sticker list leaves the grid empty.
        category?.stickers?.let { stickers ->
            items (count = stickers.size) {
                // StickerGridItem returns a function, which is then called with this item's scope
                // and index.
                index -> StickerGridItem(stickers, onStickerSelected)(this, index)
            }
        }
    }
}
