/*
 * Builds one gallery list from the device MediaStore: images first, then videos, each queried
 * newest-first by DATE_TAKEN into MediaFileBean items. Each video gets a JPEG frame written to the
 * cache directory by generateVideoThumbnail, which falls back to the video's own path. If the
 * first video query gives no rows, tryAlternativeVideoQuery appends results from a narrower query
 * to the same list. The merged list is sorted by date, newest first, and mapped to LocalFileBean
 * entries. Exceptions are logged rather than thrown, so the caller gets whatever was collected
 * before a failure.
 */
package com.synelor.ducduc.utils

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore

import com.synelor.ducduc.feature.mediastore.MediaFileBean

import java.io.File
import java.io.FileOutputStream

fun getGalleryPhotos(context: Context): ArrayList<LocalFileBean> {
    val galleryListTmp: ArrayList<MediaFileBean> = ArrayList()
    try {
        // 获取图片
        val projection = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media._ID
        )
        // A null cursor or zero rows only logs, and no images are added.
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC"
        )
        // The finally closes the cursor even if a column read throws; the outer catch then logs
        // it, and the video queries never run.
        try {
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val path =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                val id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                val date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN))

                // Content URI is the collection URI with the row id appended as the last segment.
                val contentUri = Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    (id.toString())
                )


                val image = MediaFileBean(id, path, contentUri, date, "image")
                galleryListTmp.add(image)
            }
            cursor.close()
        } else {
            XMaxLog.d("tgw5", "Image cursor is null or empty")
        }
        } finally {
            cursor?.close()
        }

        // 获取视频
        val videoProjection = arrayOf(
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DURATION
        )
        val videoCursor = context.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            videoProjection, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC"
        )

        // Logs 0 when the query returned a null cursor.
        XMaxLog.d("tgw5", "Video cursor count: ${videoCursor?.count ?: 0}")

        try {
        if (videoCursor != null && videoCursor.count > 0) {
            while (videoCursor.moveToNext()) {
                val path =
                    videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA))

                // 检查路径是否有效
                if (path.isNullOrEmpty()) {
                    XMaxLog.d("tgw5", "Video path is null or empty, skipping")
                    continue
                }

                val id =
                    videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media._ID))
                val date =
                    videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_TAKEN))

                // Every call writes a fresh JPEG into the cache, so each readable video yields a
                // new file per gallery load.
                val imagePath: String? = generateVideoThumbnail(context, path)
                XMaxLog.d("tgw5", "Video imagePath: $imagePath")

                val contentUri = Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    (id.toString())
                )
                // The thumbnail path, or the video path, sits where image beans hold their file
                // path.
                val video = MediaFileBean(
                    id,
                    imagePath ?: path, contentUri, date, "video"
                )
                galleryListTmp.add(video)
            }
            videoCursor.close()
        } else {

            XMaxLog.d("tgw5", "Video cursor is null or empty")
            // Runs only when the first video cursor is null or empty; it appends into the same
            // list, so its videos are merged and sorted with the images.
            tryAlternativeVideoQuery(context, galleryListTmp)
        }
        } finally {
            videoCursor?.close()
        }
    } catch (e: Exception) {
        XMaxLog.d("tgw5", "Exception: ${e.message}")
        e.printStackTrace()
    }

    val galleryList = ArrayList<LocalFileBean>()
    // Images and videos were appended as two separate date-ordered runs, so the merged list is
    // sorted again; a video dated 300 and an image dated 500 end up image first.
    galleryListTmp
        .sortedWith{ b1, b2 -> b2.date.compareTo(b1.date) }
        .forEach {
            // Items with a null path are dropped rather than added.
            val filePath = it.path ?: return@forEach
            val thumbPath = it.thumbPath
            val fileType = it.type

            galleryList.add(LocalFileBean(thumbPath, filePath, fileType))
        }

    XMaxLog.d("tgw5", "Total media files: ${galleryList.size}")
    return galleryList
}

