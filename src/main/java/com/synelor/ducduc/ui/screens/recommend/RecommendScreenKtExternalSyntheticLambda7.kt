/*
 * Holds the recommend screen's arguments so the content composable can be called later as a
 * (Composer, Int) function. Every captured value is forwarded unchanged to
 * recommendScreenContentLambda.
 */
package com.synelor.ducduc.ui.screens.recommend

import androidx.compose.runtime.Composer
import androidx.navigation.NavController

import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.NavigateViewModel
import com.synelor.ducduc.ui.NpcViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.message.MessageViewModel
import com.synelor.ducduc.ui.screens.task.TaskViewModel
import com.synelor.ducduc.ui.tutorial.TutorialViewModel

class RecommendScreenKtExternalSyntheticLambda7(
    val navController: NavController,
    val sharedViewModel: SharedViewModel,
    val recommendViewModel: RecommendViewModel,
    val navigateViewModel: NavigateViewModel,
    val floatValue: Float,
    val mutationViewModel: MutationViewModel,
    val tutorialViewModel: TutorialViewModel,
    val npcViewModel: NpcViewModel,
    val dialogViewModel: DialogViewModel,
    val messageViewModel: MessageViewModel,
    val taskViewModel: TaskViewModel,
    val intValue1: Int,
    val intValue2: Int,
    val intValue3: Int
) : Function2<Composer, Int, Unit> {
    /**
     * The captured values are passed in recommendScreenContentLambda's parameter order, with
     * composer and intValue last. Reordering the properties or this call changes what that
     * function receives. The three ints are fixed when the object is built, so only composer and
     * intValue vary from one call to the next.
     */
    override fun invoke(composer: Composer, intValue: Int) {
        recommendScreenContentLambda(
            navController,
            sharedViewModel,
            recommendViewModel,
            navigateViewModel,
            floatValue,
            mutationViewModel,
            tutorialViewModel,
            npcViewModel,
            dialogViewModel,
            messageViewModel,
            taskViewModel,
            intValue1,
            intValue2,
            intValue3,
            composer,
            intValue
        )
    }
}
