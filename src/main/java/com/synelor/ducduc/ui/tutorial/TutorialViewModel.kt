/*
 * Holds the observable state for a guided tutorial overlay, where an ordered list of `Step`
 * configs decides what the screens show at each stage. `getTutorialMaterials` must succeed first,
 * because it fills `materials` and `stepConfigs`. `start` then copies the catalogue and template
 * lists out of `materials` and puts the step index back to zero. Each `next` call runs the current
 * step's `onNext` hook, navigates if the step names a page, and moves forward. On the last index
 * it reports the elapsed time, stores the tutorial flag and calls `finish`. Both `start` and
 * `finish` call `reset` to clear the pointer and cut-out state.
 */
package com.synelor.ducduc.ui.tutorial

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.network.Navigator
import com.synelor.ducduc.network.TutorialApi
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.PostsRecommendItem
import com.synelor.ducduc.network.response.TaggedTemplateInfo
import com.synelor.ducduc.network.response.TemplateInfo
import com.synelor.ducduc.network.response.TutorialResponse
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.ui.NavigationItem
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.ReportEnterTutorial
import com.synelor.ducduc.utils.ReportFinishTutorial
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 屏幕外的位置，用于隐藏引导图片和指针
val offscreenOffset = Offset(-1f, -1f)

/**
 * Screens write measured layout rectangles into these fields, and the step hooks in
 * `getTutorialMaterials` clear or replace them as the tutorial moves on.
 */
