/*
 * Hosts the output screen: a full-screen activity with one "Effects" tab above a ViewPager whose
 * single page is an EffectsListFragment listing finished videos. Two listeners keep the tab strip
 * and the pager in step, and selecting a tab also asks the fragment to reload its list through the
 * fragment's static handler. While the activity is alive it publishes itself in activeInstance,
 * which the grid adapter and the fragment use as their Context for dialogs, sharing and the grid
 * layout manager.
 */
package movie.videoter.video.effects.fragmentexamplenew;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import movie.videoter.video.effects.R;
import movie.videoter.video.effects.VideoSettings;

public class ActivityOutputFragmentNew extends AppCompatActivity implements TabLayout.OnTabSelectedListener
{
    /**
     * Set in onCreate and cleared in onDestroy, so code that reads it after the activity is
     * destroyed gets null.
     */
    public static ActivityOutputFragmentNew activeInstance;
    ViewPager viewPager;
    EffectsPagerAdapter pagerAdapter;
    private TabLayout tabLayout;

    /**
     * Posts a message instead of reloading inline, so EffectsListFragment.loadVideos runs later,
     * when the handler's looper processes the message.
     */
    public static void refreshFragments(){
        EffectsListFragment.refreshHandler.sendEmptyMessage(0);
    }

    public void actFinish(View view){
        finish();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the tab's index; only one tab is added, so this is page 0.
        viewPager.setCurrentItem(tab.getPosition());
        ActivityOutputFragmentNew.refreshFragments();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window requests have to come before setContentView for the title bar and status bar
        // to be removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_created);


        getResources().getInteger(R.integer.column_count_outputlist);
        tabLayout = findViewById(R.id.tabLayout);
        activeInstance = this;

        VideoSettings.getInstance(ActivityOutputFragmentNew.this);

            TabLayout.Tab effectsTab = tabLayout.newTab();
            effectsTab.setText("Effects");
            tabLayout.addTab(effectsTab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        // a single page holds the list of processed videos
        pagerAdapter = new EffectsPagerAdapter(getSupportFragmentManager(), 1);
        viewPager = findViewById(R.id.pager);
        viewPager.setBackgroundColor(Color.parseColor("#FFFFFF"));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the page changes by swiping; the pager and the
                // tab strip each hold one entry, so position 0 always has a tab.
                tabLayout.getTabAt(position).select();
            }

        });

        tabLayout.setOnTabSelectedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activeInstance = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
