/*
 * Supplies a view pager with one podcast list fragment per tab, with tab titles read once from the
 * podcast_tabs string array. The array length sets the page count, and positions 0 to 3 map to the
 * all, popular, favourite and saved list types. Any other position falls back to the all list, so
 * an array longer than four repeats that list.
 */
package com.syterix.tiesto.ui.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syterix.tiesto.R;
import com.syterix.tiesto.ui.fragments.PodcastListFragment;

public class PodcastPagerAdapter extends FragmentPagerAdapter {
    private String[] clubLifeTabs;
    private Context context;

    public PodcastPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;

        // Read eagerly so getCount and getPageTitle need no resources later; the titles must be in
        // the same order as the cases in getItem.
        clubLifeTabs = context.getResources().getStringArray(R.array.podcast_tabs);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment frag;

        switch(position) {
            case 0:
                frag = PodcastListFragment.newInstance(PodcastListFragment.PODCAST_LIST_TYPE_ALL);
                break;
            case 1:
                frag = PodcastListFragment.newInstance(PodcastListFragment.PODCAST_LIST_TYPE_POPULAR);
                break;
            case 2:
                frag = PodcastListFragment.newInstance(PodcastListFragment.PODCAST_LIST_TYPE_FAV);
                break;
            case 3:
                frag = PodcastListFragment.newInstance(PodcastListFragment.PODCAST_LIST_TYPE_SAVED);
                break;
            default:
                frag = PodcastListFragment.newInstance(PodcastListFragment.PODCAST_LIST_TYPE_ALL);
                break;
        }

        return frag;
    }

    @Override
    public int getCount() {
        return clubLifeTabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position){
        // The pager only asks for positions below getCount, which is this array's length.
        return clubLifeTabs[position];
    }
}
