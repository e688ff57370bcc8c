/*
 * Shows a screen where the user picks one of four drawing modes, either by swiping a full-screen
 * pager of demo images or by tapping mode icons in the row beneath it, and then starts creating.
 * The selected mode is a single piece of Compose state that the pager, the icon row and the start
 * button all read and write; two effects keep it and the pager page in step. The private handlers
 * work in two steps: a tap on an unselected mode only selects it, while a tap on the already
 * selected mode either navigates straight to that mode's editor route or opens a camera/gallery
 * menu. FreeStyle, and every mode during a remix, navigates directly; camera or gallery results go
 * through the crop route. Each completed choice reports the seconds spent on the screen, whether a
 * remix is active and the chosen kind.
 */
package com.synelor.ducduc.ui.screens.draw

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.LocalNavigationBarHeight
import com.synelor.ducduc.ui.PublisingInfo
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.utils.ReportSelectKindInPreCanvas
import com.synelor.ducduc.utils.navigateSafely
import unnamed.CameraLauncherWrapper
import unnamed.GalleryLauncherWrapper
import unnamed.rememberCameraLauncher
import unnamed.rememberGalleryLauncher

/**
 * Order here is the pager order, so page index and list index are the same number: page 0 is
 * FreeStyle and page 3 is Doodle. The page count, the page-to-image mapping and the index lookup
 * in the scroll effect all depend on this order.
 */
val modes = listOf(
    PublishKind.FreeStyle,
    PublishKind.InPaint,
    PublishKind.LineArt,
    PublishKind.Doodle,
)

/**
 * Keeps every piece of screen state in remembered MutableState objects and passes those objects,
 * not their values, to the private handlers so they can change the selection and open or close
 * menus. topPadding only offsets the demo images inside each pager page.
 */
