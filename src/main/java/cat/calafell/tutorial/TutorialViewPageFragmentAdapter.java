/*
 * Supplies the tutorial ViewPager with a fixed four pages. Each page is a TutorialFragment built
 * from its position and a label made from that position.
 */
package cat.calafell.tutorial;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TutorialViewPageFragmentAdapter extends FragmentPagerAdapter {

    // Número de páginas del tutorial
    private static final int TUTORIAL_PAGES = 4;

    public TutorialViewPageFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 2, for example, gives newInstance("This is fragment 2", 2).
        return TutorialFragment
                .newInstance("This is fragment " + position, position);
    }

    @Override
    public int getCount() {
        return TUTORIAL_PAGES;
    }
}
