// Replacement for the app's server (the real one is not served here), for tests and the start
// command: the small seed a fresh app shows — three users (one the duck NPC), a handful of posts
// with rendered images and a comment thread, templates with a cost, tasks, a topic, an album, an
// activity script, prompts and stickers (served as assets/list/stickers.json).
package ducducserver

object Seed {
    fun fill(s: Store) {
        val duck = s.newUser("嘟嘟鸭").apply { npc = true; description = "官方小助手"; profileEdited = true }
        val painter = s.newUser("小画家").apply { description = "每天画一点"; profileEdited = true }
        val mika = s.newUser("Mika").apply { description = "喜欢猫和晚霞"; profileEdited = true }
        s.sysMsgs.clear()

        s.topics["topic-summer"] = obj(
            "topic_id" to "topic-summer", "cover" to s.image("topic summer", 512, 512, "topics/summer.png"), "title" to "我的夏天",
            "kind" to "topic", "description" to "画出你心中的夏天", "user_participate" to false,
            "theme_config" to obj("theme" to "light", "fill_color" to listOf("#FFE08A", "#FFB800"), "stroke_color" to "#FF8A00"),
            "share_config" to obj("title" to "我的夏天", "desc" to "一起来画夏天", "thumbnail" to "topics/summer.png"),
            "generate_config" to obj("reference" to null, "style" to null, "background" to null),
            "prerequisites" to emptyList<String>(), "creator_name" to duck.name,
        )
        s.albums["album-cats"] = obj(
            "album_id" to "album-cats", "cover" to s.image("album cats", 512, 512, "albums/cats.png"), "tags" to listOf("萌宠"),
            "title" to "猫猫合集", "description" to "各种各样的猫", "heat_degree" to 99,
            "theme_config" to obj("app" to obj(
                "cover" to obj("top_mask_color" to "#66000000", "video" to ""),
                "button" to obj("text_shadow_color" to "#FF7A9C", "text_border_color" to "#FFFFFF", "border_color" to listOf("#FF7A9C", "#FFB3C6"), "fill_color" to listOf("#FFD6E0", "#FFF0F4")),
                "desc_page" to obj("background" to "albums/cats.png", "illustration" to "albums/cats.png"),
                "tab" to obj("selected_color" to "#FF7A9C"))),
            "prompts" to listOf(obj("sort" to 1, "en" to "cat", "ui" to "猫咪", "unchangeable" to false)),
            "generate_config" to obj("reference" to null, "style" to null, "background" to null),
            "prerequisites" to emptyList<String>(), "creator_id" to duck.id, "creator_name" to duck.name,
        )

        val seedPosts = listOf(
            Triple(mika, "窗台上的橘猫", listOf("萌宠")), Triple(painter, "海边的晚霞", listOf("风景")),
            Triple(duck, "嘟嘟鸭的第一张画", listOf("搞笑")), Triple(mika, "午睡的小猫", listOf("萌宠")),
            Triple(painter, "夏天的冰淇淋", listOf("风景")), Triple(duck, "一起来画画吧", listOf("搞笑")),
        )
        val ratios = listOf("3:4", "1:1", "2:3")
        val made = seedPosts.mapIndexed { i, (u, title, tags) ->
            val (w, h) = Images.size(ratios[i % 3])
            val seq = Store.next()
            // The second one was made with the watercolor template from a photo, so the template page
            // has a work and its element holds what it was made from.
            val tpl = if (i == 1) "tpl-watercolor" else null
            val madeFrom = tpl?.let { listOf(obj("template_key" to "photo", "type" to "image", "image" to s.image("$title 照片", w, h, "seed/p$seq-photo.png"), "template_id" to it),
                obj("type" to "template", "template_id" to it, "image" to "templates/$it.png")) }
            Post(seq, "p$seq", u.id, title, "$title #${tags.first()}", mutableListOf(Elem("image", s.image(title, w, h, "seed/p$seq.png"), w, h, ai = tpl != null, templateId = tpl, materials = madeFrom))).also {
                it.tags = tags
                it.templateId = tpl
                if (i == 4) it.topicId = "topic-summer"
                s.posts[it.uid] = it
            }
        }
        made[0].likes += listOf(painter.id to "Like", duck.id to "Like")
        made[1].likes[mika.id] = "Like"
        made[1].collects[mika.id] = Store.next()
        s.follows += Rel(Store.next(), mika.id, painter.id)
        s.follows += Rel(Store.next(), painter.id, mika.id)
        val seq = Store.next()
        val c = Post(seq, "c$seq", painter.id, null, "好可爱的猫！", mutableListOf(), made[0].uid, made[0].uid, null, made[0].family, "Comment")
        s.posts[c.uid] = c
        val seq2 = Store.next()
        s.posts["c$seq2"] = Post(seq2, "c$seq2", mika.id, null, "谢谢～", mutableListOf(), c.uid, made[0].uid, c.uid, made[0].family, "Comment")

        s.templates += Tpl("tpl-freestyle", "自由创作", "hot", 10, true, "描述你想画的画面，例如：月光下的小猫", null, listOf("1:1", "3:4", "2:3"), 1)
        s.templates += Tpl("tpl-sticker", "表情包", "fun", 20, false, "上传一张照片，变成表情包",
            listOf(obj("name" to "photo", "type" to "input", "text" to "照片", "width" to 1,
                "input" to obj("alternatives" to listOf(obj("type" to "image", "placeholder" to "上传照片")), "tip" to "清晰的正脸照片效果更好")),
                obj("name" to "caption", "type" to "input", "text" to "配字", "width" to 1,
                    "input" to obj("alternatives" to listOf(obj("type" to "text", "placeholder" to "写一句话")), "placeholder" to "写一句话"))),
            listOf("1:1"), 2)
        s.templates += Tpl("tpl-watercolor", "水彩画", "art", 15, false, "上传一张风景照，变成水彩画",
            listOf(obj("name" to "photo", "type" to "input", "text" to "照片", "width" to 1,
                "input" to obj("alternatives" to listOf(obj("type" to "image", "placeholder" to "上传照片"))))),
            listOf("3:4", "1:1"), 3)
        s.templates += Tpl("tpl-wave", "挥挥手", "fun", 15, false, "上传一张照片，让它动起来",
            listOf(obj("name" to "photo", "type" to "input", "text" to "照片", "width" to 1,
                "input" to obj("alternatives" to listOf(obj("type" to "image", "placeholder" to "上传照片"))))),
            listOf("1:1"), 4, type = "gif")
        for (t in s.templates) s.image(t.name, 256, 256, "templates/${t.uid}.png")

        s.popups += obj("code" to "version_update", "uid" to "d-version", "priority" to 4, "period" to "daily", "below_version" to "2.3.0",
            "content" to obj("version" to "2.3.0", "description" to "当前已是最新版本", "path" to "", "silent" to false, "forced" to false))

        s.scripts += Script("script-duo", "双人合拍", "上传你的照片，邀请好友一起合拍", s.image("script duo", 512, 512, "scripts/duo.png"), 5)

        s.taskDefs += listOf(
            TaskDef(1, "new_player", "NEW_COMPLETE_BASIC_INFO", "完善资料", "修改昵称或头像", 20, 1, "profile"),
            TaskDef(2, "new_player", "NEW_FOLLOW_USERS", "关注一位画友", "关注你喜欢的创作者", 10, 1, "recommend"),
            TaskDef(3, "new_player", "NEW_PUBLISH_ONCE", "发布第一个作品", "发布一个作品到社区", 30, 1, "recommend"),
            TaskDef(4, "new_player", "NEW_FORK_ONCE", "改编一个作品", "用AI二创一个作品", 20, 1, "recommend"),
            TaskDef(5, "new_player", "NEW_SHARE_ONCE", "分享一次", "分享作品给好友", 10, 1, "recommend"),
            TaskDef(11, "daily", "DAILY_LOGIN", "每日登录", "今天来看看", 5, 1, null),
            TaskDef(12, "daily", "DAILY_PUBLISH_ONCE", "每日发布", "今天发布一个作品", 10, 1, "recommend"),
            TaskDef(13, "daily", "DAILY_FOLLOW_USERS", "关注3位画友", "今天关注3位创作者", 10, 3, "recommend"),
            TaskDef(14, "daily", "DAILY_SHARE", "每日分享", "今天分享一次", 5, 1, "recommend"),
            TaskDef(15, "daily", "DAILY_LIKED_BY_OTHERS", "收获点赞", "作品收获3个赞", 10, 3, "mine"),
            TaskDef(21, "more", "MORE_INVITE_NEW_USER", "邀请好友", "好友填写你的邀请码", INVITE_REWARD, 1, "invite"),
            TaskDef(22, "more", "MORE_FILL_FEEDBACK", "填写反馈", "告诉我们你的想法", 10, 1, null),
        )
        for (t in s.taskDefs) s.image(t.type, 96, 96, "tasks/${t.type.lowercase()}.png")
        stickerImages(s)
    }

