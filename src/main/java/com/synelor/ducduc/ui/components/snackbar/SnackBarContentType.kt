package com.synelor.ducduc.ui.components.snackbar

/**
 * Kinds of snackbar content. SnackBarData exposes one through its type.
 */
enum class SnackBarContentType {
    SUCCESS,    //成功
    FAILED,     //失败
    GENERATING, //生成中
    NOCURRENCY, //无次数
    NONE        //无
}
