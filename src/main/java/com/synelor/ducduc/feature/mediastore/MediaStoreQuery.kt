/*
 * Keeps an in-memory index of the device's images and videos, read from MediaStore, and serves
 * media and album lists from MediaStoreCache. startListening checks the read permissions,
 * registers a MediaContentObserver on the external files collection and starts a first load on the
 * IO dispatcher. Later change notifications reach the observer, which debounces them and forces a
 * reload. Each load runs under queryMutex: doQueryAllMedias turns one cursor into a list plus
 * index maps, then doQueryAlbumFolders builds per-bucket albums from separate image and video
 * queries. knownIds, isFirstLoaded and onChangeJob are state shared by all callers of this
 * singleton.
 */
package com.synelor.ducduc.feature.mediastore

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.ContextCompat
import com.synelor.ducduc.MediaType
import com.synelor.ducduc.utils.XMaxLog
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object MediaStoreQuery {

    private val mediaStoreCache = MediaStoreCache()
    /**
     * Holds the ids accepted during the current media pass. It is cleared at the start of each
     * pass, so a forced reload reads every row again, and add returning false drops a repeated id
     * within one cursor.
     */
    private val knownIds = mutableSetOf<Long>()
    /**
     * Set only after a media pass has stored its results. Until then each load first triggers a
     * media scan; after it, unforced calls of queryAllMediasIfNeed return early.
     */
    private var isFirstLoaded = false
    /**
     * Serializes whole loads, so the media and album caches are rebuilt by one coroutine at a
     * time.
     */
    private val queryMutex = Mutex()
    /**
     * The pending debounced reload, replaced on every change notification.
     */
    private var onChangeJob: Job? = null

    /**
     * Reads only the cache and never queries MediaStore, so the result reflects the last load
     * stored by updateMediasCaches.
     */
    fun getMediasList(mediaType: MediaType, album: AlbumBean): List<MediaFileBean> {
        return mediaStoreCache.getMediasList(mediaType, album).also {
            Log.e("getMediasList", "mediaList count: ${it.size}")
            Log.e("getMediasList", "mediaList: ${it}")
        }
    }

    fun getAlbumsList(mediaType: MediaType): List<AlbumBean> {
        return mediaStoreCache.getAlbumsList(mediaType)
    }

    /**
     * The observer is registered before the initial load, so changes made during that load still
     * schedule a forced reload. Any exception is printed and swallowed, and the caller gets no
     * callback for it. The coroutine runs in a new scope that is not tied to any lifecycle.
     */
    fun startListening(context: Context, observer: MediaContentObserver, onPermissionDenied: () -> Unit = {}) {
        try {
            if (hasPermissions(context)) {
                registerObservers(context, observer)
                CoroutineScope(Dispatchers.IO).launch {
                    queryAllMediasIfNeed(context)
                    XMaxLog.d("MediaStoreQuery", "queryAllMediasIfNeed hasPermissions")
                }
            } else {
                onPermissionDenied()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only unregisters the observer. onChangeJob is not cancelled, so a reload that is already
     * scheduled can still run.
     */
    fun stopListening(context: Context, observer: MediaContentObserver) {
        try {
            context.contentResolver.unregisterContentObserver(observer)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On API 33 and above, READ_MEDIA_IMAGES and READ_MEDIA_VIDEO must both be granted, so
     * granting only one counts as no permission. Below that, READ_EXTERNAL_STORAGE alone decides.
     */
    fun hasPermissions(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_MEDIA_IMAGES
            ) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.READ_MEDIA_VIDEO
                    ) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun registerObservers(context: Context, observer: MediaContentObserver) {
        // notifyForDescendants is true, so changes to individual item URIs under the collection
        // also reach the observer.
        context.contentResolver.registerContentObserver(
            MediaStore.Files.getContentUri("external"),
            true,
            observer
        )
    }

    fun isNotEmpty(): Boolean = mediaStoreCache.isNotEmpty()

    suspend fun queryAllMediasIfNeed(context: Context, isForce: Boolean = false) {
        XMaxLog.d("MediaStoreQuery", "queryAllMediasIfNeed")
        if (!hasPermissions(context)) {
            XMaxLog.d("MediaStoreQuery", "passed  doQueryAllMedias, because of has not permissions")
            return
        }
        // This check happens before the lock is taken, so two concurrent first calls can both pass
        // and then run two loads one after the other.
        if (isFirstLoaded && !isForce) {
            XMaxLog.d("MediaStoreQuery", "passed  doQueryAllMedias, because of isFirstLoaded ")
            return
        }
        // Media are loaded before albums, and both steps hold the same lock.
        queryMutex.withLock {
            doQueryAllMedias(context)
            doQueryAlbumFolders(context)
        }
    }

    private fun doQueryAllMedias(context: Context) {
        XMaxLog.d("MediaStoreQuery", "doQueryAllMedias")
        // MediaScannerConnection.scanFile is asynchronous, so files it indexes show up in a later
        // load, reached through the observer's change notifications.
        if (!isFirstLoaded) {
            triggerMediaScan(context)
        }

        // The index maps store positions into mediaList. currentIndex is read before addLast, so
        // the third accepted row is stored at index 2 in every map it belongs to.
        val mediaList = ArrayDeque<MediaFileBean>()
        val typeMapIndexes = mutableMapOf<String, MutableList<Int>>()
        val albumMapIndexes = mutableMapOf<String, MutableList<Int>>()
        val typeAlbumMapIndexes = mutableMapOf<Pair<String, String>, MutableList<Int>>()

        knownIds.clear()

        val uri = MediaStore.Files.getContentUri("external")
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.BUCKET_ID
        )

        // On API 30 and above this yields media_type IN (1, 3) AND is_pending = 0 AND is_trashed =
        // 0. Pending items are excluded from API 29 and trashed items from API 30.
        val selection = buildString {
            append("${MediaStore.Files.FileColumns.MEDIA_TYPE} IN (")
            append(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
            append(", ")
            append(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
            append(")")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                append(" AND ${MediaStore.Files.FileColumns.IS_PENDING} = 0")
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                append(" AND ${MediaStore.Files.FileColumns.IS_TRASHED} = 0")
            }
        }
        // Newest first, with _ID descending as the tie-break, so mediaList and every index list
        // share this order.
        val sortOrder = "${MediaStore.Files.FileColumns.DATE_ADDED} DESC, ${MediaStore.Files.FileColumns._ID} DESC"

        context.contentResolver.query(
            uri,
            projection,
            selection,
            null,
            sortOrder
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID))
                // Skip rows whose id was already seen in this pass
                if (knownIds.add(id)) {
                    val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))
                    val dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED))
                    val type = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE))
                    val mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE))
                    // Read as a string so it matches the album keys that doQueryAlbumFolders
                    // stores as AlbumBean.albumId.
                    val albumId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_ID))

                    // The selection admits only image and video rows, so the generic files URI in
                    // the else branch is only a fallback.
                    val contentUri = when (type) {
                        MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE ->
                            ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                        MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ->
                            ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
                        else ->
                            ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id)
                    }
                    // When DATA is null or empty, the content URI string is used as the path.
                    val filePath = path.takeIf { !it.isNullOrEmpty() } ?: contentUri.toString()

                    // The video check comes first. Only image rows whose MIME type is exactly
                    // image/gif become "gif", and those are indexed under "gif" rather than
                    // "image".
                    val typeNameString = when {
                        type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO -> "video"
                        mimeType == "image/gif" -> "gif"
                        else -> "image"
                    }
                    val date = timestampToDate(dateAdded)

                    val currentIndex = mediaList.size

                    val media = MediaFileBean(
                        id,
                        filePath,
                        contentUri,
                        dateAdded,
                        typeNameString,
                        date
                    )

                    mediaList.addLast(media)

                    typeMapIndexes.getOrPut(typeNameString) { mutableListOf() }.add(currentIndex)
                    albumMapIndexes.getOrPut(albumId) { mutableListOf() }.add(currentIndex)
                    // Keyed by bucket id, like albumMapIndexes, as MediaStoreCache.getMediasList
                    // looks it up.
                    typeAlbumMapIndexes.getOrPut(Pair(typeNameString, albumId)) { mutableListOf() }.add(currentIndex)
                }
            }
        }

        // An empty result replaces the previous cache as well, matching the album cache.
        mediaStoreCache.updateMediasCaches(mediaList, typeMapIndexes, albumMapIndexes, typeAlbumMapIndexes)

        // If the query throws, this line is not reached, and the next load scans again.
        isFirstLoaded = true
    }

    /**
     * The public-directory paths may repeat the fixed paths, and distinct removes those repeats.
     * Null MIME types leave type detection to the scanner, and the null callback means completion
     * is never reported. Failures are only logged, so a load is never stopped by a scan error.
     */
    fun triggerMediaScan(context: Context) {
        try {
            val paths = arrayOf(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)?.absolutePath,
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)?.absolutePath,
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)?.absolutePath,
                "/storage/emulated/0/DCIM/Camera",
                "/storage/emulated/0/Pictures/Screenshots",
                "/storage/emulated/0/Download",
            ).distinct().toTypedArray()

            MediaScannerConnection.scanFile(
                context,
                paths,
                null,
                null
            )
            XMaxLog.d("MediaStoreQuery", "Triggered media scan for ${paths.joinToString()}")
        } catch (e: Exception) {
            XMaxLog.e("MediaStoreQuery", "Error triggering media scan: ${e.message}")
        }
    }

    /**
     * DATE_ADDED is in seconds, so it is scaled to milliseconds for Date. The text uses the
     * device's default time zone, and a new formatter is built on every call.
     */
    private fun timestampToDate(timestamp: Long): String {
        val date = Date(timestamp * 1000)
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return sdf.format(date)
    }

    /**
     * Images are queried first, then videos, into the same map keyed by bucket id. A bucket with 3
     * images and 2 videos therefore ends up as a single album with a count of 5.
     */
    fun doQueryAlbumFolders(context: Context) {
        val projection = arrayOf(
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED
        )
        val albumMap = mutableMapOf<String, AlbumBean>()

        queryMedia(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, albumMap, MediaType.IMAGE.typeName)
        queryMedia(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, albumMap, MediaType.VIDEO.typeName)

        // Sorted by lastAdded in milliseconds, newest first. An empty result still replaces the
        // album cache.
        val albumList = albumMap.values.sortedByDescending { it.lastAdded }
        mediaStoreCache.updateAlbumCache(albumList)
    }

    private fun queryMedia(
        context: Context,
        uri: Uri,
        projection: Array<String>,
        albumMap: MutableMap<String, AlbumBean>,
        typeName: String
    ) {
        // No selection is passed here, so the counts include every row the resolver returns for
        // the collection, with no filter on pending or trashed items.
        context.contentResolver.query(uri, projection, null, null, "${MediaStore.MediaColumns.DATE_ADDED} DESC")?.use { cursor ->
            val bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_ID)
            val bucketNameIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)
            val dateIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)
            val idIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)

            while (cursor.moveToNext()) {
                val bucketId = cursor.getString(bucketIdIndex)
                // A null bucket name is replaced with a fixed fallback label.
                val bucketName = cursor.getString(bucketNameIndex) ?: "未知相册"
                // Album dates are in milliseconds, while MediaFileBean keeps DATE_ADDED in
                // seconds.
                val dateAdded = cursor.getLong(dateIndex) * 1000
                val mediaId = cursor.getLong(idIndex)
                val mediaUri = ContentUris.withAppendedId(uri, mediaId)

                val existingAlbum = albumMap[bucketId]
                if (existingAlbum == null) {
                    albumMap[bucketId] = AlbumBean(
                        mediaId = mediaId,
                        albumId = bucketId,
                        albumName = bucketName,
                        count = 1,
                        firstAdded = dateAdded,
                        lastAdded = dateAdded,
                        coverUri = mediaUri,
                        typeName = typeName,
                        coverType = typeName
                    )
                } else {
                    // Within one pass, rows arrive newest first, so the cover changes only when
                    // the video pass finds something newer. For example, if the newest image is at
                    // 5000 ms and a video is at 7000 ms, the cover becomes that video and
                    // coverType becomes video. mediaId and typeName always take the last row read,
                    // which need not be the cover.
                    albumMap[bucketId] = existingAlbum.copy(
                        mediaId = mediaId,
                        count = existingAlbum.count + 1,
                        firstAdded = min(existingAlbum.firstAdded, dateAdded),
                        lastAdded = max(existingAlbum.lastAdded, dateAdded),
                        coverUri = if (dateAdded > existingAlbum.lastAdded) mediaUri else existingAlbum.coverUri,
                        typeName = typeName,
                        coverType = if (dateAdded > existingAlbum.lastAdded) typeName else existingAlbum.coverType
                    )
                }
            }
        }
    }

    /**
     * The observer keeps its context for as long as it lives. The handler decides which thread
     * onChange runs on.
     */
    class MediaContentObserver(
        private val context: Context,
        handler: Handler
    ) : ContentObserver(handler) {

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            XMaxLog.d("MediaStoreQuery", "媒体库发生变化: ${uri?.toString()}")
            // Cancelling the pending job means five notifications within 300 ms produce a single
            // reload, 300 ms after the last one. Once doQueryAllMedias has started, it is plain
            // blocking code and runs to the end.
            onChangeJob?.cancel()
            // Debounce bursts of change notifications before re-querying
            onChangeJob = CoroutineScope(Dispatchers.IO).launch {
                delay(300)
                // Forced, so the reload is not skipped because of isFirstLoaded.
                queryAllMediasIfNeed(context, isForce = true)
            }
        }
    }
}
