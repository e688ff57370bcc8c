/*
 * Holds the drawing board's state as Compose snapshot state and turns its operation history into
 * bitmaps. Edits enter through save, saveWithoutCb or addOtherOperation. Each of these appends to
 * records and empties undoRecords. undo and redo move entries between the two lists, recompute the
 * background color from what remains, and report the newest record that carries artwork.
 * captureBitmaps replays records into four reused cached bitmaps, and generateAllBase64Images and
 * captureImage build on it on the Default dispatcher. handleCanvasSizeChange must run when the
 * canvas size changes, because it drops the cached bitmaps and, unless reusing is set, wipes the
 * history.
 */
package com.synelor.ducduc.ui.components.board

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.ViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * The constructor takes no dependencies, so callbacks are wired afterwards through the setters
 * below. Each setter replaces any earlier callback rather than adding to it.
 */
class PaintBoardViewModel @Inject constructor() : ViewModel() {
    fun setSavedCallback(callback: (Int, Int) -> Unit) {
        savedCb = callback
    }

    fun setRedoCallback(callback: (OperationRecord?) -> Unit) {
        redoCb = callback
    }

    fun setUndoCallback(callback: (OperationRecord?) -> Unit) {
        undoCb = callback
    }

    fun setCleanedCallback(callback: () -> Unit) {
        cleanedCb = callback
    }
    
    // 画板状态
    var reusing by mutableStateOf(false)
    
    // 操作记录
    var backgroundColor by mutableStateOf(Color.Transparent)
    /**
     * records acts as the undo stack, with the newest operation last. undoRecords is the redo
     * stack, whose last element is the next one redo restores.
     */
    var records = mutableStateListOf<OperationRecord>()
    val undoRecords = mutableStateListOf<OperationRecord>()
    
    // 阶段
    var motionEvent by mutableStateOf(MotionEvent.Idle)

    // 笔画
    var curPos by mutableStateOf(Offset.Unspecified)
    var prevPos by mutableStateOf(Offset.Unspecified)
    
    // 变换
    var scale by mutableStateOf(1f)
    /**
     * scale, offsetX and offsetY form the view transform, which addBackgroundImage inverts to map
     * screen coordinates into canvas coordinates.
     */
    var offsetX by mutableStateOf(0f)
    var offsetY by mutableStateOf(0f)

    // 模式
    var drawMode by mutableStateOf(DrawMode.Draw)
        /**
         * Outside code can only change this through changeDrawMode, which also resets motionEvent.
         */
        private set

    // 样式
    var curPath by mutableStateOf(Path())
    /**
     * The change* methods mutate this object's fields in place rather than assigning a new
     * PathProperties.
     */
    var curPathProperty by mutableStateOf(PathProperties())

    // 画板尺寸
    var canvasWidth by mutableStateOf(0)
    /**
     * These start at 0 and are set by handleCanvasSizeChange. Until then the capture methods,
     * which default to these sizes, get no bitmaps.
     */
    var canvasHeight by mutableStateOf(0)

    // 记录对应的生成图片 Base64
    private var latestImageBase64 by mutableStateOf<String?>(null)
    /**
     * captureImage fills latestImageBase64 and the three fields below it from indices 0 to 3 of
     * each capture.
     */
    private var latestBgImageBase64 by mutableStateOf<String?>(null)
    private var latestGraffitiBase64 by mutableStateOf<String?>(null)
    private var latestStrokeImageBase64 by mutableStateOf<String?>(null)
    private var latestMaskImageBase64 by mutableStateOf<String?>(null)

    // 笔画数
    var strokeNum by mutableIntStateOf(0)

    // 画布全局位置
    var canvasGlobalPosition by mutableStateOf(Offset.Zero)

    // 不可变背景图片记录
    var immutableBackgroundImageRecord by mutableStateOf<OperationRecord.ImmutableBackgroundImageOperation?>(null)
        /**
         * Only addImmutableBackgroundImage sets this. It lives outside records, so undo, redo and
         * clean leave it in place.
         */
        private set

