package com.synelor.ducduc.network.response

// RichTag到StructTag的转换
fun RichTag.toStructTag() = StructTag(
    type = type,
    name = name,
    color = themeConfig?.tagTextColor
)

// StructTag到RichTag的转换
fun StructTag.toRichTag() = RichTag(
    type = type,
    name = name
)
