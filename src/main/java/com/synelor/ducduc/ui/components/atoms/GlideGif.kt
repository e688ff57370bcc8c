/*
 * Shows GIF animations from a URL or a drawable resource id by wrapping a classic ImageView in
 * AndroidView and loading it through Glide as a GifDrawable. The GlideGifOnce overloads cap
 * playback at a single loop and can report when that loop ends. The ImageView created in the
 * AndroidView factory is kept in remembered state so that a DisposableEffect keyed on key can
 * start a load into it. When key is null, the AndroidView update block also issues the load. The
 * GifRepeat overloads load only from update, set no loop cap and stretch the frames to fill the
 * view.
 */
package com.synelor.ducduc.ui.components.atoms

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.ImageViewTarget

/**
 * 재생 1회 후 콜백을 호출하는 GIF 컴포저블 (URL 버전)
 * - Glide로 1회 루프 재생
 * - 애니메이션 종료 콜백
 */
@Composable
fun GlideGifOnce(
    url: String,
    modifier: Modifier = Modifier,
    onLoopedOnce: (() -> Unit)? = null,
    key: Any? = null
) {
    // Holds the view built by the factory so the effect can reach it; it stays null until the
    // factory has run.
    val internal = remember { mutableStateOf<ImageView?>(null) }

    // Runs when the composable enters composition and again whenever key changes; a new key starts
    // a fresh load into the same ImageView, which replays the single loop.
    DisposableEffect(key) {
        // If the ImageView has not been created yet when the effect runs, nothing is loaded on
        // this pass.
        internal.value?.let { iv ->
            Glide.with(iv.context)
                .asGif()
                .load(url)
                .into(object : ImageViewTarget<GifDrawable>(iv) {
                    // Glide calls this with the decoded GIF, or with null when the target is
                    // cleared or a new load begins; a null resource only clears the view and skips
                    // the loop setup.
                    override fun setResource(resource: GifDrawable?) {
                        // 1회 루프 설정
                        resource?.setLoopCount(1)
                        // The loop count is set before the drawable is shown, and Glide starts an
                        // animatable resource only after this method returns, so playback stops
                        // after one pass.
                        iv.setImageDrawable(resource)
                        // 종료 콜백 등록
                        if (onLoopedOnce != null && resource != null) {
                            // Each newly loaded drawable gets its own callback, and onAnimationEnd
                            // fires once that single loop finishes.
                            resource.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                                override fun onAnimationEnd(drawable: Drawable) {
                                    super.onAnimationEnd(drawable)
                                    onLoopedOnce.invoke()
                                }
                            })
                        }
                    }
                })
        }
        onDispose { }
    }

    AndroidView(
        factory = { ctx ->
            ImageView(ctx).apply {
                // FIT_CENTER keeps the GIF's aspect ratio inside the view's bounds.
                scaleType = ImageView.ScaleType.FIT_CENTER
                // Publishing the view here is what gives the keyed effect a target to load into.
                internal.value = this
            }
        },
        modifier = modifier,
        update = { iv ->
            if (key == null) {
                // With no key, every run of update issues a new Glide request for the same URL,
                // and each request sets up its own one-loop playback and end callback.
                Glide.with(iv.context)
                    .asGif()
                    .load(url)
                    .into(object : ImageViewTarget<GifDrawable>(iv) {
                        override fun setResource(resource: GifDrawable?) {
                            resource?.setLoopCount(1)
                            iv.setImageDrawable(resource)
                            if (onLoopedOnce != null && resource != null) {
                                resource.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                                    override fun onAnimationEnd(drawable: Drawable) {
                                        super.onAnimationEnd(drawable)
                                        onLoopedOnce.invoke()
                                    }
                                })
                            }
                        }
                    })
            }
        }
    )
}

/**
 * 재생 1회 후 콜백을 호출하는 GIF 컴포저블 (리소스 ID 버전)
 * - Glide로 1회 루프 재생
 * - 애니메이션 종료 콜백
 */
@Composable
fun GlideGifOnce(
    resourceId: Int,
    modifier: Modifier = Modifier,
    onLoopedOnce: (() -> Unit)? = null,
    key: Any? = null
) {
    // Same state holder as the URL overload; this overload differs only in loading a drawable
    // resource id.
    val internal = remember { mutableStateOf<ImageView?>(null) }

    // Like the URL version, a changed key reloads the resource and restarts the single loop.
    DisposableEffect(key) {
        internal.value?.let { iv ->
            Glide.with(iv.context)
                .asGif()
                .load(resourceId)
                .into(object : ImageViewTarget<GifDrawable>(iv) {
                    override fun setResource(resource: GifDrawable?) {
                        resource?.setLoopCount(1)
                        iv.setImageDrawable(resource)
                        if (onLoopedOnce != null && resource != null) {
                            resource.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                                override fun onAnimationEnd(drawable: Drawable) {
                                    super.onAnimationEnd(drawable)
                                    onLoopedOnce.invoke()
                                }
                            })
                        }
                    }
                })
        }
        onDispose { }
    }

    AndroidView(
        factory = { ctx ->
            ImageView(ctx).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                internal.value = this
            }
        },
        modifier = modifier,
        update = { iv ->
            if (key == null) {
                // With no key, each update run reloads the resource and registers a fresh end
                // callback on the new drawable.
                Glide.with(iv.context)
                    .asGif()
                    .load(resourceId)
                    .into(object : ImageViewTarget<GifDrawable>(iv) {
                        override fun setResource(resource: GifDrawable?) {
                            resource?.setLoopCount(1)
                            iv.setImageDrawable(resource)
                            if (onLoopedOnce != null && resource != null) {
                                resource.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                                    override fun onAnimationEnd(drawable: Drawable) {
                                        super.onAnimationEnd(drawable)
                                        onLoopedOnce.invoke()
                                    }
                                })
                            }
                        }
                    })
            }
        }
    )
}

/**
 * 단순 반복 GIF (Glide 사용) - resourceId
 */
@Composable
fun GifRepeat(
    resourceId: Int,
    modifier: Modifier = Modifier,
) {
    AndroidView(
        factory = { ctx ->
            ImageView(ctx).apply {
                // FIT_XY stretches the frames to the view's bounds without keeping the aspect
                // ratio.
                scaleType = ImageView.ScaleType.FIT_XY
            }
        },
        modifier = modifier,
        update = { iv ->
            Glide.with(iv.context)
                .asGif()
                .load(resourceId)
                .into(object : ImageViewTarget<GifDrawable>(iv) {
                    // No loop count is set, so the drawable keeps the loop behaviour it was
                    // decoded with.
                    override fun setResource(resource: GifDrawable?) {
                        iv.setImageDrawable(resource)
                    }
                })
        }
    )
}

/**
 * 단순 반복 GIF (Glide 사용) - URL
 */
@Composable
fun GifRepeat(
    url: String,
    modifier: Modifier = Modifier,
) {
    AndroidView(
        factory = { ctx ->
            ImageView(ctx).apply {
                // Same stretching behaviour as the resource id version.
                scaleType = ImageView.ScaleType.FIT_XY
            }
        },
        modifier = modifier,
        update = { iv ->
            Glide.with(iv.context)
                .asGif()
                .load(url)
                .into(object : ImageViewTarget<GifDrawable>(iv) {
                    // The URL version likewise only shows the drawable, and a new request is made
                    // on every update run.
                    override fun setResource(resource: GifDrawable?) {
                        iv.setImageDrawable(resource)
                    }
                })
        }
    )
}