    // 获取最新操作记录
    val lastestRecord: OperationRecord?
        get() = records.lastOrNull()

    // 获取所有有效的操作记录（排除OtherGenerateOperation）
    val validOperationRecords: List<OperationRecord>
        get() = records.filter { it !is OperationRecord.OtherGenerateOperation }

    // 获取所有路径操作记录
    val pathOperationRecords: List<OperationRecord.PathOperation>
        get() = records.filterIsInstance<OperationRecord.PathOperation>()

    // 获取所有背景图片记录
    val backgroundImageOperationRecords: List<OperationRecord.BackgroundImageOperation>
        get() = records.filterIsInstance<OperationRecord.BackgroundImageOperation>()

    // 获取当前笔刷类型
    val brushType: BrushType
        get() = curPathProperty.brushType

    // 是否可以重做
    val isRedoable: Boolean
        get() = undoRecords.isNotEmpty()

    /**
     * This is true for any record, including OtherGenerateOperation entries that
     * validOperationRecords hides.
     */
    val isUndoable: Boolean
        get() = records.isNotEmpty()

    // 更新最新的操作记录
    fun updateLatestRecord(image: String, seed: Int) {
        // Does nothing when records is empty. Otherwise it mutates the newest record in place, and
        // that artwork is what the undo and redo callbacks later search for.
        lastestRecord?.let {
            it.seed = seed
            it.artwork = image
        }
    }

    /**
     * All four callbacks are null until set, and each is invoked with ?., so a missing callback is
     * silently skipped.
     */
    private var savedCb: ((Int, Int) -> Unit)? = null
    var redoCb: ((OperationRecord?) -> Unit)? = null
    var undoCb: ((OperationRecord?) -> Unit)? = null
    var cleanedCb: (() -> Unit)? = null

    // 更改背景颜色
    fun changeBackgroundColor(color: Color) {
        backgroundColor = color
        // 保存背景颜色到操作记录中
        val operation = OperationRecord.BackgroundColorOperation(color)
        // backgroundColor is applied immediately, and going through save makes the change
        // undoable. After an undo, checkBgColor recomputes the color from the remaining records.
        save(operation)
    }

    fun addOtherOperation(): OperationRecord {
        // The entry starts with a null argument and is returned so the caller keeps a handle on
        // the exact record it appended. No savedCb fires for it.
        val op: OperationRecord = OperationRecord.OtherGenerateOperation(null)
        records.add(op)
        // Any new entry invalidates the redo history.
        undoRecords.clear()
        return op
    }

    /**
     * Behaves like save except that strokeNum is left unchanged and savedCb is not invoked.
     */
    private fun saveWithoutCb(record: OperationRecord) {
        records.add(record)
        undoRecords.clear()
    }

    fun addImmutableBackgroundImage(image: Bitmap) {
        // Replaces any previous immutable background instead of stacking on it.
        immutableBackgroundImageRecord = OperationRecord.ImmutableBackgroundImageOperation(
            ImportedImage(image, Offset.Zero, 1f, 0f, true)
        )
    }

    fun addBackgroundImage(image: Bitmap) {
        // Passes the extra true flag that the transformed overload omits, and skips savedCb
        // through saveWithoutCb.
        saveWithoutCb(OperationRecord.BackgroundImageOperation(
            ImportedImage(image, Offset.Zero, 1f, 0f, true)
        ))
    }

    fun addBackgroundImage(image: Bitmap, transform: TransformRecord) {
        // Converts the screen translation into canvas space. For example, translate.x 300 with
        // offsetX 100 and scale 2 gives (300 - 100) / 2 = 100.
        val offset = Offset(
            (transform.translate.x - offsetX)/scale,
            (transform.translate.y - offsetY)/scale
        )
        // The image scale is stored relative to the view zoom. For example, a transform scale of 3
        // at a view scale of 2 is stored as 1.5.
        val newScale = transform.scale / scale
        save(OperationRecord.BackgroundImageOperation(ImportedImage(image, offset, newScale, transform.rotate)))
    }

