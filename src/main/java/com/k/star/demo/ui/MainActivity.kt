/*
 * Hosts four fragments in a ViewPager2 that cannot be swiped and links it to a TabLayout. Each tab
 * gets a custom view with a title and an icon. Other code can switch pages through tabSelector,
 * which selects a tab and lets the mediator move the pager. The activity registers with EventBus
 * in initView and unregisters in onDestroy. An EXIT user event finishes the activity.
 */
package com.k.star.demo.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.k.star.demo.R
import com.k.star.demo.ui.fragment.HomeFragment
import com.k.star.demo.ui.fragment.MineFragment
import com.k.star.demo.ui.fragment.TaskFragment
import com.k.star.demo.ui.fragment.TransactionFragment
import io.mtc.base.common.entity.UserEvent
import io.mtc.base.common.ui.BaseActivity
import io.mtc.base.common.ui.FragmentPagerAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity() {
    /**
     * The list order sets the page order. It must stay aligned by index with titleList and
     * iconList, because onConfigureTab reads both by position.
     */
    private lateinit var fragmentList: List<Fragment>
    override fun initView() {
        initViewPager()
        EventBus.getDefault().register(this)
    }

    private fun initViewPager() {
        val vpMain = findViewById<ViewPager2>(R.id.vp_main)
        // Pages change only through tab taps or tabSelector, never by swiping.
        vpMain.isUserInputEnabled = false
        vpMain.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // With four pages and a limit of 3, every other page is within range of any position. For
        // example, at position 0, pages 1 to 3 are kept, so all fragments stay alive once created.
        vpMain.offscreenPageLimit = 3
        fragmentList = mutableListOf(
            HomeFragment(),
            TransactionFragment(),
            TaskFragment(),
            MineFragment(),
        )
        vpMain.adapter = FragmentPagerAdapter(this, fragmentList)

        val titleList = mutableListOf(
            "首页",
            "交易",
            "任务",
            "我的"

        )
        val iconList = mutableListOf(
            R.drawable.sel_home_tab,
            R.drawable.sel_tran_tab,
            R.drawable.sel_task_tab,
            R.drawable.sel_mine_tab
        )

        // The adapter is set above because attach needs one to build a tab for each page.
        TabLayoutMediator(
            findViewById<TabLayout>(R.id.tab_layout),
            vpMain,
            object : TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    // The parent is null, so the root layout params of tab_main are not applied
                    // when the view is inflated.
                    val tabView:View = LayoutInflater.from(this@MainActivity).inflate(
                        R.layout.tab_main,
                        null
                    )
                    val tvTab = tabView.findViewById<TextView>(R.id.tv_tab)
                    tvTab.text = titleList[position]
                    val ivTab = tabView.findViewById<ImageView>(R.id.iv_tab)
                    ivTab.setImageResource(iconList[position])
                    tab.customView = tabView
                }
            }).attach()
    }

    fun tabSelector(position: Int) {
        // getTabAt returns null for a position out of range, which makes the call a no-op.
        findViewById<TabLayout>(R.id.tab_layout).getTabAt(position)?.select()
    }

    override fun setContentViewId(): Int = R.layout.activity_main

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userEvent(userEvent:UserEvent) {
        // The string type is compared with the enum constant's name.
        if (userEvent.type == UserEvent.Type.EXIT.toString()) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in initView so the bus drops its reference to the
        // finished activity.
        EventBus.getDefault().unregister(this)
    }
}
