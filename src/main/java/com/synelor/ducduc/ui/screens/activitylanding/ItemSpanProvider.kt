package com.synelor.ducduc.ui.screens.activitylanding

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan

import com.synelor.ducduc.network.response.ActivityInvitationPlayground

/** Resolves an item's span by index. */ class ItemSpanProvider(private val span: Function2<Int, Any, StaggeredGridItemSpan>, private val items: List<ActivityInvitationPlayground>) : Function1<Int, StaggeredGridItemSpan> { override fun invoke(index: Int): StaggeredGridItemSpan = span(index, items[index]) }
