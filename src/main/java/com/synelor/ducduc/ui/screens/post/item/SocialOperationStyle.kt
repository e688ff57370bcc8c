/*
 * Selects how SocialOperationBar spaces its action items within the row.
 */
package com.synelor.ducduc.ui.screens.post.item

enum class SocialOperationStyle {
    SpaceEvenly,
    SpaceBetween
}