    // 更改画笔颜色
    fun changeStrokeColor(color: Color) {
        curPathProperty.color = color
    }
    
    // 更改画笔宽度 (Int 类型版本)
    fun changeStrokeWidth(width: Int) {
        // The Int overload only widens the value to Float and writes the same field as the Float
        // overload.
        curPathProperty.strokeWidth = width.toFloat()
    }
    
    // 更改画笔宽度 (Float 类型版本)
    fun changeStrokeWidth(width: Float) {
        curPathProperty.strokeWidth = width
    }
    
    // 更改绘图模式
    fun changeDrawMode(mode: DrawMode) {
        // Resetting motionEvent to Idle drops any gesture in progress, so it does not continue
        // under the new mode.
        this.motionEvent = MotionEvent.Idle
        drawMode = mode
    }
    
    // 更改笔刷类型
    fun changeBrushType(type: BrushType) {
        curPathProperty.brushType = type
        
        // 根据画笔类型更新路径属性
        when (type) {
            BrushType.Normal -> {
                // Normal forces the color fully opaque and sets both cap and join to Round.
                curPathProperty.color = curPathProperty.color.copy(alpha = 1f)
                curPathProperty.strokeCap = StrokeCap.Round
                curPathProperty.strokeJoin = StrokeJoin.Round
            }
            BrushType.Erase -> {
                // 橡皮擦模式下使用透明颜色
                curPathProperty.strokeCap = StrokeCap.Round
                // Erase replaces the color with Transparent and leaves strokeJoin as it was.
                // Erasing itself happens through the CLEAR transfer mode in captureBitmaps, not
                // through this color.
                curPathProperty.color = Color.Transparent
            }
            BrushType.Marker -> {
                // 马克笔效果 - 半透明
                val alpha = 0.6f
                // The alpha is set outright, not multiplied. A color that already has alpha 0.8
                // still becomes 0.6.
                curPathProperty.color = curPathProperty.color.copy(alpha = alpha)
                curPathProperty.strokeCap = StrokeCap.Round
                curPathProperty.strokeJoin = StrokeJoin.Round
            }
            BrushType.Neon -> {
                // 霓虹效果 - 略微透明并添加辉光
                val alpha = 0.8f
                curPathProperty.color = curPathProperty.color.copy(alpha = alpha)
                curPathProperty.strokeCap = StrokeCap.Round
                // 辉光效果将在渲染时处理
            }
            BrushType.Spray -> {
                // 喷枪效果 - 较高的透明度
                val alpha = 0.7f
                curPathProperty.color = curPathProperty.color.copy(alpha = alpha)
                curPathProperty.strokeCap = StrokeCap.Round
                // 喷枪效果将在渲染时处理
            }
        }
    }
    
    // 保存操作记录
    fun save(record: OperationRecord) {
        // strokeNum only counts up. Undo never decreases it, and clean never resets it.
        if (record is OperationRecord.PathOperation) {
            strokeNum += 1
        }
        records.add(record)
        // A new operation discards every entry waiting to be redone.
        undoRecords.clear()
        // savedCb receives the canvas size that is current at the time of the save.
        savedCb?.invoke(canvasWidth, canvasHeight)
    }
    
    // 重做
    fun redo() {
        if (isRedoable) {
            // The entry undone most recently is restored first.
            val record = undoRecords.last()
            undoRecords.removeAt(undoRecords.lastIndex)
            records.add(record)
            // A redone BackgroundColorOperation changes the visible color only through this
            // recomputation.
            checkBgColor()
            // The callback gets the newest record with artwork after the move, or null if none has
            // any.
            redoCb?.invoke(records.findLast { it.artwork != null })
        }
    }
    
