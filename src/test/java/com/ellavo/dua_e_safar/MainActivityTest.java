/*
 * Launches MainActivity under Robolectric from the package's launcher intent, then drives it as a
 * user would: swiping the pager, ticking the extend checkbox, tapping the audio icon and picking
 * toolbar menu items. launch() runs before each test and registers fake clip lengths with
 * ShadowMediaPlayer, so the main looper's virtual clock decides when playback ends. Helpers reach
 * each page's views through the pager adapter and idle the main looper after every action so
 * posted work runs before assertions. Playback is read from the audio icon's drawable and the text
 * color, and the live player is read by reflection on the activity's mp field.
 */
package com.ellavo.dua_e_safar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The app as a user runs it: MainActivity started from the manifest's launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * SHORT_MS must stay below EXTENDED_MS, because audioPlaysStopsAndEnds uses the gap between
     * them to tell which clip is playing.
     */
    private static final int SHORT_MS = 2000, EXTENDED_MS = 5000;
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ViewPager pager;

    @Before
    public void launch() {
        // Stands in for the device's decoder: the clips' lengths tell which one plays.
        addClip(R.raw.dua_short, SHORT_MS);
        // Registered before the activity is built, since the shadow player looks up media info
        // when a data source is set.
        addClip(R.raw.dua_extended, EXTENDED_MS);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails early if the manifest's launcher names another activity, so every test exercises
        // the entry a user taps.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        showActivity();
    }

    /**
     * Must be called again after recreate(), because the controller then holds a new activity and
     * pager and the old references would be stale.
     */
    private void showActivity() {
        activity = controller.get();
        pager = activity.findViewById(R.id.pager);
        idle();
    }

    private void addClip(int resId, int ms) {
        // The key is the android.resource URI built from the package name and raw resource id;
        // MediaInfo takes the clip duration and a preparation delay of zero.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "android.resource://" + context.getPackageName() + "/" + resId),
                new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    private static void idle() {
        // Runs only tasks already due without moving the clock, so clip completions stay pending
        // until advance() is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends android.view.View> T view(int page, int id) {
        // The page's fragment is fetched through instantiateItem and cast to Frag1; its view must
        // already exist, or getView() returns null.
        Frag1 frag = (Frag1) pager.getAdapter().instantiateItem(pager, page);
        return frag.getView().findViewById(id);
    }

    private String text(int page) {
        return ((TextView) view(page, R.id.textDuaDescription)).getText().toString();
    }

    private void select(int page) {
        pager.setCurrentItem(page);
        idle();
    }

    private void menu(int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Dispatches the item as if tapped; idling afterwards lets dialogs and started activities
        // settle before checks.
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    @Test
    public void launcherStartsMainActivity() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Dua-e-Safar", toolbar.getTitle().toString());
        assertEquals(3, toolbar.getMenu().size());
        String[] titles = {"Arabic", "Transliteration", "English", "Urdu"};
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        // Child 0 of the pager is the tab strip, and its child 1 is the current title, between the
        // previous and next labels.
        PagerTabStrip strip = (PagerTabStrip) pager.getChildAt(0);
        assertEquals("Arabic", ((TextView) strip.getChildAt(1)).getText().toString());
        assertEquals(context.getString(R.string.dua_arabic), text(0));
        Typeface font = ((TextView) view(0, R.id.textDuaDescription)).getTypeface();
        // The typeface shadow records the font's source, so this checks the Arabic page uses a
        // font ending in tradbdo.ttf.
        assertTrue(shadowOf(font).getFontDescription().getFamilyName().endsWith("tradbdo.ttf"));
    }

    @Test
    public void selectedPageShowsItsLanguageAtItsSize() {
        int[] strings = {R.string.dua_Transliteration, R.string.dua_english, R.string.dua_urdu};
        int[] sizes = {R.integer.transliteration_english_text_size,
                R.integer.transliteration_english_text_size, R.integer.urdu_text_size};
        // Pages 1 to 3 index both arrays at page - 1; page 0 is covered by
        // launcherStartsMainActivity.
        for (int page = 1; page <= 3; page++) {
            select(page);
            TextView tv = view(page, R.id.textDuaDescription);
            assertEquals(context.getString(strings[page - 1]), tv.getText().toString());
            // The integer resource is treated as sp and converted to pixels with the display
            // metrics, matching getTextSize, which reports pixels; 0.01 absorbs float rounding.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    context.getResources().getInteger(sizes[page - 1]),
                    context.getResources().getDisplayMetrics());
            assertEquals(px, tv.getTextSize(), 0.01f);
        }
    }

    @Test
    public void pagesWorkAfterTheActivityIsRecreated() {
        ((CheckBox) view(0, R.id.extend)).performClick();
        select(2);
        // Extend was ticked and page 2 selected before recreation, so the extended English text
        // and working audio afterwards show that both survive a new activity.
        controller.recreate();
        showActivity();
        assertEquals(context.getString(R.string.english_translation_extended), text(2));
        ((ImageView) view(2, R.id.audio)).performClick();
        assertPlaying(2, true);
    }

    @Test
    public void pagesNotSelectedKeepTheirLanguage() {
        select(2);
        // Moving on to page 3 must leave page 2's already created view showing English.
        select(3);
        assertEquals(context.getString(R.string.dua_urdu), text(3));
        assertEquals(context.getString(R.string.dua_english), text(2));
    }

    @Test
    public void extendShowsTheExtendedTextAndCarriesToTheNextPage() {
        CheckBox extend = view(0, R.id.extend);
        extend.performClick();
        assertEquals(context.getString(R.string.arabic_dua_extended), text(0));
        extend.performClick();
        assertEquals(context.getString(R.string.dua_arabic), text(0));
        // Clicks toggle the box: the third click leaves it checked, and page 2's own checkbox then
        // reads checked too.
        extend.performClick();
        select(2);
        assertTrue(((CheckBox) view(2, R.id.extend)).isChecked());
        assertEquals(context.getString(R.string.english_translation_extended), text(2));
    }

    private void assertPlaying(boolean playing) {
        assertPlaying(0, playing);
    }

    private void assertPlaying(int page, boolean playing) {
        ImageView audio = view(page, R.id.audio);
        // Playing shows duaicon2 and green text; stopped shows duaplayicon and white text.
        assertEquals(playing ? R.drawable.duaicon2 : R.drawable.duaplayicon,
                shadowOf(audio.getDrawable()).getCreatedFromResId());
        assertEquals(playing ? Color.GREEN : Color.WHITE,
                ((TextView) view(page, R.id.textDuaDescription)).getCurrentTextColor());
    }

    private void advance(int ms) {
        // Advances the virtual clock, firing any completion whose clip length has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void audioPlaysStopsAndEnds() {
        ImageView audio = view(0, R.id.audio);
        audio.performClick();
        assertPlaying(true);
        audio.performClick();
        assertPlaying(false);
        // The short clip ends after its own length.
        audio.performClick();
        // 2000 + 100 = 2100 ms passes the short clip's end, so it must have stopped.
        advance(SHORT_MS + 100);
        assertPlaying(false);
        // Extended, the longer clip plays.
        ((CheckBox) view(0, R.id.extend)).performClick();
        audio.performClick();
        advance(SHORT_MS + 100);
        // At 2100 ms the 5000 ms extended clip is still running.
        assertPlaying(true);
        // A further 3000 ms brings the total to 5100 ms, just past the extended clip's end.
        advance(EXTENDED_MS - SHORT_MS);
        assertPlaying(false);
        // Each new clip frees the player before it, and leaving the activity frees the last one.
        MediaPlayer ended = player();
        audio.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ended).getState());
        MediaPlayer playing = player();
        // Taking the activity through pause, stop and destroy must release the player still held
        // in mp.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
    }

    private MediaPlayer player() {
        try {
            // Reads the private mp field, so renaming it breaks this helper, which turns the
            // failure into an AssertionError.
            java.lang.reflect.Field mp = MainActivity.class.getDeclaredField("mp");
            mp.setAccessible(true);
            return (MediaPlayer) mp.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aboutShowsADialogThatCloses() {
        menu(R.id.about);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("About", ((TextView) dialog.findViewById(
                android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .startsWith("Duas bring you closer to Allah."));
        // The positive button must dismiss the dialog after the looper runs.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateUsOpensTheStoreApp() {
        menu(R.id.rateUs);
        // Without activity checking, Robolectric records any started intent, so the market: link
        // is captured even with no store app installed.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.ellavo.dua_e_safar", intent.getDataString());
    }

    @Test
    public void rateUsFallsBackToTheBrowserWithoutAStoreApp() {
        // With checking on, startActivity throws ActivityNotFoundException for intents nothing
        // resolves, so the market: link fails and only the http fallback, which the fake browser's
        // filter accepts, is recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
        http.addCategory(Intent.CATEGORY_DEFAULT);
        http.addDataScheme("http");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, http);
        menu(R.id.rateUs);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.ellavo.dua_e_safar",
                intent.getDataString());
    }

    @Test
    public void shareOffersTheStoreLink() {
        menu(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("choose one", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the actual SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Dua-e-safar", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.ellavo.dua_e_safar"));
    }

    @Test
    public void upFinishesTheActivity() {
        // android.R.id.home is the toolbar's Up button.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
