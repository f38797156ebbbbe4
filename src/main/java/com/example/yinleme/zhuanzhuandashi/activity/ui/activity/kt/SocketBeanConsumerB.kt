package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean

/**
 * No-op consumer: any BaseSocketBean it receives is ignored.
 */
object SocketBeanConsumerB : (BaseSocketBean) -> Unit {
    override fun invoke(bean: BaseSocketBean) {
        // Intentionally empty.
    }
}
