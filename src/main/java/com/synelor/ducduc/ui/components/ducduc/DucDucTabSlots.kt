package com.synelor.ducduc.ui.components.ducduc

/**
 * Slots of the tab row layout.
 */
enum class DucDucTabSlots {
    /**
     * Tabs, divider and indicator each get their own slot key in the layout.
     */
    Tabs,
    Divider,
    Indicator,
}
