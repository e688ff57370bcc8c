/*
 * Keeps every argument of one post composable call so that call can run again with the same
 * inputs. Each invocation forwards the stored values unchanged, adding only the composer and the
 * flags passed in at that moment.
 */
package com.synelor.ducduc.ui.screens.album

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.NpcViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.ImageInfo
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel

// Recomposition entry: forwards the captured arguments together with the composer and its flags.
class PostKtExternalSyntheticLambda7(
    val text: String,
    val index: Int,
    val modifier: Modifier,
    val post: PostModel,
    val navController: NavController,
    val onEvent: Function1<*, *>,
    val content: Function2<*, *, *>,
    val enabled: Boolean,
    val sharedViewModel: SharedViewModel,
    val onSelect: Function1<*, *>,
    val selected: Boolean,
    val imageInfo: ImageInfo,
    val extraContent: Function2<*, *, *>,
    val visible: Boolean,
    val tag: String,
    val npcViewModel: NpcViewModel,
    val generateTaskViewModel: GenerateTaskViewModel,
    val changed: Int,
    val changed1: Int,
    val defaults: Int
) : Function2<Composer, Int, Unit> {
    /**
     * changedFlags is supplied fresh on each call, while changed, changed1 and defaults stay as
     * captured at construction. Both reach postComposeRestart side by side.
     */
    override fun invoke(composer: Composer, changedFlags: Int): Unit {
        // The argument order must match postComposeRestart's parameters exactly. Several share a
        // type (three Booleans, several Ints, two Function2 values), so a swapped pair would still
        // compile.
        return postComposeRestart(text, index, modifier, post, navController, onEvent, content, enabled, sharedViewModel, onSelect, selected, imageInfo, extraContent, visible, tag, npcViewModel, generateTaskViewModel, changed, changed1, defaults, composer, changedFlags)
    }
}
