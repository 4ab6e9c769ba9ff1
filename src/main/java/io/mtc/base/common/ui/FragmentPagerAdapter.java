/*
 * Supplies a fixed list of fragments to a ViewPager2 by position.
 */
package io.mtc.base.common.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class FragmentPagerAdapter extends FragmentStateAdapter {
    private List<Fragment> list;

    public FragmentPagerAdapter(FragmentActivity fragmentActivity, List<Fragment> list) {
        super(fragmentActivity);
        this.list = list;
    }

    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance at the position, so the list must hold a fragment for each
        // position below getItemCount.
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
