/*
 * Loads one page of posts for a tab and stores it in per-tab maps keyed by tabCode. A refresh
 * starts from cursor 0 and replaces the tab's list, while a load-more starts from the stored
 * cursor and appends to it. pullType picks one of three repository calls. Each refresh increments
 * the tab's generation counter, so a load-more that finishes after a newer refresh has started is
 * discarded. Loading and refreshing flags are reset in finally, even when the request throws.
 */
package com.synelor.ducduc.ui.screens.recommend

import android.util.Log
import com.synelor.ducduc.network.request.PostsRecommendRequestV2
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState
import com.synelor.ducduc.utils.DeviceUtils

/**
 * 加载指定 tab 的数据（支持下拉刷新和加载更多）
 * @param refresh true: 刷新（从头加载）, false: 加载更多
 * @param pullType 拉取类型（"newest"、"follow"，其他为推荐）
 */
internal suspend fun RecommendViewModel.loadRecommendTabItemsInternal(
    refresh: Boolean,
    refreshState: UltraSwipeRefreshState?,
    tabCode: String,
    pullType: String
) {
    // Only load-more is gated, so a refresh always goes ahead, even while a load-more for the same
    // tab is in flight.
    if (!refresh) {
        val isCurrentlyLoading = dynamicTabsIsLoading[tabCode] ?: false
        // A missing entry counts as having more, so a tab's first load-more is allowed.
        val hasMore = dynamicTabsHasMore[tabCode] ?: true

        // 防止重复加载或没有更多数据时避免请求
        if (isCurrentlyLoading || !hasMore) return
    }
    try {
        // 设置刷新或加载状态
        if (refresh) {
            refreshState?.isRefreshing = true
            dynamicTabsIsFetching[tabCode] = true
            dynamicTabsGeneration[tabCode] = (dynamicTabsGeneration[tabCode] ?: 0) + 1
        } else {
            dynamicTabsIsLoading[tabCode] = true
        }
        // A load-more captures the current generation here. If a refresh raises it while this
        // request is pending, for example from 3 to 4, the check after the response drops this
        // result.
        val generation = dynamicTabsGeneration[tabCode]

        // 确保设备ID存在
        if (deviceId.isNullOrEmpty()) {
            deviceId = DeviceUtils.getDeviceId()
        }

        // 获取游标：刷新时为0，否则使用存储的值
        val currentCursor = if (!refresh) {
            // 如果是加载更多，则使用已存储的游标值
            dynamicTabsCursor[tabCode] ?: 0L
        } else {
            // 如果是刷新，则使用0
            0L
        }

        // 构建请求参数
        val postsRequest = PostsRecommendRequestV2(
            deviceId = deviceId ?: DeviceUtils.getDeviceId(),
            number = 20,
            tab = tabCode,
            cursor = currentCursor
        )

        // 根据不同拉取类型调用不同API
        val response = when (pullType) {
            "newest" -> {
                // All three branches send the same request and page size of 20; only the endpoint
                // differs.
                postsRepository.getNewestPostsList(postsRequest)
            }

            "follow" -> {
                postsRepository.getFolowPostsList(postsRequest)
            }

            else -> {
                Log.e("switchTab", "getRecommendPostsListV3")
                postsRepository.getRecommendPostsListV3(postsRequest)
            }
        }

        // A load-more that a refresh overtook is dropped.
        if (!refresh && generation != dynamicTabsGeneration[tabCode]) return

        // 处理响应数据
        Log.e("switchTab", "response: $response")
        Log.e("switchTab", "cursor: ${response?.cursor}")

        // 更新游标（使用服务器返回的 cursor 字段，无响应时保持已存储的游标）
        dynamicTabsCursor[tabCode] = response?.cursor ?: dynamicTabsCursor[tabCode] ?: 0L

        // 取出动态部分（items 字段）
        val dynamicItems = response?.items

        // When items is null, the data and has-more state stay as they were and pagination is not
        // saved. The cursor was already updated just above.
        if (dynamicItems != null) {
            if (refresh) {
                // 清除该 tab 下各区块的选中与已加载状态
                val updatedSections = updatedSectionsByTab[tabCode]
                // Clears the selected index of every section key recorded for this tab, so a
                // refreshed list does not keep selections from older data.
                if (updatedSections != null) {
                    for (sectionKey in updatedSections) {
                        recommendSectionSelectedItemIndexMap.remove(sectionKey)
                    }
                }
                updatedSectionsByTab.remove(tabCode)
                val updatedLoadedSections = updatedLoadedSectionsByTab[tabCode]
                if (updatedLoadedSections != null) {
                    for (sectionKey in updatedLoadedSections) {
                        recommendSectionLoadedExtraIdIndexMap.remove(sectionKey)
                    }
                }
                updatedLoadedSectionsByTab.remove(tabCode)
                // A refresh replaces the list. A load-more builds a new concatenated list instead
                // of changing the old one in place.
                dynamicTabsData[tabCode] = dynamicItems
            } else {
                val existingData = dynamicTabsData[tabCode] ?: emptyList()
                dynamicTabsData[tabCode] = existingData + dynamicItems
            }

            // An empty page marks the tab as exhausted, so later load-more calls return early at
            // the gate above.
            dynamicTabsHasMore[tabCode] = dynamicItems.isNotEmpty()

            savePaginationState()
        }
        // 仅在“关注”频道时根据关注数更新“无有效关注”提示，其他频道关闭提示
        if (pullType == "follow") {
            val extra = response?.extra
            if (extra == null) {
                // 保持原状：如果后端未返回 extra，则不改变当前提示状态
            } else {
                val followNumber = extra.followNumber
                // A followNumber of 0 or less shows the no-follow hint.
                if (followNumber <= 0) {
                    // 无有效关注：即使存在推荐条目，也优先显示提示
                    isShowNoFollowWhenDataEmpty = true
                } else {
                    // 存在有效关注：无论是否有数据都不显示提示
                    isShowNoFollowWhenDataEmpty = false
                }
            }
        } else {
            isShowNoFollowWhenDataEmpty = false
        }
    } catch (_: Exception) {
        // 忽略异常，状态在 finally 中重置
    } finally {
        // 重置加载/刷新状态
        if (refresh) {
            // This also runs after a dropped load-more returns early or the request throws. An
            // early return from the top gate skips it, because that return comes before try.
            refreshState?.isRefreshing = false
            dynamicTabsIsFetching[tabCode] = false
        } else {
            dynamicTabsIsLoading[tabCode] = false
        }
    }
}
