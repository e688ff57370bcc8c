package com.synelor.ducduc.ui.screens.activitylanding

import com.synelor.ducduc.network.response.ActivityInvitationPlayground

/** Resolves an item's key by index. */ class ItemKeyProvider(private val key: Function2<Int, Any, Any>, private val items: List<ActivityInvitationPlayground>) : Function1<Int, Any> { override fun invoke(index: Int): Any = key(index, items[index]) }