    // 检查背景颜色
    private fun checkBgColor() {
        // 查找最新的背景颜色操作记录
        val lastBgColorOperation = records.findLast { it is OperationRecord.BackgroundColorOperation }

        // With records [red, path, blue], undoing blue leaves red as the last color operation, so
        // backgroundColor becomes red. With no color operation left it falls back to Transparent.
        if (lastBgColorOperation == null) {
            backgroundColor = Color.Transparent
        } else if (lastBgColorOperation is OperationRecord.BackgroundColorOperation) {
            backgroundColor = lastBgColorOperation.color
        }
    }
    
    // 撤销
    fun undo() {
        if (isUndoable) {
            // The popped record goes onto undoRecords, so redo can restore it in reverse order.
            val record = records.last()
            records.removeAt(records.lastIndex)
            undoRecords.add(record)
            checkBgColor()
            undoCb?.invoke(records.findLast { it.artwork != null })
        }
    }
    
    // 清除所有操作
    fun clean() {
        // Clears both stacks and the color. strokeNum, the immutable background and the bitmap
        // caches are left untouched.
        records.clear()
        undoRecords.clear()
        backgroundColor = Color.Transparent
        cleanedCb?.invoke()
    }

    /**
     * 分别获取不同图层的 Bitmap 对象
     * - 背景 Bitmap（包含所有 BackgroundImageOperation 和背景色）
     * - 笔画 Bitmap
     * - 完整画布 Bitmap
     * - Graffiti Bitmap
     * - 由完整画布拆分出的 sketch 与 lineart
     */
    suspend fun captureBitmaps(
        width: Int = canvasWidth,
        height: Int = canvasHeight
    ): CanvasBitmaps? {
        // 检查画布尺寸是否有效
        if (width <= 0 || height <= 0) {
            // Non-positive sizes cannot back a Bitmap, so the capture yields null instead.
            return null
        }

        // 检查是否可以重用缓存的Bitmap
        if (cachedWidth != width || cachedHeight != height ||
            cachedBackgroundBitmap == null || cachedStrokesBitmap == null ||
            cachedFullBitmap == null || cachedGraffityBitmap == null) {
            
            // 尺寸改变或缓存不存在，创建新的Bitmap
            cachedBackgroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // A size mismatch or any missing cache entry rebuilds all four bitmaps together. The
            // replaced ones are simply dropped here, while clearBitmapCaches is the path that
            // recycles them.
            cachedStrokesBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            cachedFullBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            cachedGraffityBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            cachedWidth = width
            cachedHeight = height
        }
        
        // 获取缓存的Bitmap
        val backgroundOnlyBitmap = cachedBackgroundBitmap!!
        // The !! operators hold because the block above fills every cache entry whenever any one
        // is null.
        val strokesBitmap = cachedStrokesBitmap!!
        val fullCanvasBitmap = cachedFullBitmap!!
        val graffityBitmap = cachedGraffityBitmap!!
        
        // 清除缓存内容（重用Bitmap但重置内容）
        backgroundOnlyBitmap.eraseColor(Color.Transparent.toArgb())
        // Reused bitmaps still hold the previous capture, so each is wiped to transparent before
        // drawing.
        strokesBitmap.eraseColor(Color.Transparent.toArgb())
        fullCanvasBitmap.eraseColor(Color.Transparent.toArgb())
        graffityBitmap.eraseColor(Color.Transparent.toArgb())
        
        // maskCanvas draws into graffityBitmap, which collects the color, background images and
        // strokes.
        val bgCanvas = Canvas(backgroundOnlyBitmap)
        val maskCanvas = Canvas(graffityBitmap)
        val strokeCanvas = Canvas(strokesBitmap)
        val fullCanvas = Canvas(fullCanvasBitmap)

        // 拷贝当前 records
        val allRecords = records.toList()

        // 绘制背景颜色
        val paint = Paint().apply {
            isAntiAlias = true
            isDither = true
            // With no BackgroundColorOperation, the paint stays fully transparent and the fills
            // below leave the layers transparent. Otherwise the newest color wins, which matches
            // checkBgColor.
            color = Color.Transparent.toArgb()
        }

        // 查找最新的背景颜色操作
        val lastBgColorOp = allRecords.findLast { it is OperationRecord.BackgroundColorOperation }
                as? OperationRecord.BackgroundColorOperation

        if (lastBgColorOp != null) {
            paint.style = Paint.Style.FILL
            paint.color = lastBgColorOp.color.toArgb()
        }

        // The color fills the background, full and graffiti layers, but not the strokes layer.
        bgCanvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        fullCanvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        maskCanvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

        // 获取所有的背景图片操作
        val bgImageOps = allRecords.filterIsInstance<OperationRecord.BackgroundImageOperation>()
        
        // 找出硬重绘点
        val hardRedrawIndex = allRecords.indexOfLast { it is OperationRecord.BackgroundImageOperation && it.image.hard }
        
        // 获取硬重绘点之后的所有路径操作
        val recordsAfterHardRedraw = if (hardRedrawIndex != -1) {
            // Only paths after the newest hard background image are drawn. For example, records
            // [path A, hard image, path B] yield just [path B]. Background images themselves are
            // drawn regardless of this index.
            allRecords.subList(hardRedrawIndex + 1, allRecords.size)
                .filterIsInstance<OperationRecord.PathOperation>()
        } else {
            // 如果没有硬重绘点，则包含所有路径操作
            allRecords.filterIsInstance<OperationRecord.PathOperation>()
        }
        
        // 绘制不可变背景图片
        immutableBackgroundImageRecord?.let { record ->
            val importedImage = record.image
            // The immutable background goes only onto the full canvas, beneath everything else,
            // and never reaches the background or graffiti layers.
            drawImportedImageOnCanvas(fullCanvas, importedImage, width.toFloat(), height.toFloat())
        }
        
        // 获取所有背景图片操作及其索引
        val bgImageOpsWithIndex = allRecords.withIndex()
            .filter { it.value is OperationRecord.BackgroundImageOperation }
            .map { it.value as OperationRecord.BackgroundImageOperation to it.index }
        
        // 获取所有橡皮擦路径
        val eraseTypeRecordAndIndex = allRecords
            .filterIsInstance<OperationRecord.PathOperation>()
            .filter { it.properties.brushType == BrushType.Erase }

        // 将ErasePath与其之前的BackgroundImageOperation关联
        val bgImageWithErasePaths = bgImageOpsWithIndex.map { (bgImage, bgIndex) ->
            // 找出索引大于当前背景图的所有橡皮擦路径
            val erasePathsAfterBg = eraseTypeRecordAndIndex.filter { erasePath ->
                allRecords.indexOf(erasePath) > bgIndex
            }

            // 返回背景图及其应用的ErasePath
            bgImage to erasePathsAfterBg
        }.toMap()

        // 按照bgImageOps的顺序绘制，并分别应用对应的ErasePaths
        bgImageOps.forEach { bgImageOp ->
            val bgImage = bgImageOp.image
            // Each image is erased only by eraser paths recorded after it. For example, with
            // records [eraser E1, image I, eraser E2], only E2 cuts into I. A missing map entry
            // means no erasing.
            val erasePathsForThisBg = bgImageWithErasePaths[bgImageOp] ?: listOf()

            // 创建临时 Bitmap
            val tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // A separate bitmap per image lets CLEAR cut holes in that image alone, instead of in
            // the color or images already composited below.
            val tempCanvas = Canvas(tempBitmap)
            
            // 1. 绘制背景图片
            drawImportedImageOnCanvas(tempCanvas, bgImage, width.toFloat(), height.toFloat())
            
            // 2. 应用关联的ErasePath
            erasePathsForThisBg.forEach { erasePathOp ->
                val androidPath = erasePathOp.path.asAndroidPath()
                val erasePaint = Paint().apply {
                    strokeWidth = erasePathOp.properties.strokeWidth
                    strokeCap = when (erasePathOp.properties.strokeCap) {
                        StrokeCap.Butt -> Paint.Cap.BUTT
                        StrokeCap.Round -> Paint.Cap.ROUND
                        StrokeCap.Square -> Paint.Cap.SQUARE
                        else -> Paint.Cap.ROUND
                    }
                    strokeJoin = when (erasePathOp.properties.strokeJoin) {
                        StrokeJoin.Miter -> Paint.Join.MITER
                        StrokeJoin.Round -> Paint.Join.ROUND
                        StrokeJoin.Bevel -> Paint.Join.BEVEL
                        else -> Paint.Join.ROUND
                    }
                    style = Paint.Style.STROKE
                    isAntiAlias = true
                    // 使用清除模式
                    xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                }
                // This paint sets no color. CLEAR makes every covered pixel transparent within the
                // stroke's width, cap and join.
                tempCanvas.drawPath(androidPath, erasePaint)
            }
            
            // 3. 将处理后的背景图应用到各个画布
            maskCanvas.drawBitmap(tempBitmap, 0f, 0f, null)
            bgCanvas.drawBitmap(tempBitmap, 0f, 0f, null)
            fullCanvas.drawBitmap(tempBitmap, 0f, 0f, null)
            // The temporary bitmap is recycled as soon as it has been composited, so only one per
            // image exists at a time.
            tempBitmap.recycle()
        }
        
        // 创建笔画临时 Bitmap
        val strokesTemp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Strokes render into their own layer so that an eraser's CLEAR removes earlier strokes
        // without touching background pixels already on the other canvases.
        val strokeTempCanvas = Canvas(strokesTemp)
        
        // 绘制所有路径记录
        recordsAfterHardRedraw.forEach { record ->
            val path = record.path
            val pathProps = record.properties
            val androidPath = path.asAndroidPath()
            val erasePaint = Paint().apply {
                color = pathProps.color.toArgb()
                strokeWidth = pathProps.strokeWidth
                strokeCap = when (pathProps.strokeCap) {
                    StrokeCap.Butt -> Paint.Cap.BUTT
                    StrokeCap.Round -> Paint.Cap.ROUND
                    StrokeCap.Square -> Paint.Cap.SQUARE
                    else -> Paint.Cap.ROUND
                }
                strokeJoin = when (pathProps.strokeJoin) {
                    StrokeJoin.Miter -> Paint.Join.MITER
                    StrokeJoin.Round -> Paint.Join.ROUND
                    StrokeJoin.Bevel -> Paint.Join.BEVEL
                    else -> Paint.Join.ROUND
                }
                style = Paint.Style.STROKE
                isAntiAlias = true

                when (pathProps.brushType) {
                    // The blur radius scales with the stroke width. At width 20, Neon blurs with
                    // radius 10 in NORMAL mode and Spray blurs with radius 16 in SOLID mode.
                    BrushType.Neon -> maskFilter = BlurMaskFilter(pathProps.strokeWidth * 0.5f, BlurMaskFilter.Blur.NORMAL)
                    BrushType.Spray -> maskFilter = BlurMaskFilter(pathProps.strokeWidth * 0.8f, BlurMaskFilter.Blur.SOLID)
                    BrushType.Marker -> {}
                    BrushType.Erase -> xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                    else -> {}
                }
            }
            // Paths draw in record order, so later strokes cover earlier ones and an eraser only
            // removes strokes drawn before it.
            strokeTempCanvas.drawPath(androidPath, erasePaint)
        }
        
        // 复制笔画临时层到各个功能层
        strokeCanvas.drawBitmap(strokesTemp, 0f, 0f, null)
        // The stroke layer is composited over the graffiti and full layers. The background layer
        // never receives strokes.
        maskCanvas.drawBitmap(strokesTemp, 0f, 0f, null)
        fullCanvas.drawBitmap(strokesTemp, 0f, 0f, null)
        strokesTemp.recycle()

        // 复制完整画布并拆分为 sketch 与 lineart
        val finalBackgroundOnly = fullCanvasBitmap.copy(Bitmap.Config.ARGB_8888, true)
        // The split works on a copy, so the cached full bitmap is not handed to splitBitmap.
        val (sketch, lineart) = splitBitmap(finalBackgroundOnly)

        // 返回包含所有版本bitmap的对象
        return try {
            // The result holds copies so the cached bitmaps can be wiped and reused by the next
            // capture without changing what callers hold.
            if (!graffityBitmap.isRecycled &&
                !backgroundOnlyBitmap.isRecycled &&
                !strokesBitmap.isRecycled &&
                !fullCanvasBitmap.isRecycled) {
                CanvasBitmaps(
                    graffiti = graffityBitmap.copy(Bitmap.Config.ARGB_8888, true),
                    background = backgroundOnlyBitmap.copy(Bitmap.Config.ARGB_8888, true),
                    strokes = strokesBitmap.copy(Bitmap.Config.ARGB_8888, true),
                    fullCanvas = fullCanvasBitmap.copy(Bitmap.Config.ARGB_8888, true),
                    graffitiAlpha = sketch.copy(Bitmap.Config.ARGB_8888, true),
                    graffitiWithoutAlpha = lineart.copy(Bitmap.Config.ARGB_8888, true)
                )
            } else {
                // Hitting a recycled cache bitmap yields null, just as a failed copy does.
                Log.e("PaintBoardViewModel", "尝试复制已回收的 Bitmap")
                null
            }
        } catch (e: Exception) {
            Log.e("PaintBoardViewModel", "复制 Bitmap 时出错: ${e.message}")
            null
        }
    }

