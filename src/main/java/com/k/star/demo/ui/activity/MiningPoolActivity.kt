/*
 * Mining home screen: on start it requests the user's pool data from api/getPool and writes five
 * of its fields into text views, while the title bar's right text opens MiningRecordActivity.
 */
package com.k.star.demo.ui.activity

import android.view.View
import com.k.star.demo.entity.bean.MiningPool
import com.k.star.demo.util.UserInfoUtils
import com.k.star.pu.R
import com.rxjava.rxlife.RxLife
import io.mtc.base.common.ui.BaseActivity
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.act_mining_pool.*
import rxhttp.wrapper.param.RxHttp

class MiningPoolActivity : BaseActivity(), View.OnClickListener{

    /**
     * setTitleRightClick registers this activity as the listener; only a view with id tv_control
     * starts MiningRecordActivity, and other views do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_control -> doIntent(MiningRecordActivity::class.java)
        }
    }

    override fun setContentViewId(): Int = com.k.star.demo.R.layout.act_mining_pool

    override fun initView() {
        setTitleText("挖矿首页")
        setTitleRightText("挖矿记录")
        setTitleRightClick(this)
        getData()
    }

    private fun getData() {
        // Results arrive on the main thread through RxLife, tied to this activity's lifecycle, and
        // failures go to the activity as the error consumer.
        RxHttp.postForm("api/getPool")
                .add("userId", UserInfoUtils.getUserId())
                .asResponse(MiningPool::class.java)
                .`as`(RxLife.asOnMain(this))
                .subscribe(Consumer {
                    tv_mining_number.text = it.userCount
                    tv_total.text = it.earnings
                    tv_power.text = it.power
                    tv_today.text = it.profit
                    tv_get.text = it.quota
                }, this)
    }
}
