/*
 * Renders the daily check-in dialog: a seven-day reward grid in which each day is drawn as
 * received, today or upcoming. CheckInDialogV2 shows only while the dialog view model says it is
 * visible. It fetches check-in status and reports the display once, then hands CheckinContent two
 * callbacks: skip reports the exit and moves the dialog queue on, and check launches the check-in
 * report. CheckinContent works out each day's state from the content's index and checkin flag and
 * lays out days 0–3 and 4–6 in two rows of CheckinItemV2. Each item looks up its colours in the
 * maps below, and a Today item spins a glow image behind its coin.
 */
package com.synelor.ducduc.ui.components.checkin

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.localIsOversea
import com.synelor.ducduc.ui.localNavController
import com.synelor.ducduc.ui.components.common.StrokeText
import com.synelor.ducduc.ui.dialog.CommonDialogContent
import com.synelor.ducduc.ui.fonts.rammettoOne
import com.synelor.ducduc.ui.fonts.rubikSemiBold
import com.synelor.ducduc.ui.fonts.rubikSemiItalic
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.commonButtonColor
import com.synelor.ducduc.ui.theme.textHightLightColor
import com.synelor.ducduc.ui.theme.textMainColor
import com.synelor.ducduc.utils.ReportExitCheckIn
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Localised number labels for days 0 to 6, looked up by day index and formatted into
 * R.string.day_n. Callers use getOrNull with a num_1 fallback, so an index outside 0..6 shows the
 * first label instead of throwing.
 */
val DAYTEXT =
    arrayOf(
        R.string.num_1,
        R.string.num_2,
        R.string.num_3,
        R.string.num_4,
        R.string.num_5,
        R.string.num_6,
        R.string.num_7
    )
/**
 * Tile background per day state. Received and Normal share a 20% alpha grey and only Today gets
 * the opaque grey. CheckinItemV2 falls back to a pale green for any type missing from this map.
 */
val CheckBgColors = mapOf(
    CheckDayType.Received to Color(0xFFD9D9D9).copy(0.2f),
    CheckDayType.Normal to Color(0xFFD9D9D9).copy(0.2f),
    CheckDayType.Today to Color(0xFFD9D9D9)
)
/**
 * Top-to-bottom gradient stops for the tile border, two per state. CheckinItemV2 draws a border
 * only for Received, so that is the only entry it reads.
 */
val CheckBoarderColors = mapOf(
    CheckDayType.Received to listOf(Color(0xFFB4E376).copy(0.2f), Color(0xFFB4E376).copy(0.6f)),
    CheckDayType.Normal to listOf(Color(0xFF10101010), Color(0xFF10101010)),
    CheckDayType.Today to listOf(Color(0xFFC5FF00), Color(0xFFC5FF00))
)

/**
 * Hosts the check-in card in a full-screen dialog. It composes nothing while
 * dialogViewModel.checkInDialogVisible is false, so the effects and timestamp below start fresh
 * each time the dialog becomes visible.
 */
