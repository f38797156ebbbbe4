/*
 * Takes any BaseSocketBean and does nothing with it or its fields.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean

object SocketBeanConsumer : (BaseSocketBean) -> Unit {
    override fun invoke(bean: BaseSocketBean) {
        // Intentionally empty.
    }
}
