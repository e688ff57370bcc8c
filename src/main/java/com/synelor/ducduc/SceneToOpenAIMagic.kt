package com.synelor.ducduc

// 从哪个页面进入 AIMagic
enum class SceneToOpenAIMagic {
    /**
     * The order differs from SceneToShowImagePreview; convert by name, not ordinal.
     */
    Others,        // 从别的页面过来的
    MyGenerated,      // 从我生成的
    MyComment,  // 从我选中的
    PostDetail,  // 从帖子详情
    PublishPost,      // 从 publish post
}