    /**
     * 生成画布内容的 Base64 图片列表，并保存前四项
     * @param width 画布宽度（默认使用当前画布宽度）
     * @param height 画布高度（默认使用当前画布高度）
     * @return Base64 图像字符串列表
     */
    suspend fun captureImage(
        width: Int = canvasWidth,
        height: Int = canvasHeight
    ): List<String?> = withContext(Dispatchers.Default) {
        // All rendering and conversion runs on the Default dispatcher, off the main thread.
        val images = generateAllBase64Images(width, height)
        
        // 保存生成的图像Base64
        latestBgImageBase64 = images[0]      // 背景图像
        // Only indices 0 to 3 are stored, while indices 4 and 5 are only returned. A four-null
        // result sets all four fields to null.
        latestStrokeImageBase64 = images[1]  // 笔画图像
        latestImageBase64 = images[2]        // 完整图像
        latestGraffitiBase64 = images[3]     // Graffiti图像
        
        images
    }

    
    // 缓存的Bitmap，用于优化捕获性能
    private var cachedGraffityBitmap: Bitmap? = null
    private var cachedBackgroundBitmap: Bitmap? = null
    private var cachedStrokesBitmap: Bitmap? = null
    private var cachedFullBitmap: Bitmap? = null
    /**
     * Zero sizes never match a valid request, so after clearing, the next capture always rebuilds
     * the cache.
     */
    private var cachedWidth: Int = 0
    private var cachedHeight: Int = 0
    
