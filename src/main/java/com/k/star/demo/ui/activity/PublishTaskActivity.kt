/*
 * Shows the act_publish_task layout and sets nothing up, because initView is empty.
 */
package com.k.star.demo.ui.activity

import com.k.star.demo.R
import io.mtc.base.common.ui.BaseActivity

class PublishTaskActivity : BaseActivity() {
    override fun initView() {

    }

    override fun setContentViewId(): Int {
        return R.layout.act_publish_task
    }
}
