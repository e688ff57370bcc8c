/*
 * Holds the Compose-observable inputs for one image generation: prompts, references, mode, seed,
 * session and the canvas layers as nullable strings. useAlbum starts a new session from an album,
 * and the derived properties rebuild the three prompt lists on each read into one ordered list, an
 * English prompt string or a request structure.
 */
package com.synelor.ducduc.ui.screens.draw

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import com.synelor.ducduc.domain.Album
import com.synelor.ducduc.domain.Channel
import com.synelor.ducduc.domain.GenerateMode
import com.synelor.ducduc.domain.GenerateStatus
import com.synelor.ducduc.domain.PromptItem
import com.synelor.ducduc.network.model.PromptStructModel
import com.synelor.ducduc.utils.getRandomInt
import com.synelor.ducduc.utils.getUUID

class GenerationState {
    var albumId by mutableStateOf<String?>(null)
    var albumPrompts by mutableStateOf<List<PromptItem>>(listOf())
    var workPrompts by mutableStateOf<List<PromptItem>>(listOf())
    var selectedPrompts by mutableStateOf<List<PromptItem>>(listOf())
    var backgroundRef by mutableStateOf<String?>(null)
    var characterRef by mutableStateOf("")
    var styleRef by mutableStateOf("")
    var backgroundColor by mutableStateOf(Color.Transparent)
    var generateMode by mutableStateOf(GenerateMode.FAST)
    var generateStatus by mutableStateOf(GenerateStatus.GLOBAL)
    /**
     * Drawn once when the state is created; useAlbum does not reroll it.
     */
    var generateSeed by mutableStateOf(getRandomInt())
    var channel by mutableStateOf(Channel.APP_ANDROID)
    var sessionId by mutableStateOf("")
    var keepMask by mutableStateOf<String?>("")

    var uid by mutableStateOf("")
    /**
     * 画板拼图
     */
    var allContent by mutableStateOf<String?>(null)

    var stroke by mutableStateOf<String?>(null)

    var graffiti by mutableStateOf<String?>(null)

    var graffitiWithoutAlpha by mutableStateOf<String?>(null)

    var graffitiAlpha by mutableStateOf<String?>(null)

    /**
     * 作品拼图
     */
    var artwork by mutableStateOf<String?>(null)


    var strokeMask by mutableStateOf<String?>(null)

    /**
     * 背景拼图
     */
    var background by mutableStateOf<String?>(null)

    /**
     * 仅贴纸的拼图
     */
    var sticker by mutableStateOf<String?>(null)

    var text by mutableStateOf<String?>(null)


    var needGenerate by mutableStateOf<Boolean?>(false) // 是否需要生成


    /**
     * Starts a new session with a fresh sessionId and FAST mode, and clears the stroke, graffiti,
     * artwork and mask layers and both references. Background, sticker, text, allContent and the
     * work and selected prompts keep their values.
     */
    fun useAlbum(album: Album?) {
        keepMask = null
        sessionId = getUUID()
        graffiti = null
        artwork = null
        strokeMask = null
        stroke = null
        generateMode = GenerateMode.FAST
        albumPrompts = listOf()

        characterRef = ""
        styleRef = ""
        if (album != null) {
            // Items follow prompt_ui, and each takes the English entry at the same index, or ""
            // when prompt is shorter. For example, prompt "a,b" with prompt_ui "x,y,z" gives three
            // items, the last with empty English. A null in either field gives an empty list, and
            // every item is marked unchangeable.
            albumPrompts = album.prompt?.split(",")?.let {
                album.prompt_ui?.split(",")?.mapIndexed { index, value ->

                    PromptItem(0, it.getOrElse(index) { "" }, value.orEmpty(), true)

                }
            } ?: listOf()
            // References replace the empty defaults set above only when the album supplies them.
            album.ip_reference?.let {
                characterRef = it
            }
            album.style_reference?.let {
                styleRef = it
            }
        }
    }

    /**
     * Rebuilt on every read in the order album, work, selected; duplicates are kept.
     */
    val mergedPrompts: List<PromptItem>
        get() = mutableListOf<PromptItem>().apply {
            addAll(albumPrompts)
            addAll(workPrompts)
            addAll(selectedPrompts)
        }

    /**
     * Null English entries become empty strings but still get separators.
     */
    val promptString: String
        get() = mergedPrompts.joinToString(", ") { it.en.orEmpty() }

    /**
     * 提示词结构
     */
    val promptStruct: PromptStructModel
        get() = mutableListOf<PromptItem>().apply {
            mergedPrompts.forEach {
                add(PromptItem(0, it.en, it.ui, it.unchangeable))
            }
        }.run {
            PromptStructModel(this)
        }
}
