/*
 * Drives the home, news and card screens through Robolectric against a BackendServer that StandIn
 * starts before and stops after every test, so each test begins with fresh server data and an
 * empty request log. Most tests log in through StandIn.login to get the starting intent and stored
 * preferences, build an activity with extras, then poll with StandIn.await until the screen has
 * filled its views, since the loads finish after the building calls return. Rows are read back
 * through rows, clicks go through click, and opened links through viewed. Assertions then check
 * texts, started intents, saved preferences and the requests the server recorded under each action
 * name.
 */
package it.nbf.fuddruckerscliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static it.nbf.fuddruckerscliente.StandIn.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;
import it.nbf.app.NewsItem;
import it.nbf.app.NewsListParser;

/** Home, news and card screens against the backend stand-in (issue 4, jobs 1, 2, 3, 6, 7). */
@RunWith(RobolectricTestRunner.class)
public class CardNewsTest {
    /**
     * Account used by every login here; cardRefreshRefusedShowsTheServerMessage later changes this
     * user's password on the server so the same pair is refused.
     */
    private static final String USER = "mario.rossi@example.it";
    private static final String PWD = "mario123";

    /**
     * Recreated by setUp for each test, so counts such as the single CARDSALDO request start from
     * zero.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        // Running in @After, this stops the server even when an assertion failed, before the next
        // test starts its own.
        server.stop();
    }

    /** The titles the news list shows, row by row ("load more" rows show their label). */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // The null check lets this run before the screen has set its adapter, returning an empty
        // list, so await conditions on the size keep polling instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time, so the text read
            // never comes from a recycled view.
            View row = adapter.getView(i, null, list);
            // Every row type, the load-more row included, must carry newsrow_txtTitolo, or getText
            // is called on null and the test fails.
            out.add(((TextView) row.findViewById(R.id.newsrow_txtTitolo)).getText().toString());
        }
        return out;
    }

    private static void click(ListView list, int position) {
        // Clicks by position alone: a null view and an id equal to the position reach the list's
        // item-click listener.
        list.performItemClick(null, position, position);
    }

    private static Intent viewed(android.app.Activity activity) {
        // Each call takes one intent off the shadow's queue of started activities, so it must
        // follow exactly one click that started something.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next;
    }

    @Test
    public void homeListsSectionsLoadsMoreOpensEventAndSlides() {
        // Login hands back the intent that would open the first screen after signing in.
        Intent start = StandIn.login(USER, PWD);
        assertEquals(HomeActivity.class.getName(), start.getComponent().getClassName());
        // The menu's slider scrolls every 5 s; one second keeps the test short. The "go" filters on.
        start.putExtra("PARAM01", "M|S|1|S").putExtra("PARAM03", "Tutte le novità|Tutti gli eventi")
                .putExtra("PARAM04", "01|02");
        // setup runs the activity through create, start, resume and visible, which starts the news
        // and slider loads.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, start).setup();
        HomeActivity home = controller.get();
        // Five rows are four news items plus the load-more row; the pager adapter appears only
        // once the slider pictures have arrived.
        StandIn.await(() -> rows(home.newsList).size() == 5 && home.pager.getAdapter() != null);

        assertEquals(Arrays.asList("Nuovo hamburger del mese", "Orari estivi", "@burgerhouse",
                "Doppi punti il martedì", "Carica altri..."), rows(home.newsList));
        assertEquals("Novità", home.filterButton1.getText().toString());
        // Position 4 is the load-more row; the next block leaves six rows, with the new item at
        // index 5.
        click(home.newsList, 4);
        StandIn.await(() -> rows(home.newsList).size() == 6);
        assertEquals("Menu bambini", rows(home.newsList).get(5));

        // The second filter reloads from the first block, which the last NEWSLIST request shows
        // with "S" in v02 and "1" in nbloc.
        home.filterButton2.performClick();
        StandIn.await(() -> rows(home.newsList).equals(Arrays.asList("Festa d'estate", "Serata quiz")));
        // Requests are logged in arrival order, so the last entry is the one the filter click
        // sent.
        Map<String, String> last = server.getRequests("NEWSLIST").get(server.getRequests("NEWSLIST").size() - 1);
        assertEquals("S", last.get("v02"));
        assertEquals("1", last.get("nbloc"));
        click(home.newsList, 0);
        // Row 0 of the events list opens its link with ACTION_VIEW.
        assertEquals("https://www.facebook.com/events/987654321012345", viewed(home).getDataString());
        home.findViewById(R.id.home_btnGo).performClick();
        // The go button opens a choice dialog; item 0 brings back the first section, hence the
        // five rows headed by the first news title again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        StandIn.await(() -> rows(home.newsList).size() == 5 && rows(home.newsList).get(0).equals("Nuovo hamburger del mese"));

        // The slider: the two images of PARAM02, downloaded from the stand-in, then scrolled.
        assertEquals(2, home.pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, home.pageIndicator.getVisibility());
        // With the PARAM01 set above the pager turns to page 1 by itself; await keeps the main
        // looper running until it does.
        StandIn.await(() -> home.pager.getCurrentItem() == 1);
        // Tears the screen down through its lifecycle before tearDown stops the server.
        controller.pause().stop().destroy();
    }

    @Test
    public void homeSliderStaysStillWhenAutoscrollIsOff() throws InterruptedException {
        Intent start = StandIn.login(USER, PWD);
        // Only the second and fourth fields differ from the PARAM01 of the test above, and that
        // alone must keep the slider still.
        start.putExtra("PARAM01", "M|N|1|N");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, start).setup();
        HomeActivity home = controller.get();
        StandIn.await(() -> home.pager.getAdapter() != null);
        // With autoscroll the page would turn every second.
        List<Integer> selected = new ArrayList<Integer>();
        // Installed after the adapter is set, so only page changes from here on are recorded.
        home.pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        // Runs the main looper for 3.5 s of real time in 50 ms steps, time for about three turns
        // at the one-second pace the other test relies on.
        for (long end = System.currentTimeMillis() + 3500; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
        }
        // An empty list means onPageSelected was never called.
        assertEquals(new ArrayList<Integer>(), selected);
        controller.pause().stop().destroy();
    }

    @Test
    public void newsFromTheMenuFiltersLoadsMoreAndOpensPostAndTweet() {
        // Started with only the login intent, without the extras the first test adds.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, StandIn.login(USER, PWD)).setup().get();
        // Through the slide menu, as a user reaches the news screen.
        home.findViewById(R.id.home_menuButton).performClick();
        ListView menu = (ListView) home.findViewById(it.nbf.slidemenu.ViewIds.slideMenu_listView);
        int newsRow = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Looks the news entry up by its action instead of a fixed position; if several
            // matched, the last one would win.
            if ("NEWSLIST".equals(((it.nbf.slidemenu.MenuItem) menu.getAdapter().getItem(i)).action)) {
                newsRow = i;
            }
        }
        // Unlike click, this passes a real row view and uses the row index as the id.
        menu.performItemClick(menu.getAdapter().getView(newsRow, null, menu), newsRow, newsRow);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());

        // Built from the captured intent, so the news screen gets whatever extras the menu put on
        // it.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, open).setup().get();
        assertEquals("News", ((TextView) news.findViewById(R.id.news_txtTitle)).getText().toString());
        StandIn.await(() -> rows(news.newsList).size() == 5);
        click(news.newsList, 0);
        // The first news row is a post and opens its link with ACTION_VIEW.
        assertEquals("https://www.facebook.com/1500000000001/posts/2100000000001", viewed(news).getDataString());

        click(news.newsList, 4);
        StandIn.await(() -> rows(news.newsList).size() == 6);
        // After the second block, index 4 holds a tweet where the load-more row was, so the same
        // position that loaded more now opens that tweet.
        assertEquals("@burgerhouse: grazie a tutti per i 10.000 follower!", rows(news.newsList).get(4));
        click(news.newsList, 4);
        assertEquals("twitter://status?status_id=612345678901234999", viewed(news).getDataString());

        news.filterButton2.performClick();
        StandIn.await(() -> rows(news.newsList).equals(Arrays.asList("Festa d'estate", "Serata quiz")));
    }

    @Test
    public void aReusedNewsRowShowsOnlyTheNewItemsPicture() {
        // StandIn.fromMenu gives the intent the menu would start for NEWSLIST, and StandIn.open
        // builds the activity from it.
        NewsActivity news = StandIn.open(NewsActivity.class, StandIn.fromMenu(StandIn.login(USER, PWD), "NEWSLIST"));
        StandIn.await(() -> rows(news.newsList).size() == 5);
        click(news.newsList, 4);
        StandIn.await(() -> rows(news.newsList).size() == 6);
        // Row 0 (type 03) shows its picture; rows 5 (type 04) and 4 (type 07) show theirs as background.
        ListAdapter adapter = news.newsList.getAdapter();
        // Rendered fresh, row 0 sets its picture as the image drawable.
        View row = adapter.getView(0, null, news.newsList);
        ImageView logo = row.findViewById(R.id.newsrow_imgLogoLayout);
        assertNotNull(logo.getDrawable());
        // Reusing row 0's view for item 5 must clear the image and move the picture to the
        // background, so the adapter resets what the previous item set.
        adapter.getView(5, row, news.newsList);
        assertNull(logo.getDrawable());
        assertTrue(logo.getBackground() instanceof BitmapDrawable);
        // Going back to item 0 on the same view must in turn clear the background.
        adapter.getView(0, row, news.newsList);
        assertNull(logo.getBackground());
        adapter.getView(4, row, news.newsList);
        assertNull(logo.getDrawable());
        assertTrue(logo.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void newsListParserTakesAReplyWithoutNews() throws Exception {
        // The parser takes the reply, a screen to work with and the list it fills; here the screen
        // is only created, never set up.
        NewsListParser reply = new NewsListParser(StandIn.emptyListReply(), Robolectric.buildActivity(NewsActivity.class).get(), new ArrayList<NewsItem>());
        // No error is an empty string rather than null, and no news leaves the list passed in
        // empty.
        assertEquals("", reply.getAppError());
        assertTrue(reply.getNews().isEmpty());
    }

    private CardDetailActivity openCard(String title) {
        // Opens the card screen with a chosen title and a PARAM04 describing two balances; the
        // labels asserted later, "Punti" and "Credito", come from its * separated fields.
        Intent card = new Intent(RuntimeEnvironment.getApplication(), CardDetailActivity.class)
                .putExtra("TITOLO", title)
                .putExtra("PARAM04", "S|2|[SALDOR]*Punti*[DATALASTR]*NUM|[SALDOP]*Credito*[DATALASTP]*CUR");
        return Robolectric.buildActivity(CardDetailActivity.class, card).setup().get();
    }

    @Test
    public void cardShowsBalancesRefreshesFlipsAndCyclesCodes() {
        StandIn.login(USER, PWD);
        // An empty title makes the screen fall back to the saved title followed by the card's
        // number.
        CardDetailActivity card = openCard("");
        // An empty title shows the stored card title with the card's number.
        assertEquals("Carta 0000012345", text(card, R.id.carddetail_txtTitle));
        assertEquals("Punti", text(card, R.id.carddetail_lblSaldo1));
        assertEquals("al 12/03/2015", text(card, R.id.carddetail_lblDescrSaldo1));
        assertEquals("Credito", text(card, R.id.carddetail_lblSaldo2));
        assertEquals("al 14/03/2015", text(card, R.id.carddetail_lblDescrSaldo2));
        assertEquals(View.VISIBLE, card.findViewById(R.id.carddetail_imgSaldo1).getVisibility());

        // Points earned at the till meanwhile; the refresh button asks CARDSALDO.
        server.getData().user(USER).set("AD_CRD_saldor", "1400").set("AD_CRD_datalastr", "20/03/2015");
        card.findViewById(R.id.carddetail_btnRefresh).performClick();
        StandIn.await(() -> text(card, R.id.carddetail_lblDescrSaldo1).equals("al 20/03/2015"));
        // The refreshed balance is also saved to the default preferences for later offline use.
        assertEquals("1400", PreferenceManager.getDefaultSharedPreferences(card).getString("pref_clientesaldor", ""));
        // Exactly one request shows that opening the card did not ask CARDSALDO by itself; only
        // the button did.
        assertEquals(1, server.getRequests("CARDSALDO").size());

        // Flip to the back, where the code is drawn; the format button cycles CODE128 -> QRCODE.
        card.findViewById(R.id.imgCardFronte).performClick();
        // Two half turns of 500 ms each.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The second idle lets the second half turn finish, after which the front is gone and the
        // back shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, card.findViewById(R.id.imgCardFronte).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.cardretro_layout).getVisibility());
        assertTrue(card.findViewById(R.id.btnCodeFormat).isClickable());
        View format = card.findViewById(R.id.btnCodeFormat);
        assertEquals(View.VISIBLE, format.getVisibility());
        // Kept to prove the format click draws a new bitmap rather than reusing this one.
        Drawable before = ((android.widget.ImageView) card.findViewById(R.id.imgCardRetro)).getDrawable();
        format.performClick();
        // The progress dialog closes once the code for the next format is drawn.
        StandIn.await(() -> !card.progressDialog.isShowing());
        assertEquals(Integer.valueOf(1), card.selectedIndex);
        assertNotSame(before, ((android.widget.ImageView) card.findViewById(R.id.imgCardRetro)).getDrawable());
        format.performClick();
        StandIn.await(() -> !card.progressDialog.isShowing());
        // With two formats the index wraps from 1 back to 0.
        assertEquals(Integer.valueOf(0), card.selectedIndex);
    }

    @Test
    public void aCodeWithNoValueLeavesThePlainBackAndClosesTheDialog() {
        StandIn.login(USER, PWD);
        // The card's second code has no value, which no writer takes.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_cardtipocod", "CODE128*QRCODE").putString("pref_cardvaloricod", "0000012345*").commit();
        // Opened after the preferences are written, so the screen reads two formats but only one
        // value.
        CardDetailActivity card = openCard("");
        card.findViewById(R.id.btnCodeFormat).performClick();
        StandIn.await(() -> !card.progressDialog.isShowing());
        // The index still moves to the code with no value, and the await above passes only if the
        // dialog closed despite nothing being drawn.
        assertEquals(Integer.valueOf(1), card.selectedIndex);
    }

    @Test
    public void cardOfflineShowsSavedCardWithoutRefresh() {
        StandIn.login(USER, PWD);
        // Opening once while online saves "La mia carta" as the card title.
        openCard("La mia carta");
        // A null active network makes the app see no connection for the next screen.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CardDetailActivity card = openCard("");
        // Offline, the empty title falls back to the title saved by the first opening.
        assertEquals("La mia carta 0000012345", text(card, R.id.carddetail_txtTitle));
        // The refresh button is hidden as INVISIBLE, keeping its space in the layout.
        assertEquals(View.INVISIBLE, card.findViewById(R.id.carddetail_btnRefresh).getVisibility());
    }

    @Test
    public void cardRefreshRefusedShowsTheServerMessage() {
        StandIn.login(USER, PWD);
        CardDetailActivity card = openCard("La mia carta");
        // The password was changed elsewhere: the stand-in refuses the request.
        server.getData().user(USER).set("pwd", "changed");
        card.findViewById(R.id.carddetail_btnRefresh).performClick();
        // Waits until the latest dialog is no longer the progress dialog, meaning the error alert
        // has replaced it.
        StandIn.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Utente o password errati", shadowOf(alert).getMessage().toString());
        // A refused refresh leaves the saved balance date in place.
        assertEquals("al 12/03/2015", text(card, R.id.carddetail_lblDescrSaldo1));
    }
}
