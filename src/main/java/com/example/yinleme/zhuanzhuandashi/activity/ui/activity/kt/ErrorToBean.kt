/*
 * Maps any Throwable to a new MyBean, setting code 401 only when the error's text contains "401".
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.MyBean

object ErrorToBean : (Throwable) -> MyBean {
    override fun invoke(throwable: Throwable): MyBean {
        val bean: MyBean = MyBean()
        if (throwable.toString().contains("401")) {
            bean.setCode(401)
        }
        return bean
    }
}
