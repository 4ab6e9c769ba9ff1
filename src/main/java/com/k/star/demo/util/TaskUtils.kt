/*
 * Opens the detail screen that matches a task's type string, passing the task id.
 */
package com.k.star.demo.util

import android.content.Context

import com.k.star.demo.entity.bean.TaskType
import com.k.star.demo.ui.activity.ComprehensiveTaskDetailAct
import com.k.star.demo.ui.activity.TaskDetailActivity

class TaskUtils {
    companion object {

        /**
         * Comparison is exact string equality on TaskType.type, and a type matching neither WECHAT
         * nor COMPLEX opens nothing.
         */
        fun doIntent(context: Context, taskId: String, taskType: String) {
            if (taskType == TaskType.WECHAT.type) {
                TaskDetailActivity.doIntent(context, taskId)
            } else if (taskType == TaskType.COMPLEX.type) {
                ComprehensiveTaskDetailAct.doIntent(context, taskId)
            }
        }

    }
}
