/*
 * Suspends while NpcViewModel refreshes its NPCs and returns that call's result.
 */
package com.synelor.ducduc.ui.screens.post.detail

import com.synelor.ducduc.ui.NpcViewModel

internal suspend fun refreshNpcsOnOpen(
    npcViewModel: NpcViewModel
) = npcViewModel.refreshNpcs()
