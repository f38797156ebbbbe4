/*
 * Handles the service-address reply for one file in a batch. With code 1 and non-null data, it
 * marks the file as uploading and passes the address to activity.startUpload; a null reply, any
 * other code or missing data goes to onFileFailed.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.view.View
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean

class ServiceAddressCallback(
    private val file: FileInForBean,
    private val activity: PiLiangActivity,
    private val password: String,
    private val view: View
) : (ServiceAddressBean?) -> Unit
{
    override fun invoke(beanAddress: ServiceAddressBean?) {
        if (beanAddress!=null){
            if (beanAddress.code==1){
                if (beanAddress.data==null){
                    activity.onFileFailed(view, file)
                    return
                }
                // Status 1 is set and the row at mindex refreshed before the upload starts.
                file.status=1
                activity.adapter?.notifyItemChanged(file.mindex)
                activity.startUpload(beanAddress, file, password, view)
            }else{
                activity.onFileFailed(view,file)
            }
        }else{
            activity.onFileFailed(view,file)
        }
    }
}
