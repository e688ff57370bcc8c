/*
 * Acts as a singleton holding navigation state shared across screens, and routes to the post
 * detail, profile, AI magic and template screens. It keeps the current post and the scene an
 * element view was opened from. The AI magic modify path builds AIMagicModifyParams from the
 * element and stores them, together with the chosen scene, on the shared view model before
 * navigating. Because these routes carry at most a template id, everything else reaches the target
 * only through this shared state. That state is written before each navigate call.
 */
package com.synelor.ducduc.ui.utils.navigation

import android.util.Log
import androidx.navigation.NavController
import com.synelor.ducduc.SceneToOpenAIMagic
import com.synelor.ducduc.SceneToShowImagePreview
import com.synelor.ducduc.SceneToShowPostElement
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.AIMagicModifyParams
import com.synelor.ducduc.ui.AIMagicModifyType
import com.synelor.ducduc.ui.NavItem
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.utils.creator.PostObjectCreator
import com.synelor.ducduc.utils.GlobalHolder
import com.synelor.ducduc.utils.navigateSafely

object GlobalNavigator {

    // == 当前就详情帖子 == //
    private var postModel: PostModel? = null

    fun setCurrentPost(post: PostModel?) {
        this.postModel = post
    }

    fun getCurrentPost(): PostModel? = postModel

    // == 查看元素入口 == //
    private var sceneToShowPostElement: SceneToShowPostElement? = null

    /**
     * Clearing the scene makes the error-remake path pass a null scene, which then falls back to
     * the image-preview scene.
     */
    fun resetSceneToShowPostElement() {
        sceneToShowPostElement = null
    }

    fun updateSceneToShowPostElement(scene: SceneToShowPostElement?) {
        sceneToShowPostElement = scene
    }

    // = 跳转 帖子详情页= //
    fun navigatePostDetailSafely(navController: NavController, post: PostModel) {
        // The route takes no arguments, so the post is handed over only through this holder, and
        // it must be set first.
        setCurrentPost(post)
        navController.navigateSafely("POSTDETAIL")
    }

    // = 跳转 我的作品= //
    fun navigateMyProfileCreationSafely(navController: NavController) {
        // Pops back to the Recommend route and keeps it, saving the state of the screens it
        // removes. It then restores any saved Profile state, avoids a duplicate top entry and
        // turns off every transition animation.
        navController.navigate("Profile") {
            popUpTo(NavItem.Recommend.route.route) {
                saveState = true
                inclusive = false
            }
            launchSingleTop = true
            restoreState = true
            anim {
                enter = 0
                exit = 0
                popEnter = 0
                popExit = 0
            }
        }
        // Selects profile tab index 1 after the navigate call.
        GlobalHolder.sharedViewModel().triggerProfileTab(1)
    }

    // = 跳转 AI 魔法修改（错误修复/重试）= //
    fun navigateAIMagicErrorRemakeSafely(
        navController: NavController,
        type: AIMagicModifyType,
        element: PostElement?,
        post: IPostModel?
    ) {

        // A null or unmapped scene becomes null, so the modify path falls back to the shared view
        // model's image-preview scene.
        val scene = when (sceneToShowPostElement) {
            SceneToShowPostElement.PostDetail -> SceneToOpenAIMagic.PostDetail
            SceneToShowPostElement.PublishPost -> SceneToOpenAIMagic.PublishPost
            SceneToShowPostElement.MyComment -> SceneToOpenAIMagic.MyComment
            SceneToShowPostElement.MyGenerated -> SceneToOpenAIMagic.MyGenerated
            else -> null
        }

        navigateAIMagicToModifySafely(navController, type, element, post, scene)
    }

    // = 跨页面跳转 AI 魔法当前元素 = //
    fun navigateAIMagicToModifySafely(
        navController: NavController,
        type: AIMagicModifyType,
        element: PostElement?,
        post: IPostModel?,
        scene: SceneToOpenAIMagic? = null
    ) {
        // A null element does nothing at all: no params are stored and no navigation happens.
        if (element == null) return

        Log.d("navigateAIMagicToModifySafely", "element : $element")

        // Takes the id from the first material of type "template", or "" when there is none.
        val templateId = element.materials?.firstOrNull { it.type == "template" }?.templateId ?: ""
        var finalElement = element.copy()
        var finalTemplateId = templateId
        // Modify_Result swaps the materials for a single image material built from the element's
        // imageUrl and drops the template id, so the default below applies.
        if (type == AIMagicModifyType.Modify_Result) {
            finalElement = element.copy(materials = listOf(PostObjectCreator.aiMaterialMaker().imageMaterial(element.imageUrl).create()))
            finalTemplateId = ""
        }
        // For example, a "video" element with no template id gets "video-no-template"; any other
        // type gets "no-template".
        if (finalTemplateId.isEmpty()) finalTemplateId = if (element.type == "video") "video-no-template" else "no-template"

        // A post that is not a PostModel is stored as null.
        val postModel = post as? PostModel
        GlobalHolder.sharedViewModel().setAIMagicModifyParams(
            AIMagicModifyParams(finalTemplateId, type, finalElement, postModel)
        )

        Log.d("navigateAIMagicToModifySafely", "element.materials : ${element.materials}")
        Log.d("navigateAIMagicToModifySafely", "templateId : $finalTemplateId")

        var sceneToOpenAIMagic = SceneToOpenAIMagic.Others
        val sceneToShowImagePreview = GlobalHolder.sharedViewModel().sceneToShowImagePreview
        Log.d("navigateAIMagicToModifySafely", "sceneToShowImagePreview : $sceneToShowImagePreview")
        Log.d("navigateAIMagicToModifySafely", "scene : $scene")
        // An explicit scene wins; otherwise the image-preview scene is mapped, defaulting to
        // Others.
        if (scene == null) {
            sceneToOpenAIMagic = when (sceneToShowImagePreview) {
                SceneToShowImagePreview.PostDetail -> SceneToOpenAIMagic.PostDetail
                SceneToShowImagePreview.PublishPost -> SceneToOpenAIMagic.PublishPost
                SceneToShowImagePreview.MyComment -> SceneToOpenAIMagic.MyComment
                SceneToShowImagePreview.MyGenerated -> SceneToOpenAIMagic.MyGenerated
                else -> SceneToOpenAIMagic.Others
            }
        } else {
            sceneToOpenAIMagic = scene
        }

        Log.d("navigateAIMagicToModifySafely", "sceneToOpenAIMagic : $sceneToOpenAIMagic")

        // Only the template id goes in the route; type, element and post travel through the params
        // stored above.
        navigateAIMagicSafely(navController, sceneToOpenAIMagic, "AIMagic?templateId=$finalTemplateId")
    }

    // = 通用跳转 AI 魔法页 = //
    fun navigateAIMagicSafely(navController: NavController, templateId: String) {
        navigateAIMagicSafely(navController, SceneToOpenAIMagic.Others, "AIMagic?templateId=$templateId")
    }

    fun navigateAIMagicSafely(navController: NavController, scene: SceneToOpenAIMagic, routeUrl: String) {
        // The scene is written before navigating, so it is already set once navigation starts.
        GlobalHolder.sharedViewModel().sceneToOpenAIMagic = scene
        navController.navigateSafely(routeUrl)
    }

    // = 跳转 AI 模板页 = //
    fun navigateTemplateSafely(templateId: String?, templateName: String? = null) {
        // A null templateId skips navigation. This call uses the shared NavController, not one
        // passed in by the caller.
        templateId?.let {
            val route = "TEMPLATE?tid=$it"
            GlobalHolder.sharedNavController().navigateSafely(route)
        }
    }
}
