/*
 * Keeps an in-memory snapshot of media entries together with index lists keyed by type name, by
 * album id and by a type and album pair. Filtered queries pick one of these index maps and turn
 * its positions back into entries from the snapshot. updateMediasCaches swaps in the snapshot and
 * all three maps together, so their indices must point into that same deque. updateAlbumCache
 * separately replaces the album list that getAlbumsList filters by type. Before any update, every
 * query returns an empty list.
 */
package com.synelor.ducduc.feature.mediastore

import android.util.Log
import com.synelor.ducduc.MediaType
import com.synelor.ducduc.utils.XMaxLog
import kotlin.collections.ArrayDeque

class MediaStoreCache {
    // 原始数据
    private var allMediasList: ArrayDeque<MediaFileBean> = ArrayDeque()
    // 索引 Map: Key 是类型名/相册ID，Value 是原始数据在 allMediasList 中的索引列表
    private var mediaTypeIndexMap: Map<String, List<Int>> = emptyMap()
    /**
     * Used only when the type is ALL; typeAndAlbumIndexMap covers a specific type combined with an
     * album.
     */
    private var albumIndexMap: Map<String, List<Int>> = emptyMap()

    // 用于更精细筛选的 Map
    // Key: Pair<MediaTypeName,AlbumKey>
    // Value: 索引列表
    private var typeAndAlbumIndexMap: Map<Pair<String,String>, List<Int>> = emptyMap()
    // 相册列表
    private var albumList: MutableList<AlbumBean> = mutableListOf()


    // 获取当前显示的 Medias
    fun getMediasList(mediaType: MediaType, album: AlbumBean): List<MediaFileBean> {
        val typeName = mediaType.typeName
        val albumKey = album.albumId
        Log.e("getMediasList", "typeName: $typeName")
        Log.e("getMediasList", "albumKey: $albumKey")
        Log.e("getMediasList", "albumIndexMap: $albumIndexMap")
        Log.e("getMediasList", "mediaTypeIndexMap: $mediaTypeIndexMap")
        val mediasList:List<MediaFileBean> =
            if (mediaType == MediaType.ALL) {
                // An empty albumId means no album is selected, so ALL with an empty id returns
                // every entry.
                if (albumKey.isNotEmpty()) {
                    val particularAlbumIndexes = albumIndexMap[albumKey]
                    // An album id with no index list gives an empty result rather than falling
                    // back to all media.
                    if (particularAlbumIndexes != null) getMediasByIndices(particularAlbumIndexes) else emptyList()
                } else {
                    // toList returns a new list, so later reassignment of the deque does not
                    // change what the caller holds.
                    allMediasList.toList()
                }
            } else {//非ALL类型
                // With an album selected, the result comes from typeAndAlbumIndexMap, so both the
                // type and the album apply.
                if (albumKey.isNotEmpty()) {
                    val particularAlbumIndexes = typeAndAlbumIndexMap[Pair(typeName, albumKey)]
                    if (particularAlbumIndexes != null) getMediasByIndices(particularAlbumIndexes) else emptyList()
                } else {
                    val particularTypeIndexes = mediaTypeIndexMap[typeName]
                    if (particularTypeIndexes != null) getMediasByIndices(particularTypeIndexes) else emptyList()
                }
            }
        return mediasList
    }

    fun isNotEmpty(): Boolean {
        return  allMediasList.isNotEmpty()
    }

    fun updateMediasCaches(
        allMediasList: ArrayDeque<MediaFileBean>, // 未过滤的Medias缓存
        mediaTypeIndexMap: Map<String, List<Int>>,
        albumIndexMap: Map<String, List<Int>>,
        typeAndAlbumIndexMap: Map<Pair<String, String>, List<Int>>
    ){
        // 更新内部变量
        this.allMediasList = allMediasList
        // The maps are stored as given, not rebuilt, so their positions are read against the deque
        // assigned just above.
        this.mediaTypeIndexMap = mediaTypeIndexMap
        this.albumIndexMap = albumIndexMap
        this.typeAndAlbumIndexMap = typeAndAlbumIndexMap
        XMaxLog.d("MediaStoreQuery", " count : ${allMediasList.size}")
        XMaxLog.i("MediaStoreQuery", " mediaTypeIndexMap : $mediaTypeIndexMap")
        XMaxLog.e("MediaStoreQuery", " albumIndexMap : $albumIndexMap")
        XMaxLog.w("MediaStoreQuery", " typeAndAlbumIndexMap : $typeAndAlbumIndexMap")
    }

    fun updateAlbumCache(albums: List<AlbumBean>) {
        albumList.clear()
        albumList.addAll(albums)
        XMaxLog.v("MediaStoreQuery", " albumNameList : $albumList")
    }

    // 获取相册列表
    fun getAlbumsList(mediaType: MediaType): List<AlbumBean> {
        return if (mediaType == MediaType.ALL) {
            // This returns the internal list itself, so a later updateAlbumCache clears and
            // refills what the caller holds.
            albumList
        } else {
            // Matching is exact on typeName; an album keeping the default ALL typeName appears
            // only in the ALL list.
            albumList.filter { album ->
                album.typeName == mediaType.typeName
            }
        }
    }


    // 根据索引列表获取媒体列表
    fun getMediasByIndices(indices: List<Int>): List<MediaFileBean> {
        // Positions outside the snapshot are dropped, while order and duplicates are kept: with 3
        // entries, [0, 5, 2, 0] gives entries 0, 2 and 0.
        if (indices.isEmpty()) return emptyList()
        // 过滤掉无效索引
        return indices.filter { it >= 0 && it < allMediasList.size }
            .map { allMediasList[it] }
    }

}