@Composable
fun ModeSelectScreen(
    navController: NavController,
    topPadding: Dp,
    sharedViewModel: SharedViewModel = hiltViewModel(),
) {
    // Single source of truth for the chosen mode. It starts at FreeStyle, which matches pager page
    // 0, so the first frame is consistent before any effect runs.
    val selectedMode = remember {
        mutableStateOf(PublishKind.FreeStyle)
    }

    // Aspect ratio passed to editor routes when remixing: 1f when the remix cover's width equals
    // its height, otherwise 0.75f. A 1080×1080 cover gives 1f, and a 1080×1440 cover gives 0.75f.
    // With no remix target both sides are null and compare equal, so the value is 1f, although the
    // non-remix freestyle path sends ratio=0 instead. It is computed once when the screen enters
    // composition.
    val ratio = remember {
        mutableStateOf(
            if (sharedViewModel.currentRemixTargetInfo?.coverWidth == sharedViewModel.currentRemixTargetInfo?.coverHeight) {
                1f
            } else {
                0.75f
            }
        )
    }

    // Time when the screen was first composed. It is never reset, so every reported duration
    // counts from entry, not from the last selection. For example, entering at 10 000 ms and
    // choosing at 13 500 ms reports 3.5 seconds.
    val viewStartTimeStamp = remember {
        mutableStateOf(System.currentTimeMillis())
    }

    val pageState = rememberPagerState(pageCount = {
        modes.size
    })

    // Re-read on every recomposition. It chooses the icon set, the row gradient and the
    // start-button image, and it decides whether confirm taps navigate or open a menu.
    val isRemix = sharedViewModel.currentRemixTargetInfo != null

    // Restarts whenever the page or the scrolling flag changes, but acts only after scrolling
    // stops. A swipe therefore updates the mode and reports once, when it settles, rather than
    // once for each page it passes. It also runs on first composition with page 0 and reports
    // FreeStyle with a near-zero duration.
    LaunchedEffect(pageState.currentPage, pageState.isScrollInProgress) {
        if (!pageState.isScrollInProgress) {
            // Writing the mode of the current page leaves the scroll effect below idle, because
            // the index it looks up equals the current page.
            selectedMode.value = modes[pageState.currentPage]
            val duration = (System.currentTimeMillis() - viewStartTimeStamp.value) / 1000.0f
            // Passes the kind's own value string, while the click handlers pass fixed names such
            // as "Inpaint".
            ReportSelectKindInPreCanvas(
                duration,
                sharedViewModel.currentRemixTargetInfo != null,
                selectedMode.value.value
            )
        }
    }

    // Drives the pager from the mode: icon taps and the remix preset change selectedMode, and this
    // effect animates the pager to the matching page. The check that the index differs from the
    // current page keeps this effect and the page effect from feeding each other. An index of -1
    // is skipped, so a kind outside the list leaves the pager where it is.
    LaunchedEffect(selectedMode.value) {
        val index = modes.indexOf(selectedMode.value)
        if (index != -1 && index != pageState.currentPage) {
            pageState.animateScrollToPage(index)
        }
    }

    // Runs once on entry. When remixing, it preselects the mode whose value string matches the
    // remix target's kind, falling back to FreeStyle for any other or null kind. The scroll effect
    // then moves the pager there, and the page effect reports again once that scroll settles.
    LaunchedEffect(Unit) {
        if (isRemix) {
            val kind = sharedViewModel.currentRemixTargetInfo?.kind
            selectedMode.value = if (kind == PublishKind.Doodle.value) {
                PublishKind.Doodle
            } else if (kind == PublishKind.LineArt.value) {
                PublishKind.LineArt
            } else if (kind == PublishKind.InPaint.value) {
                PublishKind.InPaint
            } else {
                PublishKind.FreeStyle
            }
        }
    }

    // Shared result callback for both launchers. The image URI is encoded so it survives as a
    // single query parameter of the crop route, and this screen's route is passed as popUpTo.
    val onResult = { uri: Uri ->
        navController.navigateSafely(
            "draw_image_crop?uri=${Uri.encode(uri.toString())}",
            popUpTo = navController.currentBackStackEntry?.destination?.route
        )
    }

    val galleryLauncher = rememberGalleryLauncher(
        onImageSelected = onResult
    )
    // Camera captures feed the same callback as gallery picks, so both sources end up at the crop
    // route.
    val cameraLauncher = rememberCameraLauncher(
        key = null,
        onImageCaptured = onResult
    )

    // Open flags for the line-art, in-paint and doodle icon menus. The handleClick* helpers open
    // them on a second tap outside remix, and the handle*Mode helpers close them.
    val expandLineart = remember {
        mutableStateOf(false)
    }
    val expandInPaint = remember {
        mutableStateOf(false)
    }
    val expandDoodle = remember {
        mutableStateOf(false)
    }
    // Open flag for the menu anchored to the start button. It is set only when no remix target
    // exists and the selected mode is not FreeStyle.
    val expandingMode = remember {
        mutableStateOf(false)
    }

    // Bottom padding equal to the navigation-bar height keeps the mode row above the system
    // navigation bar.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(bottom = LocalNavigationBarHeight.current)
    ) {
        val startCreateInteraction = remember {
            MutableInteractionSource()
        }

        // Takes all height the mode row leaves free. Its children are stacked in declaration
        // order: pager, dimming layer, start button.
        Box(
            modifier = Modifier.weight(1f)
        ) {

            // Each page shows the demo image for modes[it]. Swipes change currentPage, which the
            // page effect turns into a selection.
            HorizontalPager(
                state = pageState,
                modifier = Modifier.fillMaxSize()
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(top = topPadding),
                    contentAlignment = Alignment.TopStart
                ) {
                    Image(
                        painter = painterResource(
                            when (modes[it]) {
                                PublishKind.FreeStyle -> R.drawable.freestyle_demo
                                PublishKind.InPaint -> R.drawable.inpaint_demo
                                PublishKind.LineArt -> R.drawable.lineart_demo
                                PublishKind.Doodle -> R.drawable.doodle_demo
                                else -> R.drawable.freestyle_demo
                            }
                        ),
                        contentDescription = null,
                        contentScale = ContentScale.FillBounds
                    )
                }
            }

            // Dims every page with 20% black. Declared after the pager so it draws above it, and
            // before the start button so the button stays undimmed and receives taps.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Color.Black.copy(alpha = 0.2f)
                    )
            )

            Box(
                modifier = Modifier
                    .padding(bottom = 16.dp)
                    .align(Alignment.BottomCenter)
            ) {

                // Start button, with a different image for remix and normal flows. indication =
                // null removes the press ripple, and the dedicated interaction source is
                // remembered so it survives recomposition.
                Image(
                    painter = painterResource(
                        if (isRemix) R.drawable.start_create2 else R.drawable.start_create1
                    ),
                    modifier = Modifier
                        .size(116.dp, 40.dp)
                        .clickable(
                            interactionSource = startCreateInteraction,
                            indication = null
                        ) {
                            // FreeStyle is already selected here, so handleClickFreeStyle skips
                            // its select-only step and goes straight to reporting and navigation.
                            if (selectedMode.value == PublishKind.FreeStyle) {
                                handleClickFreeStyle(
                                    sharedViewModel,
                                    navController,
                                    selectedMode,
                                    viewStartTimeStamp,
                                    ratio
                                )
                            } else {
                                // Without a remix target, the image-based modes need a source
                                // picture, so the start button opens the shared camera/gallery
                                // menu instead of navigating.
                                if (sharedViewModel.currentRemixTargetInfo == null) {
                                    if (!expandingMode.value) {
                                        expandingMode.value = true
                                    }
                                } else {
                                    // When remixing, the selected mode's click helper finds it
                                    // already selected and navigates to its editor with the
                                    // computed ratio. The expand flag passed in is not touched on
                                    // this path. FreeStyle never reaches this when, so the else
                                    // does nothing.
                                    when (selectedMode.value) {
                                        PublishKind.Doodle -> handleClickDoodle(
                                            sharedViewModel,
                                            navController,
                                            selectedMode,
                                            expandDoodle,
                                            viewStartTimeStamp,
                                            ratio
                                        )

                                        PublishKind.InPaint -> handleClickInpaint(
                                            sharedViewModel,
                                            navController,
                                            selectedMode,
                                            expandInPaint,
                                            viewStartTimeStamp,
                                            ratio
                                        )

                                        PublishKind.LineArt -> handleClickLineArt(
                                            sharedViewModel,
                                            navController,
                                            selectedMode,
                                            expandLineart,
                                            viewStartTimeStamp,
                                            ratio
                                        )

                                        else -> {}
                                    }
                                }
                            }
                        },
                    contentDescription = null
                )


                // Shared start-button menu. Its first item passes 0 (camera) and its second passes
                // 1 (gallery) to the selected mode's handler, and both items close this menu
                // before dispatching.
                DropdownMenu(
                    expanded = expandingMode.value,
                    onDismissRequest = { expandingMode.value = false },
                    modifier = Modifier.background(Color.White),
                    offset = DpOffset(0.dp, (-8).dp)
                ) {

                    // Camera item: dispatches on the mode selected when the tap happens, not when
                    // the menu opened.
                    DropdownMenuItem(
                        text = {},
                        onClick = {
                            expandingMode.value = false
                            when (selectedMode.value) {
                                PublishKind.Doodle -> handleDoodleMode(
                                    sharedViewModel,
                                    cameraLauncher,
                                    galleryLauncher,
                                    expandDoodle,
                                    viewStartTimeStamp,
                                    0
                                )

                                PublishKind.InPaint -> handleInpaintMode(
                                    sharedViewModel,
                                    cameraLauncher,
                                    galleryLauncher,
                                    expandInPaint,
                                    viewStartTimeStamp,
                                    0
                                )

                                PublishKind.LineArt -> handleLineArtMode(
                                    sharedViewModel,
                                    cameraLauncher,
                                    galleryLauncher,
                                    expandLineart,
                                    viewStartTimeStamp,
                                    0
                                )

                                else -> {}
                            }
                        }
                    )

                    // Gallery item: same dispatch as the camera item, with 1 so each handler
                    // launches the gallery.
                    DropdownMenuItem(
                        text = {},
                        onClick = {
                            expandingMode.value = false
                            when (selectedMode.value) {
                                PublishKind.Doodle -> handleDoodleMode(
                                    sharedViewModel,
                                    cameraLauncher,
                                    galleryLauncher,
                                    expandDoodle,
                                    viewStartTimeStamp,
                                    1
                                )

                                PublishKind.InPaint -> handleInpaintMode(
                                    sharedViewModel,
                                    cameraLauncher,
                                    galleryLauncher,
                                    expandInPaint,
                                    viewStartTimeStamp,
                                    1
                                )

                                PublishKind.LineArt -> handleLineArtMode(
                                    sharedViewModel,
                                    cameraLauncher,
                                    galleryLauncher,
                                    expandLineart,
                                    viewStartTimeStamp,
                                    1
                                )

                                else -> {}
                            }
                        }
                    )
                }
            }
        }

        // Each mode icon has four drawables. While remixing, variant 3 marks an unselected mode
        // and variant 4 the selected one; otherwise variants 1 (unsuffixed for FreeStyle) and 2
        // play those roles. For example, remixing with InPaint selected picks mode_inpaint4 and
        // mode_freestyle3. Changes to selectedMode recompose these choices.
        val freestyleModeIconId = if (isRemix) {
            if (selectedMode.value != PublishKind.FreeStyle) {
                R.drawable.mode_freestyle3
            } else {
                R.drawable.mode_freestyle4
            }
        } else if (selectedMode.value != PublishKind.FreeStyle) {
            R.drawable.mode_freestyle
        } else {
            R.drawable.mode_freestyle2
        }

        val inPaintModeIconId = if (isRemix) {
            if (selectedMode.value != PublishKind.InPaint) {
                R.drawable.mode_inpaint3
            } else {
                R.drawable.mode_inpaint4
            }
        } else if (selectedMode.value != PublishKind.InPaint) {
            R.drawable.mode_inpaint1
        } else {
            R.drawable.mode_inpaint2
        }

        val lineArtModeIconId = if (isRemix) {
            if (selectedMode.value != PublishKind.LineArt) {
                R.drawable.mode_lineart3
            } else {
                R.drawable.mode_lineart4
            }
        } else if (selectedMode.value != PublishKind.LineArt) {
            R.drawable.mode_lineart1
        } else {
            R.drawable.mode_lineart2
        }

        val doodleModeIconId = if (isRemix) {
            if (selectedMode.value != PublishKind.Doodle) {
                R.drawable.mode_doodle3
            } else {
                R.drawable.mode_doodle4
            }
        } else if (selectedMode.value != PublishKind.Doodle) {
            R.drawable.mode_doodle1
        } else {
            R.drawable.mode_doodle2
        }

        // Mode row placed under the pager. Its vertical gradient runs from a remix-specific or
        // normal tint at the top to transparent at the bottom.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = if (isRemix) {
                        Brush.verticalGradient(
                            colors = listOf(
                                Color(0xFFF3E080),
                                Color.Transparent // 透明无颜色
                            )
                        )
                    } else {
                        Brush.verticalGradient(
                            colors = listOf(
                                Color(0xFF8DECA3),
                                Color.Transparent // 透明无颜色
                            )
                        )
                    }
                )
                .zIndex(10f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val closeInteraction = remember {
                MutableInteractionSource()
            }

            // Close button: leaves the screen through navigateUp without reporting a selection.
            Icon(
                painter = painterResource(R.drawable.close_svg),
                modifier = Modifier
                    .padding(horizontal = 12.dp)
                    .size(28.dp)
                    .clickable(
                        interactionSource = closeInteraction,
                        indication = null,
                        onClick = {
                            navController.navigateUp()
                        }
                    ),
                contentDescription = null,
                tint = textDefaultColor
            )

            // The four mode slots share the remaining width equally, each icon centred in its
            // slot. Each slot that has a dropdown places it inside the same Box so the menu
            // anchors to that icon.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 32.dp),
                verticalAlignment = Alignment.Top
            ) {
                val freeStyleInteraction = remember {
                    MutableInteractionSource()
                }

                Box(
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentSize(Alignment.Center)
                ) {
                    // FreeStyle icon: the first tap only selects it, and the scroll effect then
                    // pages there; a second tap reports and navigates. It has no menu because
                    // FreeStyle never asks for a source image.
                    Image(
                        painter = painterResource(freestyleModeIconId),
                        modifier = Modifier
                            .clickable(
                                interactionSource = freeStyleInteraction,
                                indication = null,
                                onClick = {
                                    handleClickFreeStyle(
                                        sharedViewModel,
                                        navController,
                                        selectedMode,
                                        viewStartTimeStamp,
                                        ratio
                                    )
                                }),
                        contentDescription = "free style",
                        contentScale = ContentScale.Fit,
                    )
                }

                val inPaintInteraction = remember {
                    MutableInteractionSource()
                }

                Box(
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentSize(Alignment.Center)
                ) {
                    // InPaint icon: the first tap selects it; a second tap opens the menu below
                    // outside remix, or navigates when remixing.
                    Image(
                        painter = painterResource(inPaintModeIconId),
                        modifier = Modifier
                            .clickable(
                                interactionSource = inPaintInteraction,
                                indication = null,
                                onClick = {
                                    handleClickInpaint(
                                        sharedViewModel,
                                        navController,
                                        selectedMode,
                                        expandInPaint,
                                        viewStartTimeStamp,
                                        ratio
                                    )
                                }),
                        contentDescription = "inpaint",
                        contentScale = ContentScale.Fit,
                    )

                    // Opened by handleClickInpaint. Item 0 launches the camera and item 1 the
                    // gallery. Unlike the start-button menu, these items leave closing to
                    // handleInpaintMode.
                    DropdownMenu(
                        expanded = expandInPaint.value,
                        onDismissRequest = { expandInPaint.value = false },
                        modifier = Modifier.background(Color.White),
                        offset = DpOffset(0.dp, (-8).dp)
                    ) {

                        DropdownMenuItem(
                            text = {},
                            onClick = {
                                handleInpaintMode(
                                    sharedViewModel,
                                    cameraLauncher,
                                    galleryLauncher,
                                    expandInPaint,
                                    viewStartTimeStamp,
                                    0
                                )
                            }
                        )

                        DropdownMenuItem(
                            text = {},
                            onClick = {
                                handleInpaintMode(
                                    sharedViewModel,
                                    cameraLauncher,
                                    galleryLauncher,
                                    expandInPaint,
                                    viewStartTimeStamp,
                                    1
                                )
                            }
                        )
                    }
                }

                val lineArtInteraction = remember {
                    MutableInteractionSource()
                }

                Box(
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentSize(Alignment.Center)
                ) {
                    // Line-art icon, with the same two-tap behaviour as InPaint through
                    // handleClickLineArt.
                    Image(
                        painter = painterResource(lineArtModeIconId),
                        modifier = Modifier
                            .clickable(
                                interactionSource = lineArtInteraction,
                                indication = null,
                                onClick = {
                                    handleClickLineArt(
                                        sharedViewModel,
                                        navController,
                                        selectedMode,
                                        expandLineart,
                                        viewStartTimeStamp,
                                        ratio
                                    )
                                }
                            ),
                        contentDescription = "line art",
                        contentScale = ContentScale.Fit
                    )

                    // Line-art source menu: item 0 for camera, item 1 for gallery, closed by
                    // handleLineArtMode.
                    DropdownMenu(
                        expanded = expandLineart.value,
                        onDismissRequest = { expandLineart.value = false },
                        modifier = Modifier.background(Color.White),
                        offset = DpOffset(0.dp, (-8).dp)
                    ) {

                        DropdownMenuItem(
                            text = {},
                            onClick = {
                                handleLineArtMode(
                                    sharedViewModel,
                                    cameraLauncher,
                                    galleryLauncher,
                                    expandLineart,
                                    viewStartTimeStamp,
                                    0
                                )
                            }
                        )

                        DropdownMenuItem(
                            text = {},
                            onClick = {
                                handleLineArtMode(
                                    sharedViewModel,
                                    cameraLauncher,
                                    galleryLauncher,
                                    expandLineart,
                                    viewStartTimeStamp,
                                    1
                                )
                            }
                        )
                    }
                }

                val doodleInteraction = remember {
                    MutableInteractionSource()
                }

                Box(
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentSize(Alignment.Center)
                ) {
                    // Doodle icon, with the same two-tap behaviour through handleClickDoodle.
                    Image(
                        painter = painterResource(doodleModeIconId),
                        modifier = Modifier
                            .clickable(
                                interactionSource = doodleInteraction,
                                indication = null,
                                onClick = {
                                    handleClickDoodle(
                                        sharedViewModel,
                                        navController,
                                        selectedMode,
                                        expandDoodle,
                                        viewStartTimeStamp,
                                        ratio
                                    )
                                }
                            ),
                        contentDescription = "doodle",
                        contentScale = ContentScale.Fit
                    )

                    // Doodle source menu: item 0 for camera, item 1 for gallery, closed by
                    // handleDoodleMode.
                    DropdownMenu(
                        expanded = expandDoodle.value,
                        onDismissRequest = { expandDoodle.value = false },
                        modifier = Modifier.background(Color.White),
                        offset = DpOffset(0.dp, (-8).dp)
                    ) {
                        DropdownMenuItem(
                            text = {},
                            onClick = {
                                handleDoodleMode(
                                    sharedViewModel,
                                    cameraLauncher,
                                    galleryLauncher,
                                    expandDoodle,
                                    viewStartTimeStamp,
                                    0
                                )
                            }
                        )

                        DropdownMenuItem(
                            text = {},
                            onClick = {
                                handleDoodleMode(
                                    sharedViewModel,
                                    cameraLauncher,
                                    galleryLauncher,
                                    expandDoodle,
                                    viewStartTimeStamp,
                                    1
                                )
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Two-step handler. If FreeStyle is not yet selected, it only selects it and returns, leaving
 * report and navigation to the next tap. Otherwise it reports and opens the freestyle editor.
 * Outside remix the route carries ratio=0; when remixing it carries the cover ratio's string form,
 * such as ratio=1.0 or ratio=0.75. Unlike the image-based modes, it never sets a publishing info
 * and never asks for a source image.
 */
private fun handleClickFreeStyle(
    sharedViewModel: SharedViewModel,
    navigateController: NavController,
    selectedMode: MutableState<PublishKind>,
    viewStartTimeStamp: MutableState<Long>,
    ratio: MutableState<Float>
) {
    if (selectedMode.value != PublishKind.FreeStyle) {
        selectedMode.value = PublishKind.FreeStyle
        return
    }
    // Seconds since entry as a float, for example 2 250 ms giving 2.25.
    val duration =
        (System.currentTimeMillis() - viewStartTimeStamp.value) / 1000.0f

    ReportSelectKindInPreCanvas(
        duration,
        sharedViewModel.currentRemixTargetInfo != null,
        "FreeStyle"
    )

    if (sharedViewModel.currentRemixTargetInfo == null) {
        navigateController.navigateSafely(
            "freestyle?ratio=0&draft=false",
            popUpTo = navigateController.currentBackStackEntry?.destination?.route,
            sharedViewModel = sharedViewModel
        )
    } else {
        navigateController.navigateSafely(
            "freestyle?ratio=${ratio.value}&draft=false",
            popUpTo = navigateController.currentBackStackEntry?.destination?.route,
            sharedViewModel = sharedViewModel
        )
    }
}

/**
 * Two-step handler for line art. The first tap only selects the mode. The second tap opens the
 * line-art source menu when there is no remix target, or reports and navigates to the line_art
 * route with the remix ratio. The menu path does not report here, because handleLineArtMode
 * reports when a source is chosen.
 */
private fun handleClickLineArt(
    sharedViewModel: SharedViewModel,
    navigateController: NavController,
    selectedMode: MutableState<PublishKind>,
    expandLineart: MutableState<Boolean>,
    viewStartTimeStamp: MutableState<Long>,
    ratio: MutableState<Float>
) {
    if (selectedMode.value != PublishKind.LineArt) {
        selectedMode.value = PublishKind.LineArt
        return
    }
    if (sharedViewModel.currentRemixTargetInfo == null) {
        expandLineart.value = true
    } else {
        val duration =
            (System.currentTimeMillis() - viewStartTimeStamp.value) / 1000.0f

        ReportSelectKindInPreCanvas(
            duration,
            sharedViewModel.currentRemixTargetInfo != null,
            "LineArt"
        )

        navigateController.navigateSafely(
            "line_art?ratio=${ratio.value}&draft=false",
            popUpTo = navigateController.currentBackStackEntry?.destination?.route,
            sharedViewModel = sharedViewModel
        )
    }
}

/**
 * Runs when a source is chosen from a line-art menu. It closes the line-art menu, reports, then
 * stores a fresh publishing info with the LineArt kind on the shared view model before any
 * launcher runs. An i of 0 launches the camera, and any other value launches the gallery. When the
 * view model's media check returns true, it returns without launching, and the publishing info
 * stays set.
 */
private fun handleLineArtMode(
    sharedViewModel: SharedViewModel,
    cameraLauncher: CameraLauncherWrapper,
    galleryLauncher: GalleryLauncherWrapper,
    expandLineart: MutableState<Boolean>,
    viewStartTimeStamp: MutableState<Long>,
    i: Int
) {
    expandLineart.value = false

    val duration =
        (System.currentTimeMillis() - viewStartTimeStamp.value) / 1000.0f
    ReportSelectKindInPreCanvas(
        duration,
        sharedViewModel.currentRemixTargetInfo != null,
        "LineArt"
    )

    sharedViewModel.currentPublishingPost = PublisingInfo(
        kind = PublishKind.LineArt.value
    )

    // Both branches run the same check with the same argument; only the launcher differs.
    if (i == 0) {
        if (sharedViewModel.checkOppoMediaPrivacyDialog(9)) {
            return
        } else {
            cameraLauncher.launch()
        }
    } else {
        if (sharedViewModel.checkOppoMediaPrivacyDialog(9)) {
            return
        } else {
            galleryLauncher.launch()
        }
    }
}

/**
 * Two-step handler for in-paint, with the same shape as the line-art one: select first, then open
 * the menu outside remix or report and navigate to the inpaint route with the remix ratio.
 */
private fun handleClickInpaint(
    sharedViewModel: SharedViewModel,
    navigateController: NavController,
    selectedMode: MutableState<PublishKind>,
    expandInPaint: MutableState<Boolean>,
    viewStartTimeStamp: MutableState<Long>,
    ratio: MutableState<Float>
) {
    if (selectedMode.value != PublishKind.InPaint) {
        selectedMode.value = PublishKind.InPaint
        return
    }
    if (sharedViewModel.currentRemixTargetInfo == null) {
        expandInPaint.value = true
    } else {
        val duration =
            (System.currentTimeMillis() - viewStartTimeStamp.value) / 1000.0f

        ReportSelectKindInPreCanvas(
            duration,
            sharedViewModel.currentRemixTargetInfo != null,
            "Inpaint"
        )

        navigateController.navigateSafely(
            "inpaint?ratio=${ratio.value}&draft=false",
            popUpTo = navigateController.currentBackStackEntry?.destination?.route,
            sharedViewModel = sharedViewModel
        )
    }
}

/**
 * Source handler for in-paint. It closes the in-paint menu and stores an InPaint publishing info
 * before reporting, then applies the same camera-or-gallery choice and the same early return on
 * the view model's media check as the line-art handler.
 */
private fun handleInpaintMode(
    sharedViewModel: SharedViewModel,
    cameraLauncher: CameraLauncherWrapper,
    galleryLauncher: GalleryLauncherWrapper,
    expandInPaint: MutableState<Boolean>,
    viewStartTimeStamp: MutableState<Long>,
    i: Int
) {
    expandInPaint.value = false

    sharedViewModel.currentPublishingPost = PublisingInfo(
        kind = PublishKind.InPaint.value
    )

    val duration =
        (System.currentTimeMillis() - viewStartTimeStamp.value) / 1000.0f
    ReportSelectKindInPreCanvas(
        duration,
        sharedViewModel.currentRemixTargetInfo != null,
        "Inpaint"
    )

    if (i == 0) {
        if (sharedViewModel.checkOppoMediaPrivacyDialog(9)) {
            return
        } else {
            cameraLauncher.launch()
        }
    } else {
        if (sharedViewModel.checkOppoMediaPrivacyDialog(9)) {
            return
        } else {
            galleryLauncher.launch()
        }
    }
}

/**
 * Two-step handler for doodle: the first tap selects; the second opens the doodle menu outside
 * remix, or reports and navigates to the doodle route with the remix ratio.
 */
private fun handleClickDoodle(
    sharedViewModel: SharedViewModel,
    navigateController: NavController,
    selectedMode: MutableState<PublishKind>,
    expandDoodle: MutableState<Boolean>,
    viewStartTimeStamp: MutableState<Long>,
    ratio: MutableState<Float>
) {
    if (selectedMode.value != PublishKind.Doodle) {
        selectedMode.value = PublishKind.Doodle
        return
    }
    if (sharedViewModel.currentRemixTargetInfo == null) {
        expandDoodle.value = true
    } else {
        val duration =
            (System.currentTimeMillis() - viewStartTimeStamp.value) / 1000.0f
        ReportSelectKindInPreCanvas(
            duration,
            sharedViewModel.currentRemixTargetInfo != null,
            "Doodle"
        )

        navigateController.navigateSafely(
            "doodle?ratio=${ratio.value}&draft=false",
            popUpTo = navigateController.currentBackStackEntry?.destination?.route,
            sharedViewModel = sharedViewModel
        )
    }
}

/**
 * Source handler for doodle. It closes the doodle menu, reports, stores a Doodle publishing info,
 * and then launches the camera for i == 0 or the gallery otherwise. A true result from the view
 * model's media check returns early without launching.
 */
private fun handleDoodleMode(
    sharedViewModel: SharedViewModel,
    cameraLauncher: CameraLauncherWrapper,
    galleryLauncher: GalleryLauncherWrapper,
    expandDoodle: MutableState<Boolean>,
    viewStartTimeStamp: MutableState<Long>,
    i: Int
) {
    expandDoodle.value = false
    val duration =
        (System.currentTimeMillis() - viewStartTimeStamp.value) / 1000.0f
    ReportSelectKindInPreCanvas(
        duration,
        sharedViewModel.currentRemixTargetInfo != null,
        "Doodle"
    )

    sharedViewModel.currentPublishingPost = PublisingInfo(
        kind = PublishKind.Doodle.value
    )

    if (i == 0) {
        if (sharedViewModel.checkOppoMediaPrivacyDialog(9)) {
            return
        } else {
            cameraLauncher.launch()
        }
    } else {
        if (sharedViewModel.checkOppoMediaPrivacyDialog(9)) {
            return
        } else {
            galleryLauncher.launch()
        }
    }
}
