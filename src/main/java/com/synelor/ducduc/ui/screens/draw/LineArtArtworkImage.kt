package com.synelor.ducduc.ui.screens.draw

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.localIsOversea
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.canvasBorderRadius
import com.synelor.ducduc.utils.getBitmapFromBase64
import com.synelor.ducduc.utils.getBitmapFromRemoteUri
import com.synelor.ducduc.utils.isBase64
import kotlinx.coroutines.launch
import kotlin.math.min

/**
 * Stacks the canvas background (a tip image, the decoded remix line art or the decoded graffiti)
 * with stickers and text, and shows a publish button once there is something to publish.
 */
@Composable
fun LineArtArtworkImage(
	drawViewModel: DrawViewModel,
	canvasViewModel: PaintBoardViewModel,
	sharedViewModel: SharedViewModel,
	modifier: Modifier,
	navController: NavController,
	canvasItemViewModel: CanvasItemViewModel = hiltViewModel()
) {
	val pathOperationRecords = canvasViewModel.pathOperationRecords

	// Only the kind of this remix target is checked here; any kind other than line art hides the
	// init image.
	val currentRemixTargetInfo = sharedViewModel.currentRemixTargetInfo

	// The remixed line art is only shown while nothing has been drawn yet
	val initImage =
		if (!(currentRemixTargetInfo?.kind == PublishKind.LineArt.value) || pathOperationRecords.isNotEmpty()) {
			null
		} else {
			drawViewModel.generationState.artwork
		}

	// Graffiti reference, either a base64 string or a path appended to urlPrefix; it is decoded
	// into strokeBitmap below.
	val stroke = drawViewModel.generationState.graffiti
	// Decoded init image; remember keeps it across recompositions, so it is only replaced by the
	// effect keyed on initImage.
	val bitmap = remember { mutableStateOf<ImageBitmap?>(null) }
	val strokeBitmap = remember { mutableStateOf<ImageBitmap?>(null) }

	val scope = rememberCoroutineScope()
	// Only an imageScale of exactly 1.0f counts as square; every other value picks the non-square
	// tip images.
	val isSquareCanvas = drawViewModel.canvasConfig.imageScale == 1.0f

	val context = LocalContext.current
	val isOversea = localIsOversea.current

	// Keyed on stroke, so a new graffiti value cancels the previous effect, including its child
	// launch, before decoding again.
	LaunchedEffect(stroke) {
		stroke?.let {
			launch {
				// Strings that isBase64 accepts are decoded in place; anything else is fetched
				// from the remote URI built from urlPrefix.
				if (isBase64(stroke)) {
					strokeBitmap.value = getBitmapFromBase64(stroke)
				} else {
					// A failed remote load yields null, so no stroke image is drawn.
					strokeBitmap.value =
						getBitmapFromRemoteUri(context, Uri.parse(urlPrefix + stroke))?.asImageBitmap()
				}
			}

		} ?: run {
			// Clears any stale graffiti bitmap when the reference goes away.
			strokeBitmap.value = null
		}
	}

	// When strokes appear, initImage becomes null, and this effect then clears bitmap, so the line
	// art stops showing.
	LaunchedEffect(initImage) {
		initImage?.let {
			launch {
				if (isBase64(initImage)) {
					bitmap.value = getBitmapFromBase64(initImage)
				} else {
					bitmap.value =
						getBitmapFromRemoteUri(context, Uri.parse(urlPrefix + initImage))?.asImageBitmap()
				}
			}

		} ?: run {
			bitmap.value = null
		}
	}

	BoxWithConstraints(modifier.fillMaxSize()) {
		val width = constraints.maxWidth.toFloat()
		val height = constraints.maxHeight.toFloat()
		val canvasSize = if (isSquareCanvas) {
			val size = min(width, height)
			Size(size, size)
		} else {
			val fourThirdsCandidate = width / 3 * 4
			if (fourThirdsCandidate <= height) {
				Size(width, fourThirdsCandidate)
			} else {
				Size(height * 3 / 4, height)
			}
		}

		// The tip image is used only when nothing is drawn, no init image has been decoded and no
		// composite bitmap exists, e.g. a fresh canvas before the remote line art arrives.
		val selectedImage =
			if (pathOperationRecords.size == 0 && bitmap.value == null && canvasItemViewModel.compositeBitmap == null) {
				if (isSquareCanvas) {
					// Takes the first entry of the array that matches the canvas shape and the
					// isOversea flag.
					if (isOversea) AbstractLineArtTipImage11_EN[0] else AbstractLineArtTipImage11[0]
				} else {
					if (isOversea) AbstractLineArtTipImage43_EN[0] else AbstractLineArtTipImage43[0]
				}
			}
			else null

		if (selectedImage != null) {
			Image(
				painter = painterResource(id = selectedImage),
				contentDescription = null,
				modifier = Modifier.fillMaxSize().canvasBorderRadius()
			)
		} else {
			// With no strokes, the decoded line art is shown; once strokes exist, only the
			// graffiti bitmap is shown, and nothing is shown until it loads.
			if (bitmap.value != null && pathOperationRecords.size == 0) {
				Image(
					bitmap = bitmap.value!!,
					contentDescription = "init image",
					modifier = Modifier.fillMaxSize().canvasBorderRadius()
				)
			} else if (pathOperationRecords.isNotEmpty()) {
				strokeBitmap.value?.let { stroke ->
					Image(
						bitmap = stroke,
						contentDescription = "stroke image",
						modifier = Modifier.fillMaxSize().canvasBorderRadius()
					)
				}
			}
		}

		// Placed after the images, so stickers and text draw on top of them in the same box.
		StickerAndTextArtwork()

		// The publish button appears once an undoable edit exists or a composite bitmap is
		// present, inset 16dp from the top-end corner.
		if (drawViewModel.uiState.isUndoable || canvasItemViewModel.compositeBitmap != null) {
			Box(
				Modifier
					.padding(16.dp)
					.align(Alignment.TopEnd)
			) {
				PublishButton(
					navController,
					drawViewModel,
					canvasViewModel,
					size = 28.dp,
					textSize = 12.sp,

					fontFamily = sourceHanRegular,

					bgStartColor = Color(0xFF73DB3A),
					bgEndColor = Color(0xFF34D381),

					borderStartColor = Color.Transparent,
					borderEndColor = Color.Transparent
				)
			}
		}
	}
}