@Composable
fun CheckInDialogV2(
    sharedViewModel: SharedViewModel = hiltViewModel(),
    dialogViewModel: DialogViewModel = hiltViewModel(),
) {
    // Returning before any remember or effect means leaving and re-entering visibility discards
    // the old timestamp and reruns both launched effects.
    if (!dialogViewModel.checkInDialogVisible) return
    val navController = localNavController.current
    val coroutineScope = rememberCoroutineScope()
    // Keyed on Unit, so the status fetch runs once per appearance and not on every recomposition.
    LaunchedEffect(Unit) {
        sharedViewModel.getCheckInStatus()
    }
    // Reports the display a single time per appearance, with the same Unit key as the fetch above.
    LaunchedEffect(Unit) {
        sharedViewModel.reportDialogDisplay("daily_checkin")

    }

    // Time the card was first shown. The skip callback subtracts it from the current time to get
    // seconds on screen, e.g. 4500 ms elapsed gives 4.5f. reportAndRecordCheckIn also receives it.
    var showTimeStamp = remember{ mutableLongStateOf(System.currentTimeMillis()) }
    // onDismissRequest does nothing, so back presses and outside taps leave the dialog open; only
    // the skip and check callbacks move past it.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        ),

        ) {
        // Fills the dialog window and centres the card. The very large zIndex draws it above any
        // sibling content.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .zIndex(99999f),
            contentAlignment = Alignment.Center
        ) {

            // Read at composition and captured by both callbacks, so they act on the content that
            // was shown when the card was last composed.
            val currentCheckInContent = dialogViewModel.dailyCheckDialogContent
            // Wraps the card in a click handler whose body is empty, so taps on the card area are
            // consumed there.
            Box(Modifier.noEffectClickable {}, Alignment.TopStart) {
                CheckinContent(dialogViewModel, {
                    // Null when there is no content, and the null is passed on to the exit report.
                    val day = currentCheckInContent?.index

                    ReportExitCheckIn(day, currentCheckInContent?.checkin, (System.currentTimeMillis() - showTimeStamp.longValue) / 1000f, sharedViewModel.me)
                    // Stores the time the dialog was shown together with the user id. If
                    // getInstance returns null the call is skipped, yet popNext below still runs.
                    StateRepository.getInstance()?.setCheckInDialogShown(System.currentTimeMillis(), sharedViewModel.me?.userId)
                    // Moves to the next dialog in the view model's queue; this runs after the
                    // report and the state save.
                    dialogViewModel.popNext()
                }, {
                    // This scope is cancelled when the dialog leaves composition, so a running
                    // reportAndRecordCheckIn stops if visibility turns false first.
                    coroutineScope.launch {
                        reportAndRecordCheckIn(currentCheckInContent, sharedViewModel, dialogViewModel, showTimeStamp)
                    }
                })
            }
        }

    }
}

/**
 * Lays out the card body inside CommonDialogContent, with the confirm button wired to check and
 * the cancel button wired to skip. Both are optional and do nothing when null.
 */
