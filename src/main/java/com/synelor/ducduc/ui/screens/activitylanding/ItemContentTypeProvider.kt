package com.synelor.ducduc.ui.screens.activitylanding

import com.synelor.ducduc.network.response.ActivityInvitationPlayground

/** Content type for the item at an index; always null. */ class ItemContentTypeProvider(private val items: List<ActivityInvitationPlayground>) : Function1<Int, Any?> { override fun invoke(index: Int): Any? { items[index]; return null } }
