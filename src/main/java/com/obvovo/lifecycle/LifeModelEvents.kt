/*
 * Groups two empty classes that serve as resume and pause event types.
 */
package com.obvovo.lifecycle

class LifeModelEvents {

    /**
     * 恢复事件
     */
    class OnResume

    /**
     * 暂停事件
     */
    class OnPause

}
