package com.synelor.ducduc.ui.screens.publish

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.synelor.ducduc.ui.SharedViewModel

/**
 * The publish page's reorder sheet, opened by showReorderSheet (PublishScreen passes the flag to
 * PublishScreenContent). Left out of the build: RouteReorderBottomSheet and the post's
 * drawingLayer (pendingReorderData, substanceValues, setOrder) exist nowhere.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PublishScreenReorderSheet(
    sharedViewModel: SharedViewModel,
    showReorderSheet: MutableState<Boolean>,
) {
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = false
    )

    // The bottom sheet is composed only while this flag is true; dismissing it sets the flag back
    // to false.
    if (showReorderSheet.value) {
        // A null result from the sheet means it was dismissed without resolving; the pending
        // reorder data and the orders then stay as they were.
        ModalBottomSheet(
            onDismissRequest = { showReorderSheet.value = false },
            sheetState = sheetState,
            containerColor = Color.White,
            dragHandle = null
        ) {
            RouteReorderBottomSheet(
                items = sharedViewModel.currentPublishingPost?.drawingLayer?.pendingReorderData ?: emptyList(),
                onResolve = { list ->
                    // 1. 단순 상태 업데이트
                    if (list != null) {
                        // 2. 로컬용 순서 리니어 (guid 기반)
                        val newOrder = list.map { it.guid }
                        // The pending data is cleared and the records are changed in place, so
                        // `currentPublishingPost` is not reassigned here.
                        sharedViewModel.currentPublishingPost?.drawingLayer?.pendingReorderData = null
                        // Each record's order becomes its guid's index in the resolved list: for
                        // guids [b, a], b gets 0 and a gets 1. A record whose guid is not in the
                        // list gets -1.
                        sharedViewModel.currentPublishingPost?.drawingLayer?.substanceValues?.forEach { rec ->
                            rec.setOrder(newOrder.indexOf(rec.guid))
                        }
                    }
                    // 3. 편집 종료
                    showReorderSheet.value = false
                }
            )
        }
    }
}