    fun stickers(): List<J> = listOf(
        obj("name_zh" to "形状", "name_en" to "Shapes", "stickers" to (1..4).map { obj("path" to "stickers/shape$it.png") }),
        obj("name_zh" to "表情", "name_en" to "Faces", "stickers" to (1..4).map { obj("path" to "stickers/face$it.png") }),
    )

    fun stickerImages(s: Store) {
        for (name in listOf("shape", "face")) for (i in 1..4) s.image("$name$i", 160, 160, "stickers/$name$i.png", transparent = true)
    }

    fun prompts(): List<J> = listOf(
        obj("sort" to 1, "en" to "subject", "ui" to "主体", "unchangeable" to false, "children" to listOf(
            obj("sort" to 1, "en" to "a cat", "ui" to "小猫", "unchangeable" to false),
            obj("sort" to 2, "en" to "a duck", "ui" to "小鸭子", "unchangeable" to false))),
        obj("sort" to 2, "en" to "style", "ui" to "风格", "unchangeable" to false, "children" to listOf(
            obj("sort" to 1, "en" to "watercolor", "ui" to "水彩", "unchangeable" to false),
            obj("sort" to 2, "en" to "crayon", "ui" to "蜡笔", "unchangeable" to false))),
        obj("sort" to 3, "en" to "scene", "ui" to "场景", "unchangeable" to false, "children" to listOf(
            obj("sort" to 1, "en" to "under the moon", "ui" to "月光下", "unchangeable" to false),
            obj("sort" to 2, "en" to "by the sea", "ui" to "海边", "unchangeable" to false))),
    )
}