// 尝试更简单的视频查询方法
private fun tryAlternativeVideoQuery(context: Context, galleryList: ArrayList<MediaFileBean>) {
    try {
        XMaxLog.d("tgw5", "Trying alternative video query")
        // Same columns as the first video query; the query below adds DATA IS NOT NULL as its
        // selection.
        val videoProjection = arrayOf(
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DURATION
        )

        // 只查询路径不为空的视频
        val videoCursor2 = context.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            videoProjection, MediaStore.Video.Media.DATA + " IS NOT NULL", null,
            MediaStore.Video.Media.DATE_TAKEN + " DESC"
        )
        XMaxLog.d("tgw5", "Alternative video cursor count: ${videoCursor2?.count ?: 0}")
        try {
        if (videoCursor2 != null && videoCursor2.count > 0) {
            while (videoCursor2.moveToNext()) {
                val path =
                    videoCursor2.getString(videoCursor2.getColumnIndex(MediaStore.Video.Media.DATA))
                XMaxLog.d("tgw5", "Alternative video: $path")

                // 检查路径是否有效
                if (path.isNullOrEmpty()) {
                    XMaxLog.d("tgw5", "Alternative video path is null or empty, skipping")
                    continue
                }

                // Rows are read and wrapped the same way as in the first video loop.
                val date =
                    videoCursor2.getLong(videoCursor2.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_TAKEN))
                val imagePath: String? = generateVideoThumbnail(context, path)
                val id =
                    videoCursor2.getLong(videoCursor2.getColumnIndex(MediaStore.Video.Media._ID))
                val contentUri = Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    (id.toString())
                )
                val video = MediaFileBean(
                    id,
                    imagePath ?: path, contentUri, date, "video"
                )
                galleryList.add(video)
            }
            videoCursor2.close()
        } else {
            // Nothing is added here, so the gallery holds images only.
            XMaxLog.d("tgw5", "Alternative video query also returned no results")
        }
        } finally {
            videoCursor2?.close()
        }
    } catch (e: Exception) {
        XMaxLog.d("tgw5", "Alternative video query exception: ${e.message}")
        e.printStackTrace()
    }
}

/**
 * Returns null only for a null path; otherwise it returns the absolute path of a new cache JPEG
 * when a frame can be read, or the video path itself on any failure.
 */
fun generateVideoThumbnail(context: Context, videoPath: String?): String? {
    if (videoPath == null) {
        XMaxLog.e("GalleryPhotos", "generateVideoThumbnail: videoPath is null")
        return null
    }
    // 检查文件是否存在
    val videoFile = File(videoPath)
    // A missing file returns early, before any retriever is created.
    if (!videoFile.exists()) {
        XMaxLog.e("GalleryPhotos", "generateVideoThumbnail: video file does not exist - $videoPath")
        // 返回视频路径本身，让调用者使用视频路径作为缩略图
        return videoPath
    }

    // Released on each exit after this point: null frame, success, and every catch.
    val retriever = MediaMetadataRetriever()
    try {
        // 设置数据源
        retriever.setDataSource(videoPath)

        // 获取视频帧作为缩略图
        val bitmap = retriever.frameAtTime
        if (bitmap == null) {
            XMaxLog.w("GalleryPhotos", "generateVideoThumbnail: frameAtTime returned null for $videoPath")
            retriever.release()
            // 返回视频路径本身，让调用者使用视频路径作为缩略图
            return videoPath
        }

        // 保存缩略图到文件
        val imagePath = File(context.cacheDir, "thumb_${System.currentTimeMillis()}.jpg")
        // use closes the stream even if compress throws; quality 80 trades size for detail.
        FileOutputStream(imagePath).use { outputStream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
        }

        // 释放资源
        retriever.release()

        return imagePath.absolutePath
    } catch (e: IllegalArgumentException) {
        XMaxLog.e("GalleryPhotos", "generateVideoThumbnail: IllegalArgumentException - ${e.message} for $videoPath")
        e.printStackTrace()
        retriever.release()
    } catch (e: RuntimeException) {
        XMaxLog.e("GalleryPhotos", "generateVideoThumbnail: RuntimeException - ${e.message} for $videoPath")
        e.printStackTrace()
        retriever.release()
    } catch (e: Exception) {
        XMaxLog.e("GalleryPhotos", "generateVideoThumbnail: Exception - ${e.message} for $videoPath")
        e.printStackTrace()
        retriever.release()
    }

    // 返回视频路径本身，让调用者使用视频路径作为缩略图
    return videoPath
}
