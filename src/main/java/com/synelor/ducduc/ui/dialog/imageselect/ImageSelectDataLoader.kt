/*
 * Serves an album's media newest first, one fixed-size page per call, and keeps the page counter
 * in this singleton, so every caller shares it. Each loadMediaFileData call sorts the full query
 * result by date and cuts out the current page's window. It wraps each entry as a LocalFileBean
 * and then advances the counter. To start over from the first page, for example for another album
 * or filter, call resetPage first.
 */
package com.synelor.ducduc.ui.dialog.imageselect

import android.content.Context
import com.synelor.ducduc.MediaType
import com.synelor.ducduc.feature.mediastore.AlbumBean
import com.synelor.ducduc.feature.mediastore.MediaStoreQuery
import com.synelor.ducduc.utils.LocalFileBean
import com.synelor.ducduc.utils.XMaxLog

object ImageSelectDataLoader {
    // 每页显示的项目数量
    const val LOCAL_FILE_PAGE_SIZE = 21

    // 添加分页状态跟踪变量
    private var currentLocalFilePage = 0

    /**
     * 重置分页状态
     */
    fun resetPage() {
        // Restarts paging for every caller, because the counter is global to the object.
        currentLocalFilePage = 0
        XMaxLog.d("ImageSelectDataLoader", "Page reset to 0")
    }

    /**
     * load local file data (分页加载)
     */
    fun loadMediaFileData(context: Context, fliterMediaType: MediaType, album: AlbumBean): ArrayList<LocalFileBean> {
        // 排序期间锁住媒体列表
        val localFileList = MediaStoreQuery.getMediasList(fliterMediaType, album).let { mediasList ->
            synchronized(mediasList) {
                // sortedByDescending builds a new list, so the lock covers only copying and
                // sorting, not the later indexing.
                mediasList.sortedByDescending { it.date }
            }
        }

        XMaxLog.d("ImageSelectDataLoader",localFileList.toString())
        // 计算当前页要加载的起始和结束索引
        val startIndex = currentLocalFilePage * LOCAL_FILE_PAGE_SIZE
        // Example: on page 2 with 50 items, startIndex is 42 and endIndex is min(63, 50) = 50, so
        // 8 items are returned.
        val endIndex = Math.min(startIndex + LOCAL_FILE_PAGE_SIZE, localFileList.size)

        // 检查是否超出范围
        if (startIndex >= localFileList.size) {
            XMaxLog.d("ImageSelectDataLoader", "No more items to load. Start index: $startIndex, List size: ${localFileList.size}")
            // The counter is not advanced here, so further calls past the end keep returning empty
            // lists until resetPage.
            return ArrayList() // 返回空列表表示没有更多数据
        }

        // 根据索引范围截取子列表
        val localFileBeans = ArrayList<LocalFileBean>()
        for (i in startIndex until endIndex) {
            val item = localFileList[i];
            val firstFileUrl = item.thumbPath
            XMaxLog.d("ImageSelectDataLoader","item : ${item}")
            val topFileBean = LocalFileBean(firstFileUrl, item.path, item.type)
            localFileBeans.add(topFileBean)
        }

        // 页码递增，为下一次调用做准备
        currentLocalFilePage++

        XMaxLog.d("ImageSelectDataLoader", "loadPhotoFile returned ${localFileBeans.size} items (page: ${currentLocalFilePage - 1}, startIndex: $startIndex, endIndex: $endIndex)")
        return localFileBeans
    }

}
