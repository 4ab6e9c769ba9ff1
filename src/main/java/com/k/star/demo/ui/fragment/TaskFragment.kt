/*
 * Builds a four-tab task screen: a ViewPager2 over two ShareTaskFragment pages and two
 * MyTaskFragment pages, with a TabLayoutMediator that names each tab from a matching list of
 * titles.
 */
package com.k.star.demo.ui.fragment

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.k.star.demo.R
import com.k.star.demo.ui.activity.MyTaskFragment
import com.k.star.demo.ui.activity.ShareTaskFragment
import io.mtc.base.common.ui.BaseFragment
import io.mtc.base.common.ui.FragmentPagerAdapter

class TaskFragment : BaseFragment() {

    override fun setContentViewId(): Int {
        return R.layout.frag_task
    }

    override fun initView() {
        // The order here must match the title list, because the mediator names tabs by position:
        // page 0 gets list[0], and so on.
        val listFragment = listOf(
            ShareTaskFragment(0),
            ShareTaskFragment(3),
            MyTaskFragment(1),
            MyTaskFragment(2)
        )
        requireView().findViewById<ViewPager2>(R.id.vp_task).adapter =
            FragmentPagerAdapter(requireActivity(), listFragment)
        val list = mutableListOf("信息转发", "综合", "进行中", "已完成")
        // With swiping turned off, pages change only through the tabs. A limit of 4 keeps every
        // page alive once it has been created.
        requireView().findViewById<ViewPager2>(R.id.vp_task).isUserInputEnabled = false
        requireView().findViewById<ViewPager2>(R.id.vp_task).offscreenPageLimit = 4
        requireView().findViewById<ViewPager2>(R.id.vp_task).orientation=ViewPager2.ORIENTATION_HORIZONTAL
        TabLayoutMediator(requireView().findViewById(R.id.tab_task),requireView().findViewById<ViewPager2>(R.id.vp_task)) { tab, position ->
            tab.text=list[position]
        }.attach()

    }

}