@Composable
fun CheckinContent(
    dialogViewModel: DialogViewModel,
    skip: (() -> Unit)? = null,
    check: (() -> Unit)? = null,
) {
    val currentCheckInContent = dialogViewModel.dailyCheckDialogContent
    // Missing content counts as not checked in and day index 0, so the grid still renders with day
    // 0 shown as Today.
    val isCheckedIn = currentCheckInContent?.checkin ?: false
    val currentIndex = currentCheckInContent?.index ?: 0
    // Days already received, including today once the check-in is done
    val checkedInIndex = if (isCheckedIn) currentIndex + 1 else currentIndex
    // Reward amounts by day index. An empty or short list makes the missing days show +0.
    val currencyNumbers = currentCheckInContent?.currencyNumbers ?: emptyList()
    // These logs run on every recomposition of the card, not only when the content changes.
    Log.e("CheckinContentV3", "dailyCheckDialogContent: $currentCheckInContent")
    Log.e("CheckinContentV3", "currencyNumbers: ${currentCheckInContent?.currencyNumbers}")
    CommonDialogContent(
        R.drawable.bg_dialog_top_checkin,
        onConfirm = { check?.invoke() },
        onCancel = { skip?.invoke() },
        content = {
            Column(
                Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Column(
                    Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(R.string.check_in_dialog_title),
                        color = textMainColor,
                        fontSize = 16.sp,
                        fontFamily = rubikSemiBold,
                        lineHeight = 16.sp,
                        overflow = TextOverflow.Visible,
                        maxLines = 1
                    )
                    // The streak line is built from two translated halves with the day count
                    // between them.
                    var part1 = stringResource(R.string.streak_days_1)
                    var part2 = stringResource(R.string.streak_days_2)
                    // The first span, the label plus a colon, is drawn at half opacity. The second
                    // span, the count and the closing text, uses the highlight colour, so only the
                    // number and suffix stand out.
                    val text = buildAnnotatedString {
                        withStyle(
                            SpanStyle(
                                color = textMainColor.copy(0.5f),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Normal
                            )
                        ) {
                            append(part1)
                            append(":")
                        }
                        withStyle(
                            SpanStyle(
                                color = textHightLightColor,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Normal
                            )
                        ) {
                            // The count shown is checkedInIndex. With index 2 it reads 2 before
                            // checking in and 3 after.
                            append(checkedInIndex.toString())
                            append(part2)
                        }
                    }
                    Text(
                        text = text,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = if (localIsOversea.current) rammettoOne else sourceHanBold,
                        lineHeight = 16.sp,
                        modifier = Modifier.padding(start = 8.dp)
                    )
                }

                // The first row holds days 0 to 3 and the second row days 4 to 6. Both rows use
                // SpaceBetween with bottom alignment, so the three tiles of the second row, one of
                // them wide, spread across the same width as the four above.
                val pairs = currencyNumbers
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Bottom
                ) {
                    for (i in 0..3) {
                        val currencyNumber = (pairs.getOrNull(0) ?: 1)
                        // Received wins over Today. With index 2 and not checked in,
                        // checkedInIndex is 2, so days 0–1 are Received, day 2 is Today and days
                        // 3–6 are Normal. After checking in, checkedInIndex is 3, so day 2 becomes
                        // Received and no day is Today.
                        var type = if(checkedInIndex > i){
                            CheckDayType.Received
                        }else if (i == currentIndex){
                            CheckDayType.Today

                        }else{
                            CheckDayType.Normal
                        }
                        // Formats the day label, such as day_n with the localised number for index
                        // i. The num_1 fallback is never reached for i in 0..6.
                        val daytext = stringResource(R.string.day_n, stringResource(DAYTEXT.getOrNull(i) ?: R.string.num_1))
                        CheckinItemV2(
                            type = type,
                            amount = pairs.getOrNull(i) ?: 0,
                            count = currencyNumber,
                            day = daytext
                        )
                    }
                }
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Bottom
                ) {
                    // Same state rules as the first row, for the last three days.
                    for (i in 4..6) {
                        val currencyNumber = (pairs.getOrNull(0) ?: 1)
                        var type = if(checkedInIndex > i){
                            CheckDayType.Received
                        }else if (i == currentIndex){
                            CheckDayType.Today

                        }else{
                            CheckDayType.Normal
                        }
                        val daytext = stringResource(R.string.day_n, stringResource(DAYTEXT.getOrNull(i) ?: R.string.num_1))
                        CheckinItemV2(
                            type = type,
                            amount = pairs.getOrNull(i) ?: 0,
                            count = currencyNumber,
                            isLastDay = i == 6,
                            day = daytext
                        )
                    }
                }
            }
        },
        confirmText = R.string.check_in_now,
        cancelText = R.string.check_in_dialog_skip,
    )
}

/**
 * Draws one day tile and its caption. The tile shows a coin, a "+amount" label and, when Received,
 * a check mark and half opacity. A Today tile also spins a glow image behind the coin, and the
 * caption shows the day label unless the day is Received.
 */
