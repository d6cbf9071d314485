/*
 * Hosts a four-page ViewPager of Frag1 pages, one per language, with a toolbar menu for an about
 * dialog, a store rating link and a share sheet. The activity owns the shared state: whether the
 * dua is extended, whether audio plays and which page is selected. Pages report play taps and
 * extended toggles through Frag1.FragmentClickListener; the activity toggles the MediaPlayer and
 * then calls changePage, which pushes the current string and flags into the selected page's
 * updateScreenData. Page swipes take the same route through the pager listener, so the extended
 * state and the play indicator follow the user from page to page.
 */
package com.ellavo.dua_e_safar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public class MainActivity extends AppCompatActivity {

    private ViewPager viewPager = null;
    /**
     * Page references used by changePage; set by the factory methods when the pager calls getItem
     * and by restoreState after recreation.
     */
    private Frag1 fragmentArabic = null;
    private Frag1 FragmentUrdu = null;
    private Frag1 fragmentEnglish = null;
    private Frag1 FragmentTransliteration = null;
    /**
     * Loaded once in init and passed to the selected page in updateScreenData.
     */
    private String csArabicDua = "", csEnglishDua = "", csUrduDua = "", csTransliteration = "";
    /**
     * Last extended state any page reported; shared by all pages, so a swipe carries it over, and
     * setDuaAudio uses it to pick the audio track.
     */
    private boolean isExtended = false;
    public Context myContext = null;
    /**
     * Replaced by a new player on every start, in setDuaAudio.
     */
    private MediaPlayer mp;
    private boolean isDuaPlaying = false;
    /**
     * Starts at Arabic to match pager position 0.
     */
    private CommonEnums.CurrentFragmentEnum eCurrentFragment =
            CommonEnums.CurrentFragmentEnum.eArabicFragment;
    Toolbar toolbar;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.my_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish ends the activity; break then leads to the super call at the end of the
                // method, whose result is returned.
                finish();
                break;
            case R.id.about:
                // Returns true right after showing the dialog, marking the item handled.
                new AlertDialog.Builder(this)
                        .setTitle("About")
                        .setMessage(
                                "Duas bring you closer to Allah. Having this app in your phone will help you remember Allah every time you turn to use your phone.")
                        .setPositiveButton("Close",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        closeOptionsMenu();
                                    }
                                }).show();
                return true;
            case R.id.rateUs:
                try {
                    // Both links are built from getPackageName, so they point at this app's own
                    // listing.
                    Uri uri = Uri.parse("market://details?id="
                            + getPackageName());
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException anfe) {
                    // No store app installed, fall back to the browser
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + getPackageName())));
                }
                break;
            case R.id.share:
                try {
                    // Any exception while building or launching the chooser is caught and ignored;
                    // the method returns super's result either way.
                    Intent sharingIntent = new Intent(
                            Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "";
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                            "Dua-e-safar");
                    shareBody = "\nshare this app to help others \n\n"
                            + "https://play.google.com/store/apps/details?id="
                            + getPackageName() + "\n\n";
                    sharingIntent.putExtra(Intent.EXTRA_TEXT,
                            shareBody);
                    startActivity(Intent.createChooser(sharingIntent,
                            "choose one"));
                } catch (Exception e) {

                }
                return super.onOptionsItemSelected(item);

            default:
                return super.onOptionsItemSelected(item);

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // init sets up the player, pager and strings before the toolbar is installed.
        init();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setSupportActionBar(toolbar);
    }

    /**
     * Pages restored after the activity is recreated skip getItem. They get the same listener
     * here, before their restored views report the extended state to it.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        // Every attached fragment is cast to Frag1, so attaching any other fragment type here
        // throws ClassCastException.
        super.onAttachFragment(fragment);
        ((Frag1) fragment).setListener(new Frag1.FragmentClickListener() {
            @Override
            public void onDuaPlayPauseClicked() {
                playStopMediaPlayer();
            }

            @Override
            public void onExtended(boolean isExtended) {
                MainActivity.this.isExtended = isExtended;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases whichever player is current; earlier ones were already released by setDuaAudio.
        mp.release();
        super.onDestroy();
    }

    private void init() {
        myContext = this;

        // This first player is only queried by isPlaying: the first play tap releases it in
        // setDuaAudio and builds another.
        mp = MediaPlayer.create(myContext, R.raw.dua_short);
        viewPager = findViewById(R.id.pager);
        // With four pages, a limit of four keeps every page loaded once created, so the fields
        // keep pointing at live pages while swiping.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        csArabicDua = myContext.getResources().getString(R.string.dua_arabic);
        csEnglishDua = myContext.getResources().getString(R.string.dua_english);
        csUrduDua = myContext.getResources().getString(R.string.dua_urdu);
        csTransliteration = myContext.getResources().getString(R.string.dua_Transliteration);
        setViewPagerListener();
        setMediaPlayerListener();
    }

    private void setViewPagerListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: swiping to position 2 gives eEnglishFragment, and changePage hands
                // fragmentEnglish the English string with the current flags, so it shows the
                // extended text if another page had it extended.
                eCurrentFragment = CommonEnums.CurrentFragmentEnum.getCurrentEnum(position);
                changePage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void changePage() {
        if (eCurrentFragment == CommonEnums.CurrentFragmentEnum.eArabicFragment) {
            // These fields stay null until getItem or restoreState has set that page. A call
            // before then throws NullPointerException.
            fragmentArabic.updateScreenData(csArabicDua, eCurrentFragment, isDuaPlaying, isExtended);
        } else if (eCurrentFragment == CommonEnums.CurrentFragmentEnum.eTransliterationFragment) {
            FragmentTransliteration.updateScreenData(csTransliteration, eCurrentFragment, isDuaPlaying, isExtended);
        } else if (eCurrentFragment == CommonEnums.CurrentFragmentEnum.eEnglishFragment) {
            fragmentEnglish.updateScreenData(csEnglishDua, eCurrentFragment, isDuaPlaying, isExtended);
        }
        // Tested apart from the chain above; eCurrentFragment holds one value, so at most one page
        // is updated.
        if (eCurrentFragment == CommonEnums.CurrentFragmentEnum.eUrduFragment) {
            FragmentUrdu.updateScreenData(csUrduDua, eCurrentFragment, isDuaPlaying, isExtended);
        }
    }

    private Fragment getArabicFragment() {
        // Each call makes a new page and overwrites the field; the listener set here is replaced
        // by an identical one from onAttachFragment when the pager attaches the page.
        fragmentArabic = new Frag1();
        fragmentArabic.setListener(new Frag1.FragmentClickListener() {
            @Override
            public void onDuaPlayPauseClicked() {
                playStopMediaPlayer();
            }

            @Override
            public void onExtended(boolean isExtended) {
                // Only stores the flag; the page has already updated its own text.
                MainActivity.this.isExtended = isExtended;
            }
        });

        return fragmentArabic;
    }

    private Fragment getUrduFragment() {
        FragmentUrdu = new Frag1();
        FragmentUrdu.setListener(new Frag1.FragmentClickListener() {
            @Override
            public void onDuaPlayPauseClicked() {
                playStopMediaPlayer();
            }

            @Override
            public void onExtended(boolean isExtended) {
                MainActivity.this.isExtended = isExtended;
            }
        });

        return FragmentUrdu;
    }

    private Fragment getEnglishFragment() {
        fragmentEnglish = new Frag1();
        fragmentEnglish.setListener(new Frag1.FragmentClickListener() {
            @Override
            public void onDuaPlayPauseClicked() {
                playStopMediaPlayer();
            }

            @Override
            public void onExtended(boolean isExtended) {
                MainActivity.this.isExtended = isExtended;
            }
        });
        return fragmentEnglish;
    }

    public void playStopMediaPlayer() {
        // Trace: on the first tap nothing plays, so setDuaAudio builds a player for dua_short
        // (isExtended false), it starts, the flag turns true and the current page shows duaicon2
        // with green text; a second tap stops it, clears the flag and restores the play icon and
        // white text.
        if (mp.isPlaying()) {
            isDuaPlaying = false;
            // The stopped player is never restarted; the next start goes through setDuaAudio,
            // which releases it and creates a fresh one.
            mp.stop();
        } else {
            setDuaAudio();
            mp.start();
            isDuaPlaying = true;
        }
        // Pushes the new playing flag to the selected page.
        changePage();
    }

    // Frees the old player and creates a fresh one for the short or the extended dua
    private void setDuaAudio() {
        // Releases the previous player before its reference is replaced.
        mp.release();
        // The track is chosen from isExtended when playback starts; toggling extend during
        // playback leaves the running track unchanged.
        if (!isExtended) {
            mp = MediaPlayer.create(myContext, R.raw.dua_short);
        } else {
            mp = MediaPlayer.create(myContext, R.raw.dua_extended);
        }
        // When playback ends on its own, the flag is cleared and the page gets its play icon back;
        // isPlaying is then false, so the next tap starts a new player.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                isDuaPlaying = false;
                changePage();
            }
        });
    }

    private void setMediaPlayerListener() {

    }

    /**
     * Each getItem call creates a new Frag1 and overwrites the matching activity field, and
     * restoreState sets the fields to restored pages. changePage talks to whichever instance came
     * last.
     */
    class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions follow getCurrentEnum's order, so position 1 is transliteration and
            // position 3 is Urdu.
            switch (position)
            {
                case 0:
                    return getArabicFragment();

                case 1:
                    return getTransliterationFragment();
                case 2:
                    return getEnglishFragment();
                case 3:
                    return getUrduFragment();
                default:
                    return getArabicFragment();
            }
        }

        /**
         * Kept in the adapter, unlike the other factories, but it writes the same kind of activity
         * field through the outer instance.
         */
        private Fragment getTransliterationFragment() {
            FragmentTransliteration = new Frag1();
            FragmentTransliteration.setListener(new Frag1.FragmentClickListener() {
                @Override
                public void onDuaPlayPauseClicked() {
                    playStopMediaPlayer();
                }

                @Override
                public void onExtended(boolean isExtended) {
                    MainActivity.this.isExtended = isExtended;
                }
            });
            return FragmentTransliteration;
        }

        /**
         * The pager reselects its restored page right after this, before it lays out any page, so
         * the restored pages, which skip getItem, are handed to the fields here.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // super.restoreState has to run first so instantiateItem finds the restored pages; for
            // a position without one, instantiateItem asks getItem for a new page.
            super.restoreState(state, loader);
            fragmentArabic = (Frag1) instantiateItem(viewPager, 0);
            FragmentTransliteration = (Frag1) instantiateItem(viewPager, 1);
            fragmentEnglish = (Frag1) instantiateItem(viewPager, 2);
            FragmentUrdu = (Frag1) instantiateItem(viewPager, 3);
        }

        @Override
        public int getCount() {
            // Four pages, matching the positions that getCurrentEnum, getItem and getPageTitle
            // handle.
            return 4;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Same titles as getEnumTitle for the same positions; any other position gives Arabic.
            switch(position)
            {
                case 0: return "Arabic";
                case 1: return "Transliteration";
                case 2: return "English";
                case 3: return "Urdu";
            }
            return "Arabic";
        }
    }
}
