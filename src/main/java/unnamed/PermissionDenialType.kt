/*
 * Tells a first permission refusal apart from a refusal where don't-ask-again was chosen.
 */
package unnamed

enum class PermissionDenialType {
    FIRST_TIME_DENIAL,  // 第一次拒绝权限
    DONT_ASK_AGAIN      // 选择不再询问
}
