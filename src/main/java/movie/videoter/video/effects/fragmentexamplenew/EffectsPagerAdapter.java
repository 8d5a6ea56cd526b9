/*
 * Supplies a fixed number of pages, each a new EffectsListFragment; FragmentPagerAdapter calls
 * getItem only for a position whose fragment is not already in the manager, and the titles read
 * "OBJECT 1", "OBJECT 2" and so on.
 */
package movie.videoter.video.effects.fragmentexamplenew;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class EffectsPagerAdapter extends FragmentPagerAdapter
{
    int pageCount;

    public EffectsPagerAdapter(FragmentManager fm, int pageCount)
    {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public int getCount()
    {
        return this.pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return "OBJECT " + (position + 1);
    }

    @Override
    public Fragment getItem(int position)
    {
        return new EffectsListFragment();
    }
}
