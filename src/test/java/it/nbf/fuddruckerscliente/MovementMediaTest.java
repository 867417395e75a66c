package it.nbf.fuddruckerscliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static it.nbf.fuddruckerscliente.StandIn.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import it.nbf.app.Movement;
import it.nbf.app.MovementListParser;

/** Card movements with their shares, the store gallery and the catalogue with zoomable pages. */
@RunWith(RobolectricTestRunner.class)
public class MovementMediaTest {
    static final String USER = "mario.rossi@example.it";

    private BackendServer server;
    private Intent home;

    @Before
    public void setUp() {
        server = StandIn.start();
        // Every test starts from this home intent, so a full login runs before each one.
        home = StandIn.login(USER, "mario123");
    }

    @After
    public void tearDown() {
        // Without a profile, the next test's Facebook login is refused, which is what the share
        // test expects for its first attempt.
        Session.setStandInProfile(null);
        server.stop();
    }

    // Movements

    @Test
    public void movementsListByTabAndLoadMore() {
        MovimentoActivity screen = open(MovimentoActivity.class, fromMenu(home, "MOVLIST"));
        ListView list = screen.findViewById(R.id.lst_movimento);
        // The list fills only once the reply arrives; the first block's six rows are five
        // movements followed by the "Carica altri..." row.
        StandIn.await(() -> rows(list, R.id.movimentorow_txtMovCausale).size() == 6);

        assertEquals("Punti", text(screen, R.id.movimento_btnFiltro1));
        assertEquals("Credito", text(screen, R.id.movimento_btnFiltro2));
        assertEquals("Bonus", text(screen, R.id.movimento_btnFiltro3));
        assertEquals(View.GONE, screen.findViewById(R.id.movimento_btnFiltro4).getVisibility());
        // The first tab asks with v01 "R" and block 1; the later steps compare against these
        // values.
        assertEquals("R", last(server, "MOVLIST").get("v01"));
        assertEquals("1", last(server, "MOVLIST").get("nbloc"));
        assertEquals("14/03/2015 20:41", rows(list, R.id.movimentorow_txtMovDatamov).get(0));
        assertEquals("ACCUMULO PUNTI SPESA", rows(list, R.id.movimentorow_txtMovCausale).get(0));
        assertEquals("Burger House Duomo", rows(list, R.id.movimentorow_txtMovRagsoc).get(0));
        assertEquals("24", rows(list, R.id.movimentorow_txtMovImporto).get(0));
        assertEquals("Carica altri...", rows(list, R.id.movimentorow_txtMovCausale).get(5));

        // The last row loads the next block under the first one.
        list.performItemClick(null, 5, 5);
        StandIn.await(() -> rows(list, R.id.movimentorow_txtMovCausale).size() == 8);
        assertEquals("2", last(server, "MOVLIST").get("nbloc"));
        assertEquals("R", last(server, "MOVLIST").get("v01"));
        assertEquals("Bonus condivisione Facebook", rows(list, R.id.movimentorow_txtMovCausale).get(7));

        // Second tab: the credit, in euro.
        screen.findViewById(R.id.movimento_btnFiltro2).performClick();
        StandIn.await(() -> "P".equals(last(server, "MOVLIST").get("v01")) && rows(list, R.id.movimentorow_txtMovCausale).size() == 2);
        // Changing tab resets the block number to 1 and switches v01 to "P".
        assertEquals("1", last(server, "MOVLIST").get("nbloc"));
        assertEquals("SPESA CREDITO PREPAGATO", rows(list, R.id.movimentorow_txtMovCausale).get(0));
        // The regex accepts a dot or a comma because the decimal separator follows the locale.
        assertTrue(rows(list, R.id.movimentorow_txtMovImporto).get(0).matches("€ 18[.,]50"));

        // Third tab: code 06 asks the share bonuses (v05).
        screen.findViewById(R.id.movimento_btnFiltro3).performClick();
        StandIn.await(() -> "S".equals(last(server, "MOVLIST").get("v05")) && rows(list, R.id.movimentorow_txtMovCausale).size() == 1);
        // The share-bonus tab sends v05 "S" in place of v01.
        assertFalse(last(server, "MOVLIST").containsKey("v01"));
        assertEquals("Bonus condivisione Facebook", rows(list, R.id.movimentorow_txtMovCausale).get(0));
    }

