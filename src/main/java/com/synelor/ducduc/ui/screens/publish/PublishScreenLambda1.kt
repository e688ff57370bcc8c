/*
 * Wraps the publish screen content as a function object that takes a Composer and change flags. It
 * captures the navigation controller, a float, a flag, seven view models, an index and a count in
 * immutable fields. Each invoke forwards these values unchanged to publishScreenLambda1, followed
 * by the composer and the change flags.
 */
package com.synelor.ducduc.ui.screens.publish

import androidx.compose.runtime.Composer
import androidx.navigation.NavController

import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.NpcViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.ui.screens.draw.DrawViewModel

import kotlin.jvm.functions.Function2

// Re-invokes the publish screen composition with the captured arguments.
class PublishScreenLambda1(
    val navController: NavController,
    val floatValue: Float,
    val flag: Boolean,
    val publishViewModel: PublishViewModel,
    val sharedViewModel: SharedViewModel,
    val canvasItemViewModel: CanvasItemViewModel,
    val paintBoardViewModel: PaintBoardViewModel,
    val drawViewModel: DrawViewModel,
    val npcViewModel: NpcViewModel,
    val mutationViewModel: MutationViewModel,
    val index: Int,
    val count: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Compose supplies the composer and the change bitmask. Both go last in the forwarded call,
     * after the captured values, which keep their declaration order.
     */
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        publishScreenLambda1(
            navController,
            floatValue,
            flag,
            publishViewModel,
            sharedViewModel,
            canvasItemViewModel,
            paintBoardViewModel,
            drawViewModel,
            npcViewModel,
            mutationViewModel,
            index,
            count,
            composer,
            changed,
        )
    }
}