@Composable
fun CheckinItemV2(
    type: CheckDayType = CheckDayType.Normal,
    amount: Int = 3,
    count: Int = 1,
    isLastDay: Boolean = false,
    day: String = stringResource(
            R.string.day_n,
            stringResource(
                DAYTEXT.getOrNull(0) ?: R.string.num_1
            )
        ),
    modifier: Modifier = Modifier, ) {
    // Load your image as an ImageBitmap
    val image = ImageBitmap.imageResource(R.drawable.coin_light)
    // Captured so fixSize can convert dp to pixels inside remember, outside a drawing scope.
    val density = LocalDensity.current
    // State to hold the rotation angle
    val angle = remember { mutableFloatStateOf(0f) }

    // Launch a coroutine to continuously update the angle
    LaunchedEffect(type) {
        // The loop runs only for a Today tile and adds 2 degrees about every 16 ms, roughly 125
        // degrees per second. The effect is keyed on type, so the loop is cancelled at delay when
        // the type changes or the tile leaves composition.
        if (type == CheckDayType.Today) {
            while (true) {
                // angle is read only inside drawWithContent, so each change triggers a redraw of
                // that layer and not a recomposition of the tile.
                angle.floatValue += 2f
                delay(16L)
            }
        }
    }

    Column(
        modifier.wrapContentHeight(),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Background colour comes from CheckBgColors. The border is added only for Received, and
        // for other types the modifier chain passes through unchanged.
        Box(
            modifier = Modifier
                .background(
                    CheckBgColors.getOrDefault(type, Color(0xFFD2EF9C).copy(0.2f)),
                    RoundedCornerShape(12.dp)
                )
                .run {
                    if (type == CheckDayType.Received) {
                        border(
                            1.dp,
                            brush = Brush.verticalGradient(CheckBoarderColors.getOrDefault(type,listOf())),
                            shape = RoundedCornerShape(12.dp)
                        )
                    } else {
                        this
                    }
                }
                .size(width = if (isLastDay) 144.dp else 64.dp, height = 64.dp),
            contentAlignment = Alignment.TopStart
        ) {

            // The wide tile centres a large coin with its glow. The normal tile insets a square
            // coin by 10 dp.
            if (isLastDay) {
                // Glow size for the wide tile is 76 dp in pixels. It is remembered once, so it is
                // not recomputed on recomposition.
                val fixSize = remember { with(density) { 76.dp.toPx() } }
                Box(
                    modifier = Modifier
                        .alpha(if (type == CheckDayType.Received) 0.5f else 1f)
                        .fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    // Shifted 10 dp left so the "+amount" text offset to the right fits beside the
                    // coin.
                    Box(
                        modifier = Modifier
                            .offset(x = (-10).dp)
                            .wrapContentWidth()
                            .drawWithContent {
                                // The glow is centred on this box. The box wraps the 100 by 55 dp
                                // coin, so a 76 dp glow starts at x = 50 - 38 = 12 dp and y = 27.5
                                // - 38 = -10.5 dp, reaching above the coin.
                                if (type == CheckDayType.Today) {
                                    val rotateCenterX = size.width / 2  // X-coordinate of the center
                                    val rotateCenterY = size.height / 2  // Y-coordinate of the center
                                    val imageSize = Size(fixSize, fixSize)  // Image dimensions
                                    val topLeftX = rotateCenterX - imageSize.width / 2  // X-coordinate of the top-left corner of the image
                                    val topLeftY = rotateCenterY - imageSize.height / 2  // Y-coordinate of the top-left corner of the image

                                    val saveSize = drawContext.size
                                    // Saving the canvas keeps the rotation from reaching
                                    // drawContent below. The restore sits in finally so it still
                                    // runs if drawing throws.
                                    drawContext.canvas.save()
                                    try {
                                        drawContext.transform.rotate(
                                            degrees = angle.floatValue,
                                            pivot = Offset(rotateCenterX, rotateCenterY)
                                        )
                                        drawImage(
                                            image,
                                            dstOffset = IntOffset(topLeftX.roundToInt(), topLeftY.roundToInt()),
                                            dstSize = IntSize(imageSize.width.roundToInt(), imageSize.height.roundToInt()),
                                        )
                                    } finally {
                                        drawContext.canvas.restore()
                                        // Puts back the draw size captured before the rotation, so
                                        // the content is drawn at its original size.
                                        drawContext.size = saveSize
                                    }
                                }
                                // Drawn after the glow, so the coin sits on top of the rotating
                                // image.
                                drawContent()

                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        Image(
                            painter = painterResource(R.drawable.coin_lg),
                            contentDescription = null,
                            modifier = Modifier
                                .height(55.dp)
                                .width(100.dp),
                            contentScale = ContentScale.FillBounds
                        )
                    }
                    Box(
                        Modifier
                            .fillMaxSize()
                            .padding(bottom = 15.dp), contentAlignment = Alignment.BottomCenter
                    ) {
                        // Offset 30 dp right from the bottom centre, 15 dp above the bottom edge.
                        // Received tiles use a 60% alpha fill colour.
                        StrokeText(
                            text = "+$amount",
                            Modifier
                                .offset(x = 30.dp),
                            20.sp,
                            rubikSemiItalic, FontStyle.Italic,
                            null,
                            if (type != CheckDayType.Received) commonButtonColor else commonButtonColor.copy(alpha = 0.6f),
                            Color.Black,
                            5f
                        )
                    }
                }

            } else {

                // Glow size for a normal tile is 54 dp in pixels. The coin area is 64 - 2×10 = 44
                // dp, so the glow starts 22 - 27 = -5 dp from each edge and spills into the
                // padding.
                val fixSize = remember { with(density) { 54.dp.toPx() } }

                Box(
                    modifier = Modifier
                        .alpha(if (type == CheckDayType.Received) 0.5f else 1f)
                        .fillMaxSize(),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Box(
                     modifier = Modifier
                         .fillMaxSize()
                         .padding(10.dp)
                         .drawWithContent {
                             // Same save, rotate, draw and restore sequence as the wide tile,
                             // pivoting on the centre of the padded coin area.
                             if (type == CheckDayType.Today) {
                                 val rotateCenterX = size.width / 2  // X-coordinate of the center
                                 val rotateCenterY = size.height / 2  // Y-coordinate of the center
                                 val imageSize = Size(fixSize, fixSize)  // Image dimensions
                                 val topLeftX =
                                     rotateCenterX - imageSize.width / 2  // X-coordinate of the top-left corner of the image
                                 val topLeftY =
                                     rotateCenterY - imageSize.height / 2  // Y-coordinate of the top-left corner of the image

                                 val saveSize = drawContext.size
                                 drawContext.canvas.save()
                                 try {
                                     drawContext.transform.rotate(
                                         degrees = angle.floatValue,
                                         pivot = Offset(rotateCenterX, rotateCenterY)
                                     )
                                     drawImage(
                                         image,
                                         dstOffset = IntOffset(topLeftX.roundToInt(), topLeftY.roundToInt()),
                                         dstSize = IntSize(imageSize.width.roundToInt(), imageSize.height.roundToInt()),
                                     )
                                 } finally {
                                     drawContext.canvas.restore()
                                     drawContext.size = saveSize
                                 }
                             }
                             // The coin is drawn over the glow so the spin shows only around its
                             // edges.
                             drawContent()

                         },
                     contentAlignment = Alignment.Center,
                    ) {
                        Image(
                            painter = painterResource(R.drawable.coin),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize(),
                            contentScale = ContentScale.FillBounds
                        )
                    }
                    Box(
                        Modifier
                            .fillMaxSize()
                            .padding(bottom = 15.dp), contentAlignment = Alignment.BottomCenter
                    ) {
                        // Offset 12 dp right of the bottom centre. It follows the same colour rule
                        // as the wide tile.
                        StrokeText(
                            text = "+$amount",
                            Modifier
                                .offset(x = 12.dp),
                            20.sp,
                            rubikSemiItalic,
                            FontStyle.Italic,
                            null,
                            if (type != CheckDayType.Received) commonButtonColor else commonButtonColor.copy(
                                alpha = 0.6f
                            ),
                            Color.Black,
                            5f
                        )
                    }
                }

            }
            // The check mark is placed at the tile's top-end corner, nudged 2 dp outward on both
            // axes. Unlike the coin content, it is not inside the half-opacity layer.
            if (type == CheckDayType.Received) {
                Image(
                    painter = painterResource(R.drawable.signin_check),
                    contentDescription = null,
                    modifier = Modifier
                        .offset(2.dp, (-2).dp)
                        .align(Alignment.TopEnd)
                        .size(14.dp),
                    contentScale = ContentScale.Fit
                )
            }

        }
        // Received tiles say "completed" instead of the day label. Only Today gets the button
        // colour and the bold font.
        Text(
            text = if(type == CheckDayType.Received) stringResource(R.string.completed) else day,
            color = if (type != CheckDayType.Today) textMainColor else commonButtonColor,
            fontSize = 10.sp,
            fontFamily = if (type == CheckDayType.Today) sourceHanBold else sourceHanMedium,
            lineHeight = 12.sp
        )
    }
}