    @Test
    public void facebookShareIsPostedAndRewardedOnce() {
        MovimentoActivity screen = open(MovimentoActivity.class, fromMenu(home, "MOVLIST"));
        ListView list = screen.findViewById(R.id.lst_movimento);
        StandIn.await(() -> rows(list, R.id.movimentorow_txtMovCausale).size() == 6);

        // A refused Facebook login posts nothing and asks no reward.
        int before = Request.getStandInPosts().size();
        shareOnFacebook(list, 0);
        assertEquals("Ho appena guadagnato 24 punti da Burger House Duomo!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        // Idling two seconds gives any delayed post or reward request time to appear before the
        // test asserts there were none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(before, Request.getStandInPosts().size());
        assertTrue(server.getRequests("MOVSHARE").isEmpty());

        GraphUser me = GraphObject.Factory.create(GraphUser.class);
        me.setId("100000000000001");
        Session.setStandInProfile(me);
        shareOnFacebook(list, 0);
        confirm();
        // A rewarded share ends with the screen starting its successor, so the test waits for that
        // intent.
        StandIn.await(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals("/100000000000001/feed|Ho appena guadagnato 24 punti da Burger House Duomo!",
                Request.getStandInPosts().get(Request.getStandInPosts().size() - 1));
        assertEquals("M0001", last(server, "MOVSHARE").get("v01"));
        assertEquals("FB", last(server, "MOVSHARE").get("v02"));
        // The reward request names movement M0001 and channel FB, and the new balance is saved in
        // preferences as pref_clientesaldor.
        assertEquals("1260", PreferenceManager.getDefaultSharedPreferences(screen).getString("pref_clientesaldor", ""));
        assertTrue(screen.isFinishing());

        // The screen comes back with the bonus on top; a second share of the movement earns nothing.
        MovimentoActivity again = open(MovimentoActivity.class, next(screen));
        ListView list2 = again.findViewById(R.id.lst_movimento);
        StandIn.await(() -> rows(list2, R.id.movimentorow_txtMovCausale).size() == 6);
        assertEquals("Bonus condivisione Facebook", rows(list2, R.id.movimentorow_txtMovCausale).get(0));
        assertEquals("10", rows(list2, R.id.movimentorow_txtMovImporto).get(0));
        int posts = Request.getStandInPosts().size();
        shareOnFacebook(list2, 1);
        confirm();
        StandIn.await(() -> Request.getStandInPosts().size() == posts + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, server.getRequests("MOVSHARE").size());
        assertEquals(1260, server.getData().user(USER).num("AD_CRD_saldor"));
    }

    @Test
    public void aShareWithNoRewardClosesTheFacebookSession() {
        MovimentoActivity screen = open(MovimentoActivity.class, fromMenu(home, "MOVLIST"));
        ListView list = screen.findViewById(R.id.lst_movimento);
        StandIn.await(() -> rows(list, R.id.movimentorow_txtMovCausale).size() == 6);
        GraphUser me = GraphObject.Factory.create(GraphUser.class);
        me.setId("100000000000001");
        Session.setStandInProfile(me);
        // Row 1 may be shared on Facebook but earns nothing.
        int posts = Request.getStandInPosts().size();
        shareOnFacebook(list, 1);
        confirm();
        // The test waits on the post count because this share earns no reward and so starts
        // nothing else to wait for.
        StandIn.await(() -> Request.getStandInPosts().size() == posts + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.getRequests("MOVSHARE").isEmpty());
        // After a post that earns nothing, the screen has closed its Facebook session, which the
        // test reads directly from the field.
        assertTrue(screen.session.isClosed());
    }

    @Test
    public void twitterShareOpensTheTweetPage() {
        MovimentoActivity screen = open(MovimentoActivity.class, fromMenu(home, "MOVLIST"));
        ListView list = screen.findViewById(R.id.lst_movimento);
        StandIn.await(() -> rows(list, R.id.movimentorow_txtMovCausale).size() == 6);

        list.performItemClick(null, 0, 0);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the chooser is Twitter; item 0 is Facebook, as shareOnFacebook checks.
        assertEquals("Condividi su Twitter", chooser.getListView().getAdapter().getItem(1));
        shadowOf(chooser).clickOnItem(1);
        confirm();

        Intent tweet = next(screen);
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        // The text is form-encoded: spaces become '+', '!' becomes %21 and the hashtag's '#'
        // becomes %23. No reward request is sent for a tweet.
        assertEquals("https://twitter.com/intent/tweet?text=Ho+appena+guadagnato+24+punti+da+Burger+House+Duomo%21+%23burgerhouse",
                tweet.getDataString());
        assertTrue(server.getRequests("MOVSHARE").isEmpty());
    }

    @Test
    public void movementListErrorIsShown() {
        // The menu intent is taken before the stored password is spoiled, so only the movement
        // request that follows sees the wrong password.
        Intent movements = fromMenu(home, "MOVLIST");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_password", "wrong").commit();
        MovimentoActivity screen = open(MovimentoActivity.class, movements);
        // Waiting on the load task's status covers the failure path, where no rows ever appear to
        // wait for.
        StandIn.await(() -> screen.loadTask.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals("Utente o password errati",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // An error reply leaves the list with no adapter at all, rather than an empty one.
        assertEquals(null, ((ListView) screen.findViewById(R.id.lst_movimento)).getAdapter());
    }

    @Test
    public void movementListParserTakesAReplyWithoutMovements() throws Exception {
        // A reply with no movements parses to empty error text and an empty list instead of
        // failing.
        MovementListParser reply = new MovementListParser(StandIn.emptyListReply(), Robolectric.buildActivity(MovimentoActivity.class).get(), new ArrayList<Movement>());
        assertEquals("", reply.getAppError());
        assertTrue(reply.getMovements().isEmpty());
    }

    // Gallery and catalogue

    @Test
    public void storeGalleryShowsItsImagesAndGoesBack() {
        PdvActivity stores = open(PdvActivity.class, fromMenu(home, "PDVLIST"));
        ListView list = stores.findViewById(R.id.lst_pdv);
        // The store is found by its name rather than a fixed position, so the order the server
        // sends does not matter.
        StandIn.await(() -> rows(list, R.id.pdvrow_txtPdvTesto01).contains("Burger House Duomo"));
        int at = rows(list, R.id.pdvrow_txtPdvTesto01).indexOf("Burger House Duomo");
        list.performItemClick(null, at, at);
        PdvDetailActivity detail = open(PdvDetailActivity.class, next(stores));
        detail.findViewById(R.id.pdvdettaglio_btnOption).performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Galleria fotografica", options.getListView().getAdapter().getItem(1));
        // Item 1 of the detail options is the gallery.
        shadowOf(options).clickOnItem(1);

        GalleriaActivity gallery = open(GalleriaActivity.class, next(detail));
        ViewPager pager = gallery.findViewById(R.id.galleria_viewPager);
        StandIn.await(() -> pager.getAdapter() != null);
        // Idling the main looper lets the pager lay out its pages before they are counted and
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Burger House Duomo", text(gallery, R.id.galleria_txtRagsoc));
        // A positive intrinsic width shows that the page holds a decoded image, not an empty
        // drawable.
        assertTrue(page(pager).getDrawable().getIntrinsicWidth() > 0);

        gallery.findViewById(R.id.galleria_btnIndietro).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void catalogueShowsEachPageWithItsCaptions() {
        CatalogoActivity catalogue = open(CatalogoActivity.class, fromMenu(home, "CATALOG"));
        ViewPager pager = catalogue.findViewById(R.id.catalogo_viewPager);
        StandIn.await(() -> pager.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Menu del giorno", text(catalogue, R.id.catalogo_txtTitle));
        assertEquals("Hamburger", text(catalogue, R.id.catalogo_txtDescr1));
        assertEquals("Carne 100% italiana", text(catalogue, R.id.catalogo_txtDescr2));

        // A swipe of one page width brings the second page and its captions.
        pager.beginFakeDrag();
        // Dragging left by one full page width passes the turning threshold, so endFakeDrag
        // settles on page two and the captions follow it.
        pager.fakeDragBy(-pager.getWidth());
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Insalate", text(catalogue, R.id.catalogo_txtDescr1));
        assertEquals("Verdure di stagione", text(catalogue, R.id.catalogo_txtDescr2));
    }

    @Test
    public void zoomedPagePansWithinItsEdgesAndTurnsOnlyAtThem() {
        CatalogoActivity catalogue = open(CatalogoActivity.class, fromMenu(home, "CATALOG"));
        ViewPager pager = catalogue.findViewById(R.id.catalogo_viewPager);
        StandIn.await(() -> pager.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        ZoomImageView image = page(pager);
        float fitted = image.getImageWidth();
        // At the fitted scale the image is no wider than the view, so it cannot scroll and leaves
        // sideways swipes to the pager.
        assertTrue(fitted > 0 && fitted <= image.viewWidth);
        assertFalse(image.canScrollHorizontally(1));

        // A double tap in the middle zooms to the largest scale.
        doubleTap(image, image.viewWidth / 2f, image.viewHeight / 2f);
        assertEquals(image.maxScale, image.currentScale, 0f);
        // The 1-pixel tolerance absorbs float rounding; for example, a fitted width of 480 and a
        // maxScale of 3 expect 1440.
        assertEquals(fitted * image.maxScale, image.getImageWidth(), 1f);
        assertTrue(image.canScrollHorizontally(1));
        assertTrue(image.canScrollHorizontally(-1));

        // Dragged far to the right, the image stops at its left edge: only then the pager may turn back.
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        // A move of five view widths overshoots any zoomed width, so the pan must stop at the
        // image's left edge.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10 + 5 * image.viewWidth, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10 + 5 * image.viewWidth, 100, 0));
        assertFalse(image.canScrollHorizontally(-1));
        assertTrue(image.canScrollHorizontally(1));

        // A second double tap goes back to the whole page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        doubleTap(image, image.viewWidth / 2f, image.viewHeight / 2f);
        assertEquals(image.minScale, image.currentScale, 0f);
        assertEquals(fitted, image.getImageWidth(), 1f);
        assertFalse(image.canScrollHorizontally(-1));

        // A sideways pinch through the pager zooms the page; the pager stays on it.
        float x = image.viewWidth / 2f, y = image.viewHeight / 2f;
        t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(pinch(t, t, MotionEvent.ACTION_DOWN, x - 60, x + 60, y));
        // ACTION_POINTER_DOWN with index 1 shifted into the action marks the second finger going
        // down.
        pager.dispatchTouchEvent(pinch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 60, x + 60, y));
        for (int i = 1; i <= 8; i++) {
            // Each step moves both fingers 20 pixels outwards, so the span grows from 120 to 440
            // pixels over the eight steps.
            pager.dispatchTouchEvent(pinch(t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, x - 60 - 20 * i, x + 60 + 20 * i, y));
        }
        pager.dispatchTouchEvent(pinch(t, t + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 220, x + 220, y));
        pager.dispatchTouchEvent(pinch(t, t + 210, MotionEvent.ACTION_UP, x - 220, x + 220, y));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(image.currentScale > image.minScale);
        // The pager staying on item 0 with the same view shows that it did not take the sideways
        // pinch as a swipe.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(image, page(pager));
    }

    // Helpers

    private static void doubleTap(View view, float x, float y) {
        // Two DOWN/UP pairs 150 ms apart, each with its own down time, fall inside the double-tap
        // window. The final idle lets delayed handling finish before the caller reads the scale.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A touch event of one finger (DOWN, UP) or two (the others) at (x0, y) and (x1, y). */
    private static MotionEvent pinch(long down, long t, int action, float x0, float x1, float y) {
        // DOWN and UP carry one pointer and every other action carries two, as a pinch starts and
        // ends with one finger.
        int count = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP ? 1 : 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Pointer ids 0 and 1 stay the same across events so the view can track each finger, and
        // the source is set to the touchscreen.
        return MotionEvent.obtain(down, t, action, count, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** The page the pager shows now. */
    private static ZoomImageView page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The shown page is the child whose left edge equals the pager's scroll offset; the
            // width check skips children not yet laid out.
            if (child.getLeft() == pager.getScrollX() && child.getWidth() > 0) {
                return (ZoomImageView) child;
            }
        }
        throw new AssertionError("no page shown");
    }

    private static void shareOnFacebook(ListView list, int row) {
        list.performItemClick(null, row, row);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The label is checked before the click, so a reordered chooser fails here rather than
        // sharing on another network.
        assertEquals("Condividi su Facebook", chooser.getListView().getAdapter().getItem(0));
        shadowOf(chooser).clickOnItem(0);
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the click runs whatever the confirm handler posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
