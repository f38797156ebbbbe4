/*
 * Gives Gson a reflective type token for deserialising a list of FileInForBean entries.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.google.gson.reflect.TypeToken

class FileInForBeanListType : TypeToken<List<FileInForBean>>() {}