    /**
     * 清理缓存的Bitmap
     * 在ViewModel销毁时调用
     */
    override fun onCleared() {
        super.onCleared()
        // Recycling here releases the pixel memory of the cached bitmaps once the ViewModel is
        // destroyed.
        clearBitmapCaches()
    }
    
    /**
     * 生成所有base64图像
     * @return 包含6个base64图像的列表：背景图像、笔画图像、完整图像、Graffiti图像及另外两张图像；
     * 无法获取画布时返回6个空值，出错时返回4个空值
     */
    suspend fun generateAllBase64Images(
        width: Int = canvasWidth,
        height: Int = canvasHeight
    ): List<String?> = withContext(Dispatchers.Default) {
        // 调用captureBitmaps获取Bitmap
        val bitmaps = captureBitmaps(width, height)
        
        if (bitmaps == null) {
            // An invalid size yields six nulls, matching the length of a successful result.
            return@withContext listOf(null, null, null, null, null, null)
        }
        
        try {
            // 并行转换所有Bitmap为base64
            val backgroundBase64Deferred = async { backgroundBase64(bitmaps) }
            val strokesBase64Deferred = async { strokesBase64(bitmaps) }
            val fullBase64Deferred = async { fullBase64(bitmaps) }
            val graffitiBase64Deferred = async { graffitiBase64(bitmaps) }
            val graffitiAlphaBase64Deferred = async { graffitiAlphaBase64(bitmaps) }
            val graffitiWithoutAlphaBase64Deferred = async { graffitiWithoutAlphaBase64(bitmaps) }
            
            // 等待所有转换任务的结果
            return@withContext listOf(
                backgroundBase64Deferred.await(),           // [0] 背景图像
                strokesBase64Deferred.await(),              // [1] 笔画图像
                fullBase64Deferred.await(),                 // [2] 完整图像
                graffitiBase64Deferred.await(),             // [3] Graffiti图像
                graffitiAlphaBase64Deferred.await(),        // [4] graffiti alpha 图像
                graffitiWithoutAlphaBase64Deferred.await()  // [5] graffiti without alpha 图像
            )
        } catch (e: Exception) {
            Log.e("PaintBoardViewModel", "生成 Base64 图像时出错: ${e.message}", e)
            // The error result has only four entries, so callers that read index 4 or 5 must check
            // the list size first.
            return@withContext listOf(null, null, null, null)
        }
    }
    
