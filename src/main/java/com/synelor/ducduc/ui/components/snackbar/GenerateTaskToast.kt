/*
 * Renders the snackbar toasts shown for task generation: one while a task is generating, one on
 * success and one on failure. Each toast reads the current snackbar from
 * SharedViewModel.curSnackBar and draws nothing unless that value is a SnackbarContent of its own
 * type. Every toast that draws registers UseSetNotificationEffect. When the toast leaves
 * composition, that effect hands the snackbar id to NotificationDisposable, which calls
 * endSnackbarNotification. Only the generating toast navigates: a tap goes through
 * GeneratingToastClickAction to generateTaskToastAction and then navigateToActivityStage.
 */
package com.synelor.ducduc.ui.components.snackbar

import androidx.navigation.NavController
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel
import com.synelor.ducduc.ui.screens.profile.ProfileViewModel
import com.synelor.ducduc.utils.navigateSafely
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.localNavController
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.urlPrefix

/**
 * Stores the snackbar's stage as the selected activity on profileViewModel, then navigates to its
 * landing route; a stage with stageId 42 gives "activity_landing?activityId=42". The cast requires
 * a SnackbarContent, and the only caller here checks that first. A null stage does nothing.
 */
fun navigateToActivityStage(
    data: SnackBarData,
    profileViewModel: ProfileViewModel,
    navController: NavController){
    var stage=(data as SnackbarContent).stage
    if(stage!=null){
        profileViewModel.curSelectedActivity = stage
        navController.navigateSafely("activity_landing?activityId=${stage.stageId}")
    }
}
/**
 * Suspends while GenerateTaskViewModel marks notification id as read with the fixed arguments
 * "process" and "play". It is launched from NotificationDisposable.dispose when a toast leaves
 * composition.
 */
suspend fun endSnackbarNotification(id:String,generateTaskViewModel: GenerateTaskViewModel){
    println("@@ snackbar end $id")
    generateTaskViewModel.setNotificationRead(id,"process","play")
}

/**
 * Tap on the generating toast: dismisses it and, if the latest snackbar is still a GENERATING one,
 * opens the activity stage it belongs to.
 */
fun generateTaskToastAction(
    data: SnackbarData,
    state: State<*>,
    sharedViewModel: SharedViewModel,
    profileViewModel: ProfileViewModel,
    navController: NavController
) {
    // Dismisses before navigating, so the toast closes whether or not navigation happens. state
    // holds the latest curSnackBar at tap time, not the value captured when the click action was
    // built.
    data.dismiss()
    val current = state.value
    if (current is SnackbarContent && current.type == SnackBarContentType.GENERATING) {
        navigateToActivityStage(current, profileViewModel, navController)
    }
}

/**
 * Keying DisposableEffect on Unit runs its body once, when the calling toast enters composition,
 * and disposes it once, when the toast leaves. Both view models default to Hilt-provided
 * instances.
 */
@Composable
fun UseSetNotificationEffect(
    model: SharedViewModel = hiltViewModel(),
    generateTaskModel: GenerateTaskViewModel = hiltViewModel(),
) {
    DisposableEffect(Unit) {
        // Remember which snackbar was shown when the effect started
        val id = model.curSnackBar?.id
        // If no snackbar is current at this point, the id is null and disposal does nothing.
        NotificationDisposable(id, model, generateTaskModel)
    }
}

/**
 * Toast for a snackbar whose type is GENERATING. Tapping it dismisses it and may open its activity
 * stage.
 */
