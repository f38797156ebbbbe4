/*
 * Maps a Throwable to a new MyBean whose code becomes 401 only if the error's toString contains
 * "401"; invoke delegates here.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.MyBean

object UnauthorizedBeanMapper : (Throwable) -> MyBean {
    fun mapErrorToMyBean(throwable: Throwable): MyBean {
        val bean = MyBean()
        if (throwable.toString().contains("401")) {
            bean.code = 401
        }
        return bean
    }

    override fun invoke(throwable: Throwable): MyBean = mapErrorToMyBean(throwable)
}
