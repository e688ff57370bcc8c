/*
 * Classifies a gallery permission refusal for callbacks and for recording permanent denials.
 */
package unnamed

enum class GalleryPermissionDenialType {
    FIRST_TIME_DENIAL,  // 首次拒绝
    DONT_ASK_AGAIN      // 选择"不再询问"
}
