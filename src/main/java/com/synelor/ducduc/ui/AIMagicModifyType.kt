package com.synelor.ducduc.ui

/**
 * How the AI magic screen is opened for an existing element: remake a failed one, make the same
 * again, change the result image, or change the inputs.
 */
enum class AIMagicModifyType {
    Error_Remake,
    Do_TheSame,
    Modify_Result,
    Modify_Input
}