    /**
     * 清理Bitmap缓存
     * 在画布尺寸改变或ViewModel销毁时调用
     */
    private fun clearBitmapCaches() {
        // The caches are recycled and then nulled, so the next captureBitmaps call takes the
        // rebuild branch.
        cachedBackgroundBitmap?.recycle()
        cachedStrokesBitmap?.recycle()
        cachedFullBitmap?.recycle()
        cachedGraffityBitmap?.recycle()
        
        cachedGraffityBitmap = null
        cachedBackgroundBitmap = null
        cachedStrokesBitmap = null
        cachedFullBitmap = null
        cachedWidth = 0
        cachedHeight = 0
    }
    
    /**
     * reusing acts as a one-shot flag. A size change while it is set keeps the history and clears
     * the flag, so the next size change wipes everything again through clean.
     */
    fun handleCanvasSizeChange(newWidth: Int, newHeight: Int) {
        // 处理画布尺寸变化逻辑
        if (!reusing) {
            // 如果没有在复用，清空所有内容
            clean()
        } else {
            // 如果在复用，重置标志
            reusing = false
        }
        
        // 更新画布尺寸
        canvasWidth = newWidth
        // The new size becomes the default for the capture methods, and dropping the caches below
        // forces them to rebuild at this size.
        canvasHeight = newHeight
        
        // 清理Bitmap缓存，因为尺寸变化了
        clearBitmapCaches()
        
        // 重置操作状态
        motionEvent = MotionEvent.Idle
        
        // 清空当前路径和位置
        curPath = Path()
        // The unfinished stroke and its positions are discarded, so a gesture spanning the resize
        // does not continue.
        curPos = Offset.Unspecified
        prevPos = Offset.Unspecified
    }

    /**
     * 将 bitmap 分离成 sketch 和 lineart
     * @return Pair(sketch, lineart)
     */
    private suspend fun splitBitmap(source: Bitmap): Pair<Bitmap, Bitmap> = withContext(Dispatchers.Default) {
        // The call is fully qualified because an unqualified splitBitmap(source) inside the class
        // would resolve to this member and call itself, instead of the package-level function of
        // the same name.
        com.synelor.ducduc.ui.components.board.splitBitmap(source)
    }
}