class TutorialViewModel @Inject constructor(
    private val tutorialApi: TutorialApi,
    private val navigator: Navigator,
) : ViewModel() {
    // 系统级别UI控制，根据步骤控制显示内容
    private var navController: NavController? = null

    private var sharedViewModel: SharedViewModel? = null

    fun getNavController(): NavController? {
        return navController
    }

    fun setNavController(newNavController: NavController?) {
        navController = newNavController
    }

    fun getSharedViewModel(): SharedViewModel? {
        return sharedViewModel
    }

    fun setSharedViewModel(newViewModel: SharedViewModel?) {
        this.sharedViewModel = newViewModel
    }

    // Filled only by the hook of step index 3, from `materials?.userArtwork`, and set back to null
    // by `reset`.
    var tutorialPublishedArtwork: PostModel? by mutableStateOf(null)
    // This list and the one below are filled by `start` from `materials`, and become empty when
    // `materials` or its nested fields are null.
    var tutorialTemplates: List<TemplateInfo> by mutableStateOf(listOf())
    var tutorialTaggedTemplates: List<TaggedTemplateInfo> by mutableStateOf(listOf())

    // 记录虚拟Fab位置，发布广场时候使用
    var createButtonPos by mutableStateOf<Rect?>(null)

    // 记录创作页第二个模板位置，首页三个图标放大效果
    var secondTemplatePos by mutableStateOf<Rect?>(null)

    // 记录创作页 AI 创作者包裹的 gif 海报
    var glideGifPos by mutableStateOf<Rect?>(null)
    // This flag and `glideGifPos` are cleared by the step index 3 hook only; `reset` leaves both
    // untouched.
    var showGlideGif by mutableStateOf(false)

    // Step index 1 sets this to the user artwork cover; step index 3 and `reset` set it back to
    // null.
    var tutorialReferenceUrl by mutableStateOf<String?>(null)

    // 记录第一个喵趣图的位置, 首页裁剪虚拟位置
    var tutorialFirstRemixButtonPos by mutableStateOf<LayoutCoordinates?>(null)

    // 喵趣图
    var tutorialPostsRecommendItems by mutableStateOf(listOf<PostsRecommendItem>())

    // 记录喵魔创作页入口按钮位置，裁剪使用
    var tutorialMagicEntryPos by mutableStateOf<Rect?>(null)
    var bottomSheetFullyVisible by mutableStateOf(false)

    // 记录生成的作品位置
    var createdPostPos by mutableStateOf<Rect?>(null)

    var showFinishedContent by mutableStateOf(false)

    // 记录完成创作按钮的位置
    var completedBtnPos by mutableStateOf<Rect?>(null)

    // Written only when the fetch returns code 200. `reset` and `finish` keep it, so a later
    // `start` reuses the same data.
    var materials by mutableStateOf<TutorialResponse?>(null)

    // 虚拟PNG 位置相关
    var tutorialPos by mutableStateOf(offscreenOffset)
    // Like `tutorialPos`, this starts at `offscreenOffset` and goes back there on every `reset`.
    var tutorialPointerPos by mutableStateOf(offscreenOffset)
    var tutorialPointerDirection by mutableFloatStateOf(0f)

    var tutorialPointerFlip by mutableStateOf(false)



    // `reset` empties these three lists; the step hooks empty or shrink them one stage at a time.
    var overlayResPos by mutableStateOf(listOf<Rect>())
    var clippedResPos by mutableStateOf(listOf<Rect>())
    var clippedRadius by mutableStateOf(listOf<Float>())
    // Null and `Rect.Zero` are separate states here: the step index 3 hook assigns `Rect.Zero`,
    // while the step index 4 hook and `reset` assign null.
    var responsiveRect by mutableStateOf<Rect?>(null)

    var loading by mutableStateOf(true)
    // Set true by `finish` and false by `start`. While it is true, `next` returns true at once and
    // changes nothing.
    var finished by mutableStateOf(false)

    // Stays empty until a fetch succeeds. With an empty list, `step >= -1` holds, so the first
    // `next` call finishes the tutorial at once.
    var stepConfigs by mutableStateOf(listOf<Step>())

    // 记录当前的步骤
    var step by mutableIntStateOf(0)

    // 记录开始进入时间
    var enterTimestamp by mutableStateOf<Long?>(null)
    // `reset` runs before the lists are copied, so the lists it empties are filled again straight
    // away from `materials`.
    fun start() {
        finished = false
        reset()
        step = 0

        tutorialPostsRecommendItems = materials?.originCatalogues ?: listOf()
        // 使用数据库中的模板做显示
        tutorialTemplates = materials?.templates ?: listOf()
        tutorialTaggedTemplates = materials?.taggedTemplates?.items ?: listOf()

        // 记录进入时间
        enterTimestamp = System.currentTimeMillis()

        // 埋点
        ReportEnterTutorial()
    }

    // Returns true once the tutorial is over and false after moving one step. With six configs,
    // the calls at indices 0 to 4 run their hooks and increment. The call at index 5 finishes
    // without running that step's hook or navigation.
    fun next(sharedVm: SharedViewModel): Boolean {
        if (finished) {
            // 没有步骤了，直接结束
            return true
        }
        loading = true
        // This check runs before any hook, so the last config's `onNext` and `nextPage` are never
        // used.
        if (step >= stepConfigs.size - 1) {
            // 没有更多步骤了
            // 把记录的编辑/二创对象清除
            sharedVm.currentRemixTargetInfo = null

            // 计算时间差并上报
            val currentTimestamp = System.currentTimeMillis()
            val startTimestamp = enterTimestamp ?: 0L
            // Example: entering at 10,000 ms and finishing at 75,500 ms gives 65,500 / 1000f =
            // 65.5 seconds.
            val durationSeconds = (currentTimestamp - startTimestamp) / 1000f

            // 调用上报函数
            ReportFinishTutorial(durationSeconds)
            // Recommend and the invite dialog read this flag, so a user who finished is not shown
            // the tutorial again.
            StateRepository.getInstance()?.setTutorialFlag(sharedVm.me?.userId)

            finish()
            return true
        }
        val currentStep: Step = stepConfigs[step]
        // The hook gets the `SharedViewModel` passed to `next` and runs before navigation and
        // before the increment, so it acts on the screen state of the current step.
        currentStep.onNext?.run { this(sharedVm) }
        currentStep.nextPage?.run { navigator.navigate(this, true) }

        // `step` is a list index, not the `id` field of `Step`; the two differ from index 2
        // onward.
        step++
        return false
    }

    // Leaves `materials` and `stepConfigs` in place, so `start` can run the tutorial again without
    // a new fetch.
    fun finish() {
        step = 0
        finished = true
        reset()
    }

    // Restores the overlay, pointer and list fields. It does not touch the recorded layout
    // positions such as `createButtonPos`, `glideGifPos` or `completedBtnPos`.
    fun reset() {
        showFinishedContent = false
        tutorialPublishedArtwork = null
        tutorialTemplates = listOf()
        tutorialTaggedTemplates = listOf()
        tutorialPostsRecommendItems = listOf()

        tutorialPos = offscreenOffset
        tutorialPointerPos = offscreenOffset
        tutorialReferenceUrl = null
        overlayResPos = listOf()
        clippedResPos = listOf()
        clippedRadius = listOf()
        responsiveRect = null
        tutorialPointerFlip = false
        tutorialPointerDirection = 0f
    }

    // 从服务器获取教程数据
    suspend fun getTutorialMaterials(): TutorialResponse? {
        // The request runs on the IO dispatcher. On any code other than 200 the result is null,
        // and `materials` and `stepConfigs` keep their earlier values.
        return withContext(Dispatchers.IO) {
            val r = tutorialApi.getTutorialsV2()
            if (r.code == 200) {
                materials = r.data
                // Six configs with ids 0, 1, 3, 4, 5 and 6. The pages go from `Recommend` to
                // `AIMagic` and back to `Recommend`.
                stepConfigs = listOf(
                    Step( // 0
                        page = NavigationItem.Recommend.route,
                        id = 0,
                        tutorialRes = R.drawable.tutorial_1,
                        onNext = { _: SharedViewModel ->
                            if (clippedResPos.isNotEmpty()) {
                                // Step 0 keeps only the first cut-out rectangle for the next
                                // stage; an empty list is left as it is.
                                clippedResPos = listOf(clippedResPos[0])
                            } else {
                                println("empty")
                            }
                        },
                    ),

                    Step( // 1 喵趣图
                        page = NavigationItem.Recommend.route,
                        id = 1,
                        tutorialRes = R.drawable.tutorial_2,
                        tutorialPointerRes = R.drawable.tutorial_pointer,
                        nextPage = "AIMagic",
                        onNext = { sharedVm: SharedViewModel ->
                            clippedResPos = listOf()
                            responsiveRect = null
                            overlayResPos = listOf()

                            // 记录原图的封面使用
                            tutorialReferenceUrl = materials?.userArtwork?.cover
                            if (tutorialPostsRecommendItems.isNotEmpty()) {
                                // Only the outer list is checked for emptiness. A null
                                // `updateCatalogueContent` or null `members` sets the remix target
                                // to null through the safe calls.
                                sharedVm.currentRemixTargetInfo = tutorialPostsRecommendItems[0]
                                    .updateCatalogueContent?.members?.get(0)
                            }
                        },
                    ),

                    Step( // 创作页 单个或多个喵趣模板 2
                        page = "AIMagic",
                        id = 3,
                        tutorialRes = R.drawable.tutorial_3,
                        tutorialPointerRes = R.drawable.tutorial_pointer,
                        onNext = { sharedVm: SharedViewModel ->
                            clippedResPos = listOf()
                        },
                    ),
                    Step( // 创作页  3
                        page = "AIMagic",
                        id = 4,
                        tutorialRes = R.drawable.tutorial_4,
                        tutorialPointerRes = R.drawable.tutorial_pointer,
                        nextPage = NavigationItem.Recommend.route,
                        onNext = { sharedVm: SharedViewModel ->
                            // 恢复清除状态
                            tutorialReferenceUrl = null
                            overlayResPos = listOf()
                            glideGifPos = null
                            showGlideGif = false

                            // 清除草图和原图
                            responsiveRect = Rect.Zero // 恢复整张大图显示
                            overlayResPos = listOf()
                            clippedResPos = listOf()
                            clippedRadius = listOf()

                            tutorialPublishedArtwork = materials?.userArtwork
                        },
                    ),
                    Step(
                        page = NavigationItem.Recommend.route,
                        id = 5,
                        overlayColor = Color.Transparent,
                        onNext = {
                            // 结束的时候清除挖孔动画
                            responsiveRect = null
                            clippedResPos = listOf()
                            clippedRadius = listOf()
                        },
                    ),
                    Step( // 5 完成提示语
                        page = NavigationItem.Recommend.route,
                        id = 6,
                    ),
                )
                // Returns the freshly stored response as the result of `withContext`.
                materials
            } else {
                // Leaves the tutorial state unchanged, and the caller gets null.
                null
            }
        }
    }
}
