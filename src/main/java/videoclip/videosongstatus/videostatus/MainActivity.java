/*
 * Builds the main screen in onCreate: it stores the loading view and language grid in static
 * fields, reads the version name, starts loading native ads, and ties a three-page ViewPager to
 * the TabLayout. Submitted queries and tapped tags both go through search, which puts the query in
 * the static searchQuery and starts SearchResultActivity with no extras, so the query travels only
 * through that field. A tap in the language grid saves the language, hides the grid and sets the
 * pager's adapter again.
 */
package videoclip.videosongstatus.videostatus;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.CategoryAdapter;
import unnamed.DownloadsFragment;
import unnamed.HomeVideoFragment;
import unnamed.LanguageOption;
import unnamed.LanguagePrefs;
import unnamed.PopularVideoFragment;
import unnamed.RecyclerItemClickListener;
import unnamed.SearchTagAdapter;
import unnamed.VideoItem;

/**
 * The start: a search field with tags, the language panel, and the Home, Popular and Downloads
 * tabs. The static fields are shared with the fragments, adapters and the other two screens.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Visible when the screen is created; MainActivityTest waits for it to become GONE once the
     * activity has run.
     */
    public static View loadingView;
    public static View overlayView;
    /**
     * Shared with the fragments and adapters; AppTest replaces it with a new empty list before
     * each test.
     */
    public static ArrayList<VideoItem> videoList = new ArrayList<>();
    public static String appVersion = "";
    public static String language = "";
    public static String searchQuery = "";
    public static NativeAdsManager nativeAds;
    public static int itemClickCount, videoClickCount, clickCount, adClickCount;
    public static boolean showAdmobNext = true;

    /**
     * Its length is the page count, and getItem maps any position past 1 to Downloads, so a new
     * title needs its own branch there.
     */
    private static final String[] TAB_TITLES = {"Home", "Popular", "Downloads"};

    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadingView = findViewById(R.id.loading);
        overlayView = findViewById(R.id.language_grid);
        try {
            // On NameNotFoundException appVersion keeps its empty default and onCreate goes on.
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The last argument asks the manager for five ads in one load.
        nativeAds = new NativeAdsManager(this, getString(R.string.new_native), 5);
        nativeAds.loadAds();

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        SearchView searchView = (SearchView) findViewById(R.id.search);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to SearchView's default handling; only a submit
                // starts a search.
                return false;
            }
        });

        // Each tag's code equals its label, so tapping the second chip searches for "Sad".
        final ArrayList<LanguageOption> tags = new ArrayList<>(Arrays.asList(new LanguageOption("Love", "Love", 0),
                new LanguageOption("Sad", "Sad", 1), new LanguageOption("Dance", "Dance", 2),
                new LanguageOption("Funny", "Funny", 3)));
        RecyclerView tagList = (RecyclerView) findViewById(R.id.tags);
        tagList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tagList.setAdapter(new SearchTagAdapter(tags, this));
        tagList.addOnItemTouchListener(new RecyclerItemClickListener(this, tagList, new Player_Video_Status.OnSuggestionClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                search(tags.get(position).getCode());
            }
        }));

        // The panel's icons are the index, a drawable id, as CategoryAdapter reads it.
        final ArrayList<LanguageOption> languages = new ArrayList<>(Arrays.asList(
                new LanguageOption("Hindi", "Hindi", R.drawable.lang_hindi),
                new LanguageOption("Punjabi", "Punjabi", R.drawable.lang_punjabi),
                new LanguageOption("Tamil", "Tamil", R.drawable.lang_tamil)));
        // overlayView is the view found as R.id.language_grid, cast here, so that view must be a
        // RecyclerView.
        RecyclerView languageGrid = (RecyclerView) overlayView;
        languageGrid.setLayoutManager(new GridLayoutManager(this, 3));
        languageGrid.setAdapter(new CategoryAdapter(this, languages));
        languageGrid.addOnItemTouchListener(new RecyclerItemClickListener(this, languageGrid, new Player_Video_Status.OnSuggestionClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                // Stores the tapped entry's code, e.g. "Tamil" for the third cell, before the grid
                // is hidden and the pager reset.
                LanguagePrefs.saveLanguage(languages.get(position).getCode(), MainActivity.this);
                overlayView.setVisibility(View.GONE);
                // Setting the adapter again rebuilds the tabs' views, so Home loads the feed anew.
                pager.setAdapter(pager.getAdapter());
            }
        }));
        findViewById(R.id.languages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click on the languages button toggles the grid between VISIBLE and GONE.
                overlayView.setVisibility(overlayView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    void search(String query) {
        // Set before startActivity, because the started screen gets no intent extras to carry it.
        searchQuery = query;
        startActivity(new Intent(this, SearchResultActivity.class));
    }

    class TabsAdapter extends FragmentPagerAdapter {
        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is Home, 1 Popular, anything else Downloads.
            if (position == 0) {
                return HomeVideoFragment.newInstance();
            }
            return position == 1 ? PopularVideoFragment.newInstance() : DownloadsFragment.newInstance();
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions come from the pager, 0 to 2, matching the array's indices.
            return TAB_TITLES[position];
        }
    }
}
