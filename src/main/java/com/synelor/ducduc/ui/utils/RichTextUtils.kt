package com.synelor.ducduc.ui.utils

import androidx.compose.ui.unit.sp
import com.synelor.ducduc.ui.components.atoms.ImageType
import com.synelor.ducduc.ui.components.atoms.extractImageInfos
import com.synelor.ducduc.ui.components.atoms.hasImages
import com.synelor.ducduc.ui.components.atoms.removeImages

/**
 * Utilidades para facilitar el parsing y formateo de textos con imágenes
 */
object RichTextUtils {

    /**
     * Crea un texto con imágenes insertadas siguiendo un patrón específico
     *
     * @param text Texto base
     * @param imagePaths Rutas de las imágenes
     * @param insertPattern Patrón de inserción (INSERT_END, INSERT_START, INSERT_BETWEEN)
     * @param imageType Tipo de imagen
     * @param imageSize Formato de tamaño (ej: "32x32")
     * @return Texto formateado con tags de imagen
     */
    fun createRichText(
        text: String,
        imagePaths: List<String>,
        insertPattern: InsertPattern = InsertPattern.INSERT_BETWEEN,
        imageType: ImageType = ImageType.PATH,
        imageSize: String? = null
    ): String {
        // Returning early here also keeps the spacing division below from dividing by zero.
        if (imagePaths.isEmpty()) return text

        // The size string is appended verbatim after the path, as in ":32x32".
        val sizeFormat = if (imageSize != null) ":$imageSize" else ""

        return when (insertPattern) {
            InsertPattern.INSERT_END -> {
                // Todas las imágenes al final
                val imageTags = imagePaths.joinToString("") { path ->
                    val typeStr = imageType.name.lowercase()
                    "[img:$typeStr:$path$sizeFormat]"
                }
                text + imageTags
            }
            InsertPattern.INSERT_START -> {
                // Todas las imágenes al inicio
                val imageTags = imagePaths.joinToString("") { path ->
                    val typeStr = imageType.name.lowercase()
                    "[img:$typeStr:$path$sizeFormat]"
                }
                imageTags + text
            }
            InsertPattern.INSERT_BETWEEN -> {
                // Entre las palabras
                if (text.isEmpty()) {
                    // With no words, the tags are joined with no separators.
                    imagePaths.joinToString("") { path ->
                        val typeStr = imageType.name.lowercase()
                        "[img:$typeStr:$path$sizeFormat]"
                    }
                } else {
                    // Splitting on single spaces keeps empty entries for repeated spaces, so the
                    // original spacing survives the rejoin, but those entries count as words.
                    val words = text.split(" ")
                    val result = StringBuilder()
                    var imageIndex = 0

                    words.forEachIndexed { index, word ->
                        result.append(word)

                        // Añadir imagen después de ciertas palabras
                        if (imageIndex < imagePaths.size &&
                            index < words.size - 1 &&
                            (index + 1) % (words.size / imagePaths.size).coerceAtLeast(1) == 0
                        ) {
                            val typeStr = imageType.name.lowercase()
                            // The tag is glued to the word with no space before it.
                            result.append("[img:$typeStr:${imagePaths[imageIndex]}$sizeFormat]")
                            imageIndex++
                        }

                        if (index < words.size - 1) result.append(" ")
                    }

                    // Añadir imágenes restantes al final si hay
                    while (imageIndex < imagePaths.size) {
                        val typeStr = imageType.name.lowercase()
                        result.append("[img:$typeStr:${imagePaths[imageIndex]}$sizeFormat]")
                        imageIndex++
                    }

                    result.toString()
                }
            }
        }
    }

