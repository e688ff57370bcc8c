/*
 * Suspends until the NPC view model's refresh call returns.
 */
package com.synelor.ducduc.ui.screens.main

import com.synelor.ducduc.ui.NpcViewModel

suspend fun observeNpcRefresh(npcViewModel: NpcViewModel) {
    npcViewModel.refreshNpcs()
}
