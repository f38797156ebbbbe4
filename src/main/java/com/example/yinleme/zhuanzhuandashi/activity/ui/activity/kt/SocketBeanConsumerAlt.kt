package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean

/**
 * Same as SocketBeanConsumer: any bean it receives is discarded.
 */
object SocketBeanConsumerAlt : (BaseSocketBean) -> Unit {
    override fun invoke(bean: BaseSocketBean) {
        // Intentionally empty.
    }
}
