/*
 * Shows a bottom toolbar for placing a picked background image. It slides in from below only while
 * the editor's toolbar flag is on and an image URI is selected. Remove and Done both hide the
 * toolbar and reset the editor's transform. Done first, when a bitmap exists, marks the draw
 * screen for regeneration and passes the bitmap and current transform to the paint board. Undo and
 * redo go to the editor view model and are enabled and tinted from its canUndo and canRedo.
 */
package com.synelor.ducduc.ui.screens.draw

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.BgImageEditorViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.components.board.asAndroidBitmap

/**
 * The draw and paint board defaults prefer the instances saved in SharedViewModel, so this toolbar
 * acts on the same objects as the screen that stored them. A fresh Hilt lookup is used only when
 * the saved one is null.
 */
@Composable
fun BackgroundImageToolbar(
    sharedViewModel: SharedViewModel = hiltViewModel(),
    drawViewModel: DrawViewModel =
        sharedViewModel.savedDrawViewModel ?: hiltViewModel<DrawViewModel>(),
    bgImageEditorViewModel: BgImageEditorViewModel = hiltViewModel<BgImageEditorViewModel>(),
    paintBoardViewModel: PaintBoardViewModel =
        sharedViewModel.savedPaintBoardViewModel ?: hiltViewModel<PaintBoardViewModel>(),
) {
    // Both conditions must hold, so turning the flag off hides the bar even while a URI is still
    // selected. The offset lambdas use the bar's full height, so it enters from just below its own
    // bounds and leaves downward.
    AnimatedVisibility(
        visible =
            bgImageEditorViewModel.backgroundImageToolbarVisibleState &&
                bgImageEditorViewModel.selectedImageUri != null,
        enter = slideInVertically(initialOffsetY = { it }),
        exit = slideOutVertically(targetOffsetY = { it }),
    ) {
        Row(
            modifier =
                Modifier.fillMaxWidth()
                    .height(80.dp)
                    .background(Color.White.copy(alpha = 0.9f))
                    .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Remove adds nothing to the paint board and does not touch selectedImageUri. Only the
            // toolbar flag and the transform change here.
            OutlinedButton(
                onClick = {
                    bgImageEditorViewModel.backgroundImageToolbarVisibleState = false
                    bgImageEditorViewModel.resetTransform()
                },
                shape = RoundedCornerShape(36),
                colors =
                    ButtonDefaults.outlinedButtonColors(
                        contentColor = Color.Black,
                    ),
                border = BorderStroke(width = 1.dp, color = Color.LightGray),
            ) {
                Text("Remove", fontSize = 10.sp)
            }
            Row(
                modifier =
                    Modifier.background(Color.White, RoundedCornerShape(36)).padding(4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Enabled state and icon tint both read canUndo, so a greyed arrow always matches
                // a disabled button.
                IconButton(
                    onClick = { bgImageEditorViewModel.undoBackgroundImages() },
                    enabled = bgImageEditorViewModel.canUndo,
                ) {
                    Icon(
                        imageVector = Icons.Default.ArrowBack,
                        contentDescription = "undo",
                        modifier = Modifier.size(24.dp),
                        tint =
                            if (bgImageEditorViewModel.canUndo) {
                                Color.Black
                            } else {
                                Color.Gray.copy(
                                    alpha = 0.5f,
                                )
                            },
                    )
                }

                // A 1dp faint divider between the undo and redo buttons.
                Spacer(modifier = Modifier.width(1.dp).background(Color.Black.copy(alpha = 0.1f)))

                // This mirrors the undo button but reads canRedo for both enabled state and tint.
                IconButton(
                    onClick = { bgImageEditorViewModel.redoBackgroundImages() },
                    enabled = bgImageEditorViewModel.canRedo,
                ) {
                    Icon(
                        imageVector = Icons.Default.ArrowForward,
                        contentDescription = "redo",
                        modifier = Modifier.size(24.dp),
                        tint =
                            if (bgImageEditorViewModel.canRedo) {
                                Color.Black
                            } else {
                                Color.Gray.copy(
                                    alpha = 0.5f,
                                )
                            },
                    )
                }

                Spacer(modifier = Modifier.width(1.dp).background(Color.Black.copy(alpha = 0.1f)))
                // Unlike Remove and Done, Reset only clears the transform and leaves the toolbar
                // visible for further editing.
                TextButton(onClick = { bgImageEditorViewModel.resetTransform() }) {
                    Text("Reset", fontSize = 10.sp)
                }
            }
            // The bitmap is read into a local so the null check smart-casts it. When it is null,
            // the toolbar still hides and the transform still resets, but nothing is added to the
            // board.
            Button(
                onClick = {
                    bgImageEditorViewModel.backgroundImageToolbarVisibleState = false
                    val imageBitmap = bgImageEditorViewModel.imageBitmap
                    if (imageBitmap != null) {
                        // needGenerate is set before the image is added, so the draw screen is
                        // already flagged when the board changes.
                        drawViewModel.generationState.needGenerate = true
                        paintBoardViewModel.addBackgroundImage(
                            imageBitmap.asAndroidBitmap(),
                            bgImageEditorViewModel.transform,
                        )
                    }
                    bgImageEditorViewModel.resetTransform()
                },
                shape = RoundedCornerShape(36),
                colors =
                    ButtonDefaults.buttonColors(
                        containerColor = Color.White,
                        contentColor = Color.Black,
                    ),
                border = BorderStroke(width = 1.dp, color = Color.LightGray),
            ) {
                Text("Done", fontSize = 10.sp)
            }
        }
    }
}