@Composable
fun GeneratingToast(
    data: SnackbarData,
    model: SharedViewModel = hiltViewModel(),
    profileModel: ProfileViewModel = hiltViewModel()
) {
    // This guard returns before any composable call, so a snackbar of another type draws nothing
    // and registers no notification effect.
    if (model.curSnackBar !is SnackbarContent
        || model.curSnackBar?.type != SnackBarContentType.GENERATING
    )
        return

    val type = model.curSnackBar?.type ?: SnackBarContentType.GENERATING
    // Each field is read from curSnackBar separately, and nullable text is defaulted to an empty
    // string where it is drawn.
    val title = (model.curSnackBar as SnackbarContent).title
    val content = (model.curSnackBar as SnackbarContent).content
    val imageUrl1 = (model.curSnackBar as SnackbarContent).imageUrl1
    val imageUrl2 = (model.curSnackBar as SnackbarContent).imageUrl2
    val templateUrl = (model.curSnackBar as SnackbarContent).templateUrl
    val controller = localNavController.current

    // The click handler reads this state, so it sees the newest curSnackBar even when the snackbar
    // changes after the handler was created.
    val state = rememberUpdatedState(model.curSnackBar)

    // Marks this snackbar's notification as read once the toast is removed from composition.
    UseSetNotificationEffect()

    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        modifier = Modifier
            .noEffectClickable(onClick = GeneratingToastClickAction(data, state, model, profileModel, controller))
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 6.dp)
            .padding(start = 4.dp)
    ) {
        // Two overlapping, tilted preview images
        Box(
            modifier = Modifier.width(72.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The rotation pivots on the bottom-left corner and tilts the image 10 degrees one
            // way.
            DucDucImage(
                model = urlPrefix + imageUrl1,
                modifier = Modifier
                    .size(48.dp)
                    .graphicsLayer(
                        rotationZ = -10f,
                        transformOrigin = TransformOrigin(0f, 1f)
                    )
                    .clip(RoundedCornerShape(12.dp)),
                contentScale = ContentScale.Crop,
                quality = 50
            )

            // The 24dp start padding plus the 48dp size fills the 72dp box exactly. The rotation
            // pivots on the bottom-right corner and tilts the image 10 degrees the other way,
            // fanning the two images apart.
            DucDucImage(
                model = urlPrefix + imageUrl2,
                modifier = Modifier
                    .padding(start = 24.dp)
                    .size(48.dp)
                    .graphicsLayer(
                        rotationZ = 10f,
                        transformOrigin = TransformOrigin(1f, 1f)
                    )
                    .clip(RoundedCornerShape(12.dp)),
                contentScale = ContentScale.Crop,
                quality = 50
            )
        }

        // weight(1f) takes all width left over after the preview box and the cover, which keeps
        // the 52dp cover pinned to the end.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.weight(1f)
        ) {
            // The title is cut to one line with an ellipsis, and a null title shows empty.
            Text(
                title ?: "",
                color = Color.Black,
                fontSize = 14.sp,
                fontFamily = sourceHanBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The body text is cut to at most two lines.
            Text(
                content ?: "",
                color = Color.Black,
                fontSize = 12.sp,
                fontFamily = sourceHanBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }

        // Template cover
        DucDucImage(
            model = urlPrefix + templateUrl,
            modifier = Modifier
                .size(52.dp)
                .clip(RoundedCornerShape(12.dp)),
            contentScale = ContentScale.Crop,
            quality = 50
        )
    }
}

/**
 * Shown only for a SUCCESS snackbar. A tap only dismisses it and never navigates; the notification
 * effect still runs on removal.
 */
@Composable
fun GenerateSuccessToast(
    data: SnackbarData,
    model: SharedViewModel = hiltViewModel()
) {
    // Returns before the effect is registered when the snackbar is not a SUCCESS SnackbarContent.
    if (model.curSnackBar !is SnackbarContent
        || model.curSnackBar?.type != SnackBarContentType.SUCCESS
    ) return


    val type = model.curSnackBar?.type ?: SnackBarContentType.SUCCESS
    val title = (model.curSnackBar as SnackbarContent).title
    val content = (model.curSnackBar as SnackbarContent).content
    val templateUrl = (model.curSnackBar as SnackbarContent).templateUrl

    UseSetNotificationEffect()

    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .noEffectClickable { data.dismiss() }
            .fillMaxWidth()
            .padding(16.dp)
    ) {

        DucDucImage(
            model = urlPrefix + templateUrl,
            modifier = Modifier
                .size(52.dp)
                .clip(RoundedCornerShape(12.dp)),
            contentScale = ContentScale.Crop,
            quality = 50
        )

        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                title ?: "",
                color = Color.Black,
                fontSize = 14.sp,
                fontFamily = sourceHanBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                content ?: "",
                color = Color.Black,
                fontSize = 12.sp,
                fontFamily = sourceHanBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
    }
}

/**
 * Shown only for a FAILED snackbar. It draws the two tilted previews, each under a dark overlay
 * with a tip icon, and a tap only dismisses it.
 */
@Composable
fun GenerateFailedToast(
    data: SnackbarData,
    model: SharedViewModel = hiltViewModel()
) {
    // The same guard pattern as the other toasts, checking for FAILED.
    if (model.curSnackBar !is SnackbarContent || model.curSnackBar?.type != SnackBarContentType.FAILED) return

    val type = model.curSnackBar?.type ?: SnackBarContentType.FAILED
    val title = (model.curSnackBar as SnackbarContent).title
    val content = (model.curSnackBar as SnackbarContent).content
    val imageUrl1 = (model.curSnackBar as SnackbarContent).imageUrl1
    val imageUrl2 = (model.curSnackBar as SnackbarContent).imageUrl2

    UseSetNotificationEffect()

    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        modifier = Modifier
            .noEffectClickable { data.dismiss() }
            .fillMaxWidth()
            .padding(16.dp)
    ) {

        // Two overlapping, tilted preview images, each dimmed with a tip icon on top
        Box(
            modifier = Modifier.width(72.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The colored background shows behind the image area while the image loads or if it
            // fails. The rotation matches the first preview of the generating toast.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color.Blue)
                    .size(48.dp)
                    .graphicsLayer(
                        rotationZ = -10f,
                        transformOrigin = TransformOrigin(0f, 1f)
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                DucDucImage(
                    model = urlPrefix + imageUrl1,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    quality = 50
                )

                // A 40 percent black layer sized to the image dims it and centers the 32dp tip
                // icon over it.
                Box(
                    modifier = Modifier.matchParentSize().background(Color.Black.copy(alpha = 0.4f)),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(R.drawable.amazing_tip),
                        contentDescription = null,
                        modifier = Modifier.size(32.dp),
                        contentScale = ContentScale.Fit,
                    )
                }

            }

            // The 24dp start padding offsets this card so the pair fits the 72dp box, as in the
            // generating toast.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .padding(start = 24.dp)
                    .background(Color.Green)
                    .size(48.dp)
                    .graphicsLayer(
                        rotationZ = 10f,
                        transformOrigin = TransformOrigin(1f, 1f)
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                DucDucImage(
                    model = urlPrefix + imageUrl2,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )

                Box(
                    modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.4f)),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(R.drawable.amazing_tip),
                        contentDescription = null,
                        modifier = Modifier.size(32.dp),
                        contentScale = ContentScale.Fit,
                    )
                }

            }
        }

        // This column has no weight, so it takes only the width its text needs after the preview
        // box.
        Column(
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                title ?: "",
                color = Color.Black,
                fontSize = 14.sp,
                fontFamily = sourceHanBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                content ?: "",
                color = Color.Black,
                fontSize = 12.sp,
                fontFamily = sourceHanBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
    }
}
