/*
 * Supplies the music tabs of a ViewPager. There is one tab per string in the music_tabs array
 * resource, titled by that string, and each shows a MusicListFragment created for the tab's
 * position.
 */
package com.syterix.tiesto.ui.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syterix.tiesto.R;
import com.syterix.tiesto.ui.fragments.MusicListFragment;

public class MusicViewPagerAdapter extends FragmentPagerAdapter {

  private String [] musicTabTitles;

  private Context context;


  /**
   * Leaves musicTabTitles unset, while getCount and getPageTitle both read it.
   */
  public MusicViewPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  public MusicViewPagerAdapter(FragmentManager fm, Context context) {
    super(fm);
    this.context = context;
    musicTabTitles = context.getResources().getStringArray(R.array.music_tabs);
  }

  @Override
  public Fragment getItem(int position) {

    // FragmentPagerAdapter calls this only when no fragment for the position exists yet in the
    // manager.
    return MusicListFragment.newInstance(position);

  }

  @Override
  public int getCount() {
    return musicTabTitles.length;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return musicTabTitles[position];
  }

}