    /**
     * Crea un texto enriquecido desde un post (título + texto + imágenes)
     *
     * @param title Título del post
     * @param text Texto del post
     * @param images Rutas de imágenes
     * @return Pair con título y texto formateados
     */
    fun createRichTextFromPost(
        title: String?,
        text: String?,
        images: List<String>?
    ): Pair<String?, String?> {
        val formattedTitle = title?.let {
            // Añadir una imagen al final del título si hay imágenes
            if (!images.isNullOrEmpty()) {
                // The first image also goes into the body below, so it appears in both title and
                // text.
                createRichText(
                    text = it,
                    imagePaths = images.take(1), // Solo una imagen para el título
                    insertPattern = InsertPattern.INSERT_END
                )
            } else it
        }

        val formattedText = text?.let {
            // Distribuir imágenes en el texto
            if (!images.isNullOrEmpty()) {
                createRichText(
                    text = it,
                    imagePaths = images,
                    insertPattern = InsertPattern.INSERT_BETWEEN
                )
            } else it
        }

        return Pair(formattedTitle, formattedText)
    }

    /**
     * Valida que las rutas de imagen en el texto sean válidas
     */
    fun validateRichText(text: String): ValidationResult {
        // Only the type and path of each result are read here.
        val images = text.extractImageInfos(20.sp)
        val invalidPaths = mutableListOf<String>()

        images.forEach { imageInfo ->
            when (imageInfo.type) {
                ImageType.PATH -> {
                    // Validar que el path no esté vacío
                    if (imageInfo.path.isBlank()) {
                        // Blank paths are recorded as they are, so the list can hold empty
                        // strings.
                        invalidPaths.add(imageInfo.path)
                    }
                }
                ImageType.DRAWABLE -> {
                    // Validar que el nombre del drawable no esté vacío
                    if (imageInfo.path.isBlank()) {
                        invalidPaths.add(imageInfo.path)
                    }
                }
                ImageType.URL -> {
                    // Validar que sea URL válida
                    if (!imageInfo.path.startsWith("http")) {
                        invalidPaths.add(imageInfo.path)
                    }
                }
            }
        }

        return ValidationResult(
            isValid = invalidPaths.isEmpty(),
            invalidPaths = invalidPaths,
            imageCount = images.size,
            textLength = text.removeImages().length
        )
    }

    /**
     * Estima el número de imágenes en un texto y proporciona estadísticas
     */
    fun getRichTextStats(text: String): RichTextStats {
        val cleanText = text.removeImages()
        val imageInfos = text.extractImageInfos(20.sp)

        return RichTextStats(
            totalLength = text.length,
            textLength = cleanText.length,
            imageCount = imageInfos.size,
            wordCount = cleanText.split("\\s+".toRegex()).filter { it.isNotBlank() }.size,
            hasImages = text.hasImages(),
            drawableCount = imageInfos.count { it.type == ImageType.DRAWABLE },
            urlCount = imageInfos.count { it.type == ImageType.URL },
            pathCount = imageInfos.count { it.type == ImageType.PATH }
        )
    }

    /**
     * Crea una imagen tipo drawable
     */
    fun createDrawableImage(
        resourceName: String,
        width: Int? = null,
        height: Int? = null
    ): String {
        // A size is written only when both width and height are given. One of them alone is
        // dropped.
        val sizeFormat = if (width != null && height != null) ":${width}x${height}" else ""
        return "[img:drawable:$resourceName$sizeFormat]"
    }

    /**
     * Crea una imagen tipo URL
     */
    fun createUrlImage(
        url: String,
        width: Int? = null,
        height: Int? = null
    ): String {
        val sizeFormat = if (width != null && height != null) ":${width}x${height}" else ""
        return "[img:url:$url$sizeFormat]"
    }

    /**
     * Limpia un texto de imágenes inválidas
     */
    fun cleanRichText(text: String): String {
        val imageRegex = Regex("\\[img:([^\\]]+)\\]")
        return imageRegex.replace(text) { matchResult ->
            val content = matchResult.groupValues[1]
            val typeStr = content.substringBefore(":")
            val path = content.substringAfter(":")
            val isValidPath = when (typeStr) {
                "drawable", "path" -> path.isNotBlank()
                "url" -> path.startsWith("http")
                else -> content.startsWith("http") || content.contains("/")
            }
            // Verificar que la imagen tenga un path/ID válido
            if (content.isBlank() || !isValidPath) {
                "" // Remover imagen inválida
            } else {
                matchResult.value // Mantener imagen válida
            }
        }
    }
}
