package com.synelor.ducduc

// 从哪里点击 Post Element，导致后续的按钮显示也有不同的效果。
enum class SceneToShowPostElement {
    // 我生成的
    MyGenerated,
    // 我选中的
    MyComment,
    // 帖子详情
    PostDetail,
    // publish post
    PublishPost,
}
