/*
 * Maps each way into the creation page to its event string value.
 */
package com.synelor.ducduc.utils

enum class EnterCreationPageType (val value: String) {
    MAIN_BUTTON("click_main_button"),
    BRAINSTORM_BUTTON("click_brainstorm_button")
}
