package com.synelor.ducduc

// 从哪里点进 ImagePreview， 导致点击分享后有不同的效果。
enum class SceneToShowImagePreview {
    /**
     * These are the same names as SceneToOpenAIMagic, in a different order.
     */
    MyComment,  // 我选中的
    PostDetail,  // 帖子详情
    PublishPost,      // publish post
    MyGenerated,      // 我生成的
    Others,        // 从别的页面过来的
}
