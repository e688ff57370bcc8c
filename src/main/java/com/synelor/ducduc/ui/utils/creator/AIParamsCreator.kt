/*
 * Builds AIMagic route strings and maps form inputs to template component names for fusion
 * requests. The deeplink builder percent-encodes each non-null argument into a query string. The
 * form-items mapper gives each string-valued input the first free input component that accepts its
 * type. The reference-map builder walks the current template's input components, pairing Uri
 * values with the given paths in order and copying String values unchanged. No state is kept
 * between calls; each call starts from fresh collections.
 */
package com.synelor.ducduc.ui.utils.creator

import android.net.Uri
import android.util.Log
import com.synelor.ducduc.network.request.FusionReference
import com.synelor.ducduc.network.response.Template
import com.synelor.ducduc.ui.screens.magicpublish.MagicPublishViewModel

object AIParamsCreator {

    /**
     * Null arguments are skipped, and the rest are appended in the fixed order below, not in
     * declaration order; for example mode="edit", templateId="t 1" gives
     * "AIMagic?mode=edit&templateId=t%201".
     */
    fun generateAIMagicDeeplink(
        entryPointPostId: String? = null,
        relatedAssetId: String? = null,
        relatedPostId: String? = null,
        relatedElementId: String? = null,
        carriagePostId: String? = null,
        parentId: String? = null,
        imageUrl: String? = null,
        mode: String? = null,
        templateId: String? = null
    ): String {
        val params = mutableListOf<String>()
        imageUrl?.let { params += "imageUrl=${Uri.encode(it)}" }
        entryPointPostId?.let { params += "entryPointPostId=${Uri.encode(it)}" }
        relatedAssetId?.let { params += "relatedAssetId=${Uri.encode(it)}" }
        relatedPostId?.let { params += "relatedPostId=${Uri.encode(it)}" }
        relatedElementId?.let { params += "relatedElementId=${Uri.encode(it)}" }
        carriagePostId?.let { params += "carriagePostId=${Uri.encode(it)}" }
        parentId?.let { params += "parentId=${Uri.encode(it)}" }
        mode?.let { params += "mode=${Uri.encode(it)}" }
        templateId?.let { params += "templateId=${Uri.encode(it)}" }

        // With no arguments set, the bare route "AIMagic" is returned, with no trailing "?".
        return if (params.isNotEmpty()) "AIMagic?${params.joinToString("&")}" else "AIMagic"
    }

    /**
     * Matching is greedy: inputs are taken in list order, and each claims the first component in
     * schema order that fits. For example, with components A and B both accepting "image" and
     * three image inputs, A takes the first, B the second, and the third is dropped. Non-String
     * inputs are always dropped, and so are inputs that find no match. A null template yields an
     * empty map.
     */
    fun createFusionMapFormInputItems(
        template: Template?,
        inputs: List<FusionReference>
    ): Map<String, FusionReference> {

        Log.d("createFusionMapFormInputItems", "template: $template")
        Log.d("createFusionMapFormInputItems", "inputs: $inputs")

        val referenceMap = mutableMapOf<String, FusionReference>()
        val usedComponents = mutableSetOf<String>() // ✅ 已经使用过的组件，避免重复

        val allComponents = template?.formSchema?.components.orEmpty()

        for (ref in inputs) {
            if (ref.inputValue is String) {
                val refType = ref.inputType

                // 找一个有效组件（符合type & name & 未被使用过 & alternatives有该inputType）
                val matched = allComponents.firstOrNull { comp ->
                    comp.type == "input" &&
                            comp.name !in usedComponents &&
                            !comp.name.isNullOrBlank() &&
                            comp.input?.alternatives?.any { it.type == refType } == true
                }

                if (matched != null) {
                    referenceMap[matched.name] = FusionReference(ref.inputType, ref.inputValue)
                    usedComponents += matched.name
                }
            }
        }
        Log.d("createFusionMapFormInputItems", "referenceMap: $referenceMap")
        return referenceMap
    }


    /**
     * Each path becomes an "image" reference, and list order is kept.
     */
    fun createFusionReferenceList(viewModel: MagicPublishViewModel, paths: List<String>): List<FusionReference> {
        return paths.map { FusionReference("image", it) }
    }

    /**
     * Needs viewModel.curTemplate to be non-null; the !! throws otherwise.
     */
    fun createFusionReferenceMap(
        viewModel: MagicPublishViewModel,
        paths: List<String>
    ): Map<String, FusionReference> {
        val template = viewModel.curTemplate!!
        val referenceMap = mutableMapOf<String, FusionReference>()

        var assetIndex = 0
        val components = template.formSchema?.components
        // A template with no components yields an empty map.
        if (components.isNullOrEmpty()) return referenceMap

        for (component in components) {
            if (component.type == "input") {
                // Components with no current form value are skipped.
                val inputValue = viewModel.getCurFormInputValue(component.name) ?: continue
                when (val value = inputValue.inputValue) {
                    is Uri -> {
                        // Uri-valued components consume paths in schema order, so the nth such
                        // component gets paths[n]. With three Uri components and two paths, the
                        // third component is left out of the map. Values of any other type are
                        // ignored.
                        if (assetIndex < paths.size) {
                            referenceMap[component.name] =
                                FusionReference(inputValue.inputType, paths[assetIndex])
                            assetIndex++
                        }
                    }

                    is String -> {
                        referenceMap[component.name] =
                            FusionReference(inputValue.inputType, value)
                    }
                }
            }
        }
        return referenceMap
    }

}
