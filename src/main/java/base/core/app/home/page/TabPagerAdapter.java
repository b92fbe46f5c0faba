/*
 * Serves ViewPager pages from its own copy of a fragment list, so page i is fragment i;
 * setFragments replaces the list and asks the pager to refresh.
 */
package base.core.app.home.page;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager from a list of fragments, page i showing fragment i.
 */
public class TabPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private final List<T> fragments = new ArrayList<>();

    public TabPagerAdapter(@NonNull FragmentManager fm, List<T> fragments, int behavior) {
        super(fm, behavior);
        this.fragments.addAll(fragments);
    }

    @NonNull
    @Override
    public T getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the fragment's identity hash, so a replaced fragment at the same position gets
        // a new id and is not taken for the old one.
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = fragments.indexOf(object);
        // A fragment no longer in the list reports POSITION_NONE, so after setFragments the pager
        // drops its page.
        return index >= 0 ? index : POSITION_NONE;
    }

    public List<T> getFragments() {
        // This is the adapter's live list; changing it without setFragments leaves the pager
        // unaware.
        return fragments;
    }

    public void setFragments(List<T> fragments) {
        this.fragments.clear();
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }
}
