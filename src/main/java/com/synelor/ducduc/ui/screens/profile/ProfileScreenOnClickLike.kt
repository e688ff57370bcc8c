/*
 * Forwards a like tap to ProfileViewModel.likePost using the post's uid, passing page, type and
 * MutationViewModel through unchanged.
 */
package com.synelor.ducduc.ui.screens.profile

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.MutationViewModel

suspend fun onClickLike(viewModel:ProfileViewModel,post:PostModel,page:Int,type:String,mutationViewModel: MutationViewModel){
    viewModel.likePost(post.uid,page,type,mutationViewModel)
}
