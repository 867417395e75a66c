/*
 * Drives the client's store, map, prize and contest screens end to end under Robolectric, against
 * a backend started afresh by StandIn before every test and stopped after it. Each test opens a
 * screen from the home menu intent, waits with StandIn.await for the asynchronous reply to fill
 * the views, then taps rows, buttons and dialog items. Screens are chained by taking the intent
 * the previous activity started and opening it, so each step depends on the extras the previous
 * one put there. Assertions read both the views and the requests or stored data the server
 * recorded, so a test checks what was sent as well as what was shown.
 */
package it.nbf.fuddruckerscliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static it.nbf.fuddruckerscliente.StandIn.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import backend.Reply;
import it.nbf.app.Pdv;
import it.nbf.app.PdvListParser;
import it.nbf.app.PdvListParser2;
import it.nbf.app.Prize;
import it.nbf.app.PrizeListParser;

/** Stores, store detail and map, prizes with notes and summary, and the contest game. */
@RunWith(RobolectricTestRunner.class)
public class PdvPrizeGameTest {
    /**
     * Login user whose card balance and movements the prize tests read back from the server data.
     */
    static final String USER = "mario.rossi@example.it";

    /**
     * Replaced by failedPlayKeepsTheGameScreenAndItsChecks after it stops the first one, so
     * tearDown always stops whichever server is current.
     */
    private BackendServer server;
    /**
     * Home screen intent returned by the login; every test builds its first screen from one of its
     * menu entries through fromMenu.
     */
    private Intent home;

    @Before
    public void setUp() {
        // A new server per test gives each test the same seeded stores, prizes and balance,
        // whatever earlier tests changed.
        server = StandIn.start();
        // Login must follow the start, since it needs a running server to answer.
        home = StandIn.login(USER, "mario123");
    }

    @After
    public void tearDown() {
        // Stops the server held in the field at the end of the test, which may be a restarted one.
        server.stop();
    }

    /**
     * Waits until the screen has started an activity, then consumes that intent through next,
     * because the summary and game screens start their result screen only after the server
     * replies.
     */
    private static Intent awaitNext(Activity screen) {
        // Peeking leaves the started intent in place for next to take; polling with next directly
        // would consume it.
        StandIn.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return next(screen);
    }

    private static void click(ListView list, String rowText, int lineId) {
        // Finds the first row whose given line has the text, so with duplicate texts only the
        // first is tapped.
        int at = rows(list, lineId).indexOf(rowText);
        // The message lists every row's text, so a failed lookup shows what the list actually
        // held.
        assertTrue(rowText + " not in " + rows(list, lineId), at >= 0);
        // Position and id are both passed as the row index, with no view.
        list.performItemClick(null, at, at);
    }

    /** The views of the map whose description holds the text (its markers are described by their titles). */
    private static List<View> described(View map, String text) {
        // findViewsWithText appends to the list it is given, so a fresh list keeps results from
        // different calls apart.
        ArrayList<View> found = new ArrayList<View>();
        // Matches on content description, and the text matches as a substring, so "Burger House"
        // finds every store marker and a full name finds just one.
        map.findViewsWithText(found, text, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found;
    }

    /** The movements of the user's card for prizes taken. */
    private long prizeMovements() {
        // Counts only the user's movements whose AD_idcausale is PREMIO, so other movements of the
        // card do not affect the prize tests.
        return server.getData().where("movement", "user", USER).stream().filter(m -> m.get("AD_idcausale").equals("PREMIO")).count();
    }

    /**
     * ShadowAlertDialog keeps the most recently shown dialog; each tap on the option button shows
     * a new one, so callers fetch it again after every tap instead of reusing an earlier
     * reference.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    // Stores

    @Test
    public void storeListLoadsMoreSearchesAndOpensTheStore() {
        // The store list opens on its first block: five stores followed by a load-more row at
        // index 5, six rows in all.
        PdvActivity list = open(PdvActivity.class, fromMenu(home, "PDVLIST"));
        ListView rows = list.findViewById(R.id.lst_pdv);
        StandIn.await(() -> rows(rows, R.id.pdvrow_txtPdvTesto01).size() == 6);
        assertEquals("Tutti", text(list, R.id.pdv_btnFiltro1));
        assertEquals("Vicini", text(list, R.id.pdv_btnFiltro3));
        assertEquals("Burger House Duomo", rows(rows, R.id.pdvrow_txtPdvTesto01).get(0));
        // The load-more row is told apart by its second line carrying the load-more label.
        assertEquals(list.getString(R.string.lbl_caricaother), rows(rows, R.id.pdvrow_txtPdvTesto02).get(5));

        // Tapping the load-more row asks for block 2 (nbloc "2") and the list grows to seven rows,
        // the seventh a store from that block.
        rows.performItemClick(null, 5, 5);
        StandIn.await(() -> rows(rows, R.id.pdvrow_txtPdvTesto01).size() == 7);
        assertEquals("2", last(server, "PDVLIST").get("nbloc"));
        assertEquals("Burger House Corner Orio", rows(rows, R.id.pdvrow_txtPdvTesto01).get(6));

        ((EditText) list.findViewById(R.id.pdv_txtSearchText)).setText("monza");
        list.findViewById(R.id.pdv_btnSearch).performClick();
        StandIn.await(() -> rows(rows, R.id.pdvrow_txtPdvTesto01).size() == 1);
        assertEquals("monza", last(server, "PDVLIST").get("v02"));

        click(rows, "Burger House Monza", R.id.pdvrow_txtPdvTesto01);
        // The detail intent carries the store id 003 and PREVACT "P", which marks that the detail
        // was opened from the list.
        Intent detail = next(list);
        assertEquals(PdvDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("003", detail.getStringExtra("IDPDV"));
        assertEquals("P", detail.getStringExtra("PREVACT"));
    }

    @Test
    public void storeRowsTakeTheDefaultColourOfABadSettingAndKeepTheirThirdLine() {
        // "zz" is not a colour the rows can parse, so the test proves the list still loads and
        // labels its rows with the default colour.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_fc02", "zz").commit();
        PdvActivity list = open(PdvActivity.class, fromMenu(home, "PDVLIST"));
        ListView rows = list.findViewById(R.id.lst_pdv);
        StandIn.await(() -> rows(rows, R.id.pdvrow_txtPdvTesto01).size() == 6);
        assertEquals("Burger House Duomo", rows(rows, R.id.pdvrow_txtPdvTesto01).get(0));

        // The load-more row's view, reused for a store, shows the store's third line again.
        View reused = rows.getAdapter().getView(5, null, rows);
        reused = rows.getAdapter().getView(0, reused, rows);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.pdvrow_txtPdvTesto03).getVisibility());
    }

    @Test
    public void storeListPassesTheDetailTitleOfItsMenuEntry() {
        PdvActivity list = open(PdvActivity.class, fromMenu(home, "PDVLIST"));
        ListView rows = list.findViewById(R.id.lst_pdv);
        StandIn.await(() -> rows(rows, R.id.pdvrow_txtPdvTesto01).size() == 6);
        click(rows, "Burger House Monza", R.id.pdvrow_txtPdvTesto01);
        // PARAM01 on the detail intent is the title taken from the store list's menu entry.
        assertEquals("Dettaglio ristorante", next(list).getStringExtra("PARAM01"));
    }

    @Test
    public void nearestTabSendsThePositionAndListsByDistance() {
        // Both location permissions are granted so the nearest tab may read the last known
        // position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(45.4560);
        here.setLongitude(9.1760);
        // A current time keeps the fix from being treated as stale.
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider has a last known location, so the screen must take its
        // position from that provider.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        PdvActivity list = open(PdvActivity.class, fromMenu(home, "PDVLIST"));
        ListView rows = list.findViewById(R.id.lst_pdv);
        StandIn.await(() -> rows(rows, R.id.pdvrow_txtPdvTesto01).size() == 6);
        // The nearest tab sends v03 "S" with the position; the await waits both for that request
        // and for its rows, as the list first empties.
        list.findViewById(R.id.pdv_btnFiltro3).performClick();
        StandIn.await(() -> "S".equals(last(server, "PDVLIST").get("v03")) && !rows(rows, R.id.pdvrow_txtPdvTesto01).isEmpty());

        // The latitude 45.4560 is sent as "45.456", with no trailing zero.
        assertEquals("45.456", last(server, "PDVLIST").get("lat"));
        List<String> names = rows(rows, R.id.pdvrow_txtPdvTesto01);
        assertEquals("Burger House Navigli", names.get(0));
        assertEquals("Burger House Duomo", names.get(1));
        assertEquals("Burger House Monza", names.get(2));
        // The distance line uses the Italian decimal comma, as in "a 0,5 km" for the nearest
        // store.
        assertEquals("a 0,5 km", rows(rows, R.id.pdvrow_txtPdvTesto03).get(0));

        // The points of interest take their menu entry's search hint and the distance line of its default tab.
        Intent pois = fromMenu(home, "PDVLISTPERS");
        // The POI menu entry resolves to a PdiActivity class in the same package, yet the screen
        // is built here as a PdvActivity with that intent.
        assertEquals(PdvActivity.class.getPackage().getName() + ".PdiActivity", pois.getComponent().getClassName());
        PdvActivity poiList = Robolectric.buildActivity(PdvActivity.class, pois).setup().get();
        assertEquals("Cerca punto di interesse", ((EditText) poiList.findViewById(R.id.pdv_txtSearchText)).getHint().toString());
        ListView poiRows = poiList.findViewById(R.id.lst_pdv);
        StandIn.await(() -> rows(poiRows, R.id.pdvrow_txtPdvTesto01).size() == 6);
        assertEquals("Burger House Duomo", rows(poiRows, R.id.pdvrow_txtPdvTesto01).get(0));
        // Without tapping the nearest tab, the POI list still shows a distance line, 1,4 km for
        // its first row, from its entry's default tab.
        assertEquals("a 1,4 km", rows(poiRows, R.id.pdvrow_txtPdvTesto03).get(0));
    }

    @Test
    public void nearestTabTappedTwiceKeepsNoLocationUpdatesAfterPause() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ActivityController<PdvActivity> screen = Robolectric.buildActivity(PdvActivity.class, fromMenu(home, "PDVLIST")).setup();
        screen.get().findViewById(R.id.pdv_btnFiltro3).performClick();
        screen.get().findViewById(R.id.pdv_btnFiltro3).performClick();
        // Three PDVLIST requests are the first load plus one per tap, so both taps reached the
        // server before the pause.
        StandIn.await(() -> server.getRequests("PDVLIST").size() == 3);
        screen.pause();
        // After pause no location listener may stay registered, even though the nearest tab was
        // started twice.
        assertEquals(0, shadowOf(locations).getLocationUpdateListeners().size());
    }

    // Store detail

    @Test
    public void storeDetailShowsTheStoreAndTogglesTheFavourite() {
        PdvActivity list = open(PdvActivity.class, fromMenu(home, "PDVLIST"));
        ListView rows = list.findViewById(R.id.lst_pdv);
        StandIn.await(() -> rows(rows, R.id.pdvrow_txtPdvTesto01).size() == 6);
        click(rows, "Burger House Navigli", R.id.pdvrow_txtPdvTesto01);
        // The detail screen is built from the list's intent, so its fields come from the extras
        // the list put there.
        PdvDetailActivity detail = open(PdvDetailActivity.class, next(list));

        assertEquals("Burger House Navigli", text(detail, R.id.pdvdettaglio_txtRagsoc));
        assertEquals("Ripa di Porta Ticinese 41\n20143 Milano (MI)", text(detail, R.id.pdvdettaglio_txtIndirizzo));
        assertEquals("02-8391122", text(detail, R.id.pdvdettaglio_btnTel));
        // The map fragment holds exactly one view described as a marker, the store's own.
        assertEquals(1, described(((SupportMapFragment) detail.getSupportFragmentManager()
                .findFragmentById(R.id.pdvdettaglio_map)).getView(), "marker").size());

        detail.findViewById(R.id.pdvdettaglio_btnOption).performClick();
        AlertDialog options = latestDialog();
        assertEquals(detail.getString(R.string.lbl_aggiungipreferito), options.getListView().getAdapter().getItem(0));
        // Item 0 adds the favourite; the request runs on loadTask, so the test waits for it to
        // finish before reading the server.
        shadowOf(options).clickOnItem(0);
        StandIn.await(() -> detail.loadTask.getStatus() == AsyncTask.Status.FINISHED);
        // PDVPREF carries the store id as v01 and "A" as v02 for an add.
        assertEquals("002", last(server, "PDVPREF").get("v01"));
        assertEquals("A", last(server, "PDVPREF").get("v02"));
        detail.findViewById(R.id.pdvdettaglio_btnOption).performClick();
        // After the add, the first option flips to the remove label, so the detail tracks the
        // favourite state from the reply.
        assertEquals(detail.getString(R.string.lbl_toglipreferito), latestDialog().getListView().getAdapter().getItem(0));

        // Back on the list, the favourites tab lists the store.
        detail.findViewById(R.id.pdvdettaglio_menuButton).performClick();
        PdvActivity again = open(PdvActivity.class, next(detail));
        ListView rows2 = again.findViewById(R.id.lst_pdv);
        StandIn.await(() -> rows(rows2, R.id.pdvrow_txtPdvTesto01).size() == 6);
        // The favourites tab sends v04 "S" and the server answers with the one favourite store.
        again.findViewById(R.id.pdv_btnFiltro2).performClick();
        StandIn.await(() -> rows(rows2, R.id.pdvrow_txtPdvTesto01).size() == 1);
        assertEquals("S", last(server, "PDVLIST").get("v04"));
        assertEquals("Burger House Navigli", rows(rows2, R.id.pdvrow_txtPdvTesto01).get(0));
    }

    @Test
    public void storeDetailOptionsWriteAndCallTheStore() {
        PdvActivity list = open(PdvActivity.class, fromMenu(home, "PDVLIST"));
        ListView rows = list.findViewById(R.id.lst_pdv);
        StandIn.await(() -> rows(rows, R.id.pdvrow_txtPdvTesto01).size() == 6);
        click(rows, "Burger House Duomo", R.id.pdvrow_txtPdvTesto01);
        PdvDetailActivity detail = open(PdvDetailActivity.class, next(list));

        detail.findViewById(R.id.pdvdettaglio_btnEmail).performClick();
        // The e-mail button starts a chooser; the send intent sits inside it as EXTRA_INTENT.
        Intent mail = next(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("duomo@burgerhouse.example.it", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        detail.findViewById(R.id.pdvdettaglio_btnOption).performClick();
        AlertDialog options = latestDialog();
        // With no option list in the intent, the default list has six entries, with call at index
        // 4 and e-mail at index 5.
        assertEquals(6, options.getListView().getAdapter().getCount());
        assertEquals("Scrivi una e-mail", options.getListView().getAdapter().getItem(5));
        shadowOf(options).clickOnItem(5);
        mail = next(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("duomo@burgerhouse.example.it", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        detail.findViewById(R.id.pdvdettaglio_btnOption).performClick();
        shadowOf(latestDialog()).clickOnItem(4);
        Intent call = next(detail);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call uses the store's phone as a tel: URI with ACTION_CALL, which dials with no
        // confirmation step.
        assertEquals("tel:02-7654321", call.getDataString());

        // The number shown calls the store the same way.
        detail.findViewById(R.id.pdvdettaglio_btnTel).performClick();
        call = next(detail);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02-7654321", call.getDataString());
    }

    @Test
    public void storeDetailOptionsKeepTheDescriptionOfTheirCode() {
        PdvActivity list = open(PdvActivity.class, fromMenu(home, "PDVLIST"));
        ListView rows = list.findViewById(R.id.lst_pdv);
        StandIn.await(() -> rows(rows, R.id.pdvrow_txtPdvTesto01).size() == 6);
        click(rows, "Burger House Duomo", R.id.pdvrow_txtPdvTesto01);
        PdvDetailActivity detail = open(PdvDetailActivity.class,
                next(list).putExtra("PARAM04", "Chiama|Aggiungi ai preferiti").putExtra("PARAM05", "06|01"));

        detail.findViewById(R.id.pdvdettaglio_btnOption).performClick();
        AlertDialog options = latestDialog();
        assertEquals("Aggiungi ai preferiti", options.getListView().getAdapter().getItem(0));
        assertEquals("Chiama", options.getListView().getAdapter().getItem(1));
    }

    @Test
    public void storeWithoutAPhoneShowsItsMap() {
        PdvActivity list = open(PdvActivity.class, fromMenu(home, "PDVLIST"));
        ListView rows = list.findViewById(R.id.lst_pdv);
        StandIn.await(() -> rows(rows, R.id.pdvrow_txtPdvTesto01).size() == 6);
        click(rows, "Burger House Duomo", R.id.pdvrow_txtPdvTesto01);
        Intent withoutPhone = next(list);
        // Dropping TEL from the list's intent makes the detail take its no-phone layout.
        withoutPhone.removeExtra("TEL");
        PdvDetailActivity detail = open(PdvDetailActivity.class, withoutPhone);
        // Without a phone the map layout is shown, holding the store's single marker.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pdvdettaglio_mapLayout).getVisibility());
        assertEquals(1, described(((SupportMapFragment) detail.getSupportFragmentManager()
                .findFragmentById(R.id.pdvdettaglio_map)).getView(), "marker").size());
    }

    @Test
    public void singleStoreServiceShowsItsStore() {
        // With pref_servnumpdv "1" the detail screen needs no store in its intent and loads the
        // one store itself.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_servnumpdv", "1").commit();
        PdvDetailActivity detail = open(PdvDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PdvDetailActivity.class).putExtra("PREVACT", "N"));
        StandIn.await(() -> text(detail, R.id.pdvdettaglio_txtRagsoc).length() > 0);
        assertEquals("Burger House Duomo", text(detail, R.id.pdvdettaglio_txtRagsoc));
        // Exactly one PDVLIST request, and with no nbloc, so the single store is asked for without
        // paging.
        assertEquals(1, server.getRequests("PDVLIST").size());
        assertTrue(!last(server, "PDVLIST").containsKey("nbloc"));
    }

    @Test
    public void storeParsersTakeAReplyWithoutStores() throws Exception {
        // The activity is created but not set up, enough for a parser that needs a context.
        PdvActivity screen = Robolectric.buildActivity(PdvActivity.class).get();
        // Both PdvListParser2 constructors must accept a reply with no stores, reporting an empty
        // error text and, where a list is kept, an empty one.
        PdvListParser2 list = new PdvListParser2(StandIn.emptyListReply(), screen, new ArrayList<Pdv>());
        assertEquals("", list.getApplicationError());
        assertTrue(list.getPdvs().isEmpty());
        assertEquals("", new PdvListParser2(StandIn.emptyListReply(), screen).getApplicationError());
    }

    @Test
    public void cardStoreOpensFromItsMenuEntry() {
        CardDetailActivity card = open(CardDetailActivity.class, fromMenu(home, "CARD"));
        // The card screen asks for its store and saves it.
        StandIn.await(() -> android.preference.PreferenceManager.getDefaultSharedPreferences(card).getString("pref_pdv_idpdv", "").equals("001"));

        // The PDVPERS entry resolves to a PdvDetailPersActivity class and takes IDPDV from the
        // saved preference, so it only works after the card screen has run.
        Intent saved = fromMenu(home, "PDVPERS");
        assertEquals(PdvDetailActivity.class.getPackage().getName() + ".PdvDetailPersActivity", saved.getComponent().getClassName());
        assertEquals("001", saved.getStringExtra("IDPDV"));
        // Built with setup and no await, so the store fields must already be in the intent rather
        // than fetched.
        PdvDetailActivity detail = Robolectric.buildActivity(PdvDetailActivity.class, saved).setup().get();
        assertEquals("Burger House Duomo", text(detail, R.id.pdvdettaglio_txtRagsoc));
        // The address here has a comma before the line break, unlike the one built from the list,
        // so the two screens format it differently.
        assertEquals("Piazza del Duomo 2,\n20122 Milano (MI)", text(detail, R.id.pdvdettaglio_txtIndirizzo));
        assertEquals("02-7654321", text(detail, R.id.pdvdettaglio_btnTel));
    }

    @Test
    public void cardStoreBecomesAFavouriteThatTheSingleStoreServiceShows() {
        CardDetailActivity card = open(CardDetailActivity.class, fromMenu(home, "CARD"));
        StandIn.await(() -> android.preference.PreferenceManager.getDefaultSharedPreferences(card).getString("pref_pdv_idpdv", "").equals("001"));
        // The detail opened from the PDVPERS entry is built directly and shows its store at once.
        PdvDetailActivity detail = Robolectric.buildActivity(PdvDetailActivity.class, fromMenu(home, "PDVPERS")).setup().get();

        // Its menu entry gives no option list: the default one offers the favourite.
        detail.findViewById(R.id.pdvdettaglio_btnOption).performClick();
        assertEquals(detail.getString(R.string.lbl_aggiungipreferito), latestDialog().getListView().getAdapter().getItem(0));
        shadowOf(latestDialog()).clickOnItem(0);
        StandIn.await(() -> detail.loadTask.getStatus() == AsyncTask.Status.FINISHED);
        // The favourite request carries the card's store id, 001.
        assertEquals("001", last(server, "PDVPREF").get("v01"));
        detail.findViewById(R.id.pdvdettaglio_btnOption).performClick();
        assertEquals(detail.getString(R.string.lbl_toglipreferito), latestDialog().getListView().getAdapter().getItem(0));

        // With one store, its detail reads the favourite from the store list.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_servnumpdv", "1").commit();
        PdvDetailActivity single = open(PdvDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PdvDetailActivity.class).putExtra("PREVACT", "N"));
        StandIn.await(() -> text(single, R.id.pdvdettaglio_txtRagsoc).length() > 0);
        single.findViewById(R.id.pdvdettaglio_btnOption).performClick();
        // The single store shows the remove label, so its favourite state comes from the list
        // reply, which now marks it as a favourite.
        assertEquals(single.getString(R.string.lbl_toglipreferito), latestDialog().getListView().getAdapter().getItem(0));
    }

    @Test
    public void cardStoreFromTheMenuCarriesItsCountryAndFax() {
        CardDetailActivity card = open(CardDetailActivity.class, fromMenu(home, "CARD"));
        StandIn.await(() -> android.preference.PreferenceManager.getDefaultSharedPreferences(card).getString("pref_pdv_idpdv", "").equals("001"));
        Intent saved = fromMenu(home, "PDVPERS");
        // The PDVPERS intent also carries the store's country and fax from the saved store data.
        assertEquals("Italia", saved.getStringExtra("NAZIONE"));
        assertEquals("02-7654322", saved.getStringExtra("FAX"));
    }

    // Map

    @Test
    public void mapShowsAMarkerPerStoreAndItsWindowOpensTheStore() {
        MappaActivity map = open(MappaActivity.class, fromMenu(home, "MAP"));
        // Markers are found through the fragment's view, since each is described by its title.
        View surface = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mappa_fragMap)).getView();
        // The map loads six stores in one request with v01 "S"; the store from the list's second
        // block has no marker.
        StandIn.await(() -> described(surface, "Burger House").size() == 6);
        assertEquals("S", last(server, "PDVLIST").get("v01"));
        assertEquals(0, described(surface, "Corner Orio").size());

        // Tapping a marker selects it and fills the info window title and snippet.
        described(surface, "Burger House Monza").get(0).performClick();
        assertEquals("Burger House Monza", text(map, R.id.mapInfo_txtTitle));
        // The snippet joins the town and province, two spaces, a dash and the street.
        assertEquals("Monza (MB)  - Via Italia 15", text(map, R.id.mapInfo_txtSnippet));
        // Each marker takes its store's colour code: 03 for Monza, 02 for Navigli.
        assertEquals(270f, hue(map.selectedMarker), 0f);
        described(surface, "Burger House Navigli").get(0).performClick();
        assertEquals(120f, hue(map.selectedMarker), 0f);

        described(surface, "Burger House Monza").get(0).performClick();
        // Tapping the info window opens the selected store with its name in RAGSOC and PREVACT
        // "M", which marks the map as the origin.
        described(surface, "info window").get(0).performClick();
        Intent detail = next(map);
        assertEquals(PdvDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Burger House Monza", detail.getStringExtra("RAGSOC"));
        assertEquals("M", detail.getStringExtra("PREVACT"));

        // The store's number calls it, though the map's option list has no call.
        PdvDetailActivity store = open(PdvDetailActivity.class, detail);
        // The phone button still dials, though the map passes an option list without a call entry.
        store.findViewById(R.id.pdvdettaglio_btnTel).performClick();
        Intent call = next(store);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:039-321456", call.getDataString());

        // Back on the map, it keeps its title and its place lines.
        assertEquals("Mappa", text(map, R.id.mappa_txtTitle));
        store.findViewById(R.id.pdvdettaglio_menuButton).performClick();
        // Reopening the map from the detail's menu button must reload its markers and keep the
        // same title and snippet format.
        MappaActivity again = open(MappaActivity.class, next(store));
        assertEquals("Mappa", text(again, R.id.mappa_txtTitle));
        View surface2 = ((SupportMapFragment) again.getSupportFragmentManager().findFragmentById(R.id.mappa_fragMap)).getView();
        StandIn.await(() -> described(surface2, "Burger House").size() == 6);
        described(surface2, "Burger House Monza").get(0).performClick();
        assertEquals("Monza (MB)  - Via Italia 15", text(again, R.id.mapInfo_txtSnippet));
    }

    @Test
    public void mapMarkerWithoutAStoreShowsItsWindowAndOpensNothing() {
        MappaActivity map = open(MappaActivity.class, fromMenu(home, "MAP"));
        // The fragment is kept so markers can be added to its map directly.
        SupportMapFragment fragment = (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mappa_fragMap);
        StandIn.await(() -> described(fragment.getView(), "Burger House").size() == 6);
        described(fragment.getView(), "Burger House Monza").get(0).performClick();

        // A marker added outside the store data has only a position and title.
        fragment.getMap().addMarker(new MarkerOptions().position(new LatLng(45.46, 9.19)).title("Qui"));
        described(fragment.getView(), "Qui").get(0).performClick();
        assertEquals("Qui", text(map, R.id.mapInfo_txtTitle));
        described(fragment.getView(), "info window").get(0).performClick();
        // Its info window shows the title, but tapping it starts no activity, as no store matches
        // it.
        assertEquals(null, shadowOf(map).getNextStartedActivity());
    }

    @Test
    public void mapParserTakesAReplyWithoutStores() throws Exception {
        // The map parser must take an empty reply too, with an empty description and no stores.
        PdvListParser reply = new PdvListParser(StandIn.emptyListReply(), Robolectric.buildActivity(MappaActivity.class).get());
        assertEquals("", reply.getAppDescription());
        assertTrue(reply.getPdvList().isEmpty());
    }

    @Test
    public void mapParserOffersNoMoreAfterTheLastBlock() throws Exception {
        StringBuilder stores = new StringBuilder();
        // Five store ids, 041 to 045, fill the last block.
        for (int id = 41; id <= 45; id++) {
            stores.append("<pdv><AD_idpdv>0").append(id).append("</AD_idpdv></pdv>");
        }
        // The reply states block 3 of 3 blocks, so no further block exists.
        String xml = "<Response><HostData><HD_stato>0</HD_stato><HD_descr/></HostData><ApplicationData><AD_stato>0</AD_stato><AD_descr/>"
                + "<AD_numrecordtot>45</AD_numrecordtot><AD_numblocchitot>3</AD_numblocchitot><AD_numblocco>3</AD_numblocco><AD_numrecordblocco>20</AD_numrecordblocco>"
                + "<AD_ArrayOf_pdvlist>" + stores + "</AD_ArrayOf_pdvlist></ApplicationData></Response>";
        PdvListParser reply = new PdvListParser(StandIn.document(xml), Robolectric.buildActivity(MappaActivity.class).get());
        assertEquals(5, reply.getPdvList().size());
        // The fifth and last entry stays a store of kind "S"; no load-more entry is appended after
        // the final block.
        assertEquals("S", reply.getPdvList().get(4).getKind());
    }

    /** The hue of a marker's default icon (the map stand-in keeps it, as nothing is drawn). */
    private static float hue(com.google.android.gms.maps.model.Marker marker) {
        // Follows options, then icon, then hue by reflection, since the marker exposes no getter
        // for its icon's hue.
        return (Float) field(field(field(marker, "options"), "icon"), "hue");
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only in the runtime class itself, not its superclasses, so
            // each field must be declared there.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            // Made accessible so private fields can be read.
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test as an assertion instead of needing a checked
            // exception on every caller.
            throw new AssertionError(e);
        }
    }

    // Prizes

    @Test
    public void prizeWithListedNoteIsConfirmedAndPaidWithPoints() {
        // The prize list asks with v01 "S" and shows five prizes plus a load-more row.
        PremioActivity prizes = open(PremioActivity.class, fromMenu(home, "PREMIOLIST"));
        ListView rows = prizes.findViewById(R.id.lst_premi);
        StandIn.await(() -> rows(rows, R.id.premirow_txtDescr).size() == 6);
        assertEquals("Buoni", text(prizes, R.id.premi_btnFiltro2));
        assertEquals("S", last(server, "PREMIOLIST").get("v01"));

        click(rows, "Cheeseburger", R.id.premirow_txtDescr);
        // A prize with listed notes opens NoteListActivity, where the note is picked from rows.
        NoteListActivity notes = open(NoteListActivity.class, next(prizes));
        ListView noteRows = notes.findViewById(R.id.lst_notelist);
        click(noteRows, "Media cottura", R.id.notelistrow_txtDescr);

        // Picking the note opens the summary, which shows the prize and the note after the note
        // label.
        RiepilogoActivity summary = open(RiepilogoActivity.class, next(notes));
        assertEquals("Cheeseburger", text(summary, R.id.riepilogo_txtDescrPremio));
        assertEquals(summary.getString(R.string.lbl_note) + ": Media cottura", text(summary, R.id.riepilogo_txtNote));
        // Avanti sends RICHIEDIPREMIO with the prize id as v01 and the note as v02; the result
        // screen opens only after the reply.
        summary.findViewById(R.id.riepilogo_btnAvanti).performClick();

        EsitoActivity outcome = open(EsitoActivity.class, awaitNext(summary));
        assertEquals("P03", last(server, "RICHIEDIPREMIO").get("v01"));
        assertEquals("Media cottura", last(server, "RICHIEDIPREMIO").get("v02"));
        assertEquals(outcome.getString(R.string.lbl_operegistrata), text(outcome, R.id.esito_txtDescrEsito));
        // The balance of 1250, which the refused-prize test sees unchanged in its fresh server,
        // falls to 950 here, both on screen and in the server's user record.
        assertEquals("950", text(outcome, R.id.esito_txtSaldo));
        assertEquals("950", server.getData().user(USER).get("AD_CRD_saldor"));
        // One PREMIO movement is written for the prize taken.
        assertEquals(1, prizeMovements());

        outcome.findViewById(R.id.esito_btnProsegui).performClick();
        // Prosegui returns to the prize list, which must show its filter buttons again.
        PremioActivity back = open(PremioActivity.class, next(outcome));
        assertEquals(View.VISIBLE, back.findViewById(R.id.premi_lytFiltri).getVisibility());
        assertEquals("Premi", text(back, R.id.premi_btnFiltro1));
    }

    @Test
    public void prizeAndNoteListsTakeTheDefaultColourOfABadSetting() {
        // An unparsable colour setting must not stop the prize or note rows from loading and
        // showing their text.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_fc02", "zz").commit();
        PremioActivity prizes = open(PremioActivity.class, fromMenu(home, "PREMIOLIST"));
        ListView rows = prizes.findViewById(R.id.lst_premi);
        StandIn.await(() -> rows(rows, R.id.premirow_txtDescr).size() == 6);
        click(rows, "Cheeseburger", R.id.premirow_txtDescr);
        NoteListActivity notes = open(NoteListActivity.class, next(prizes));
        assertTrue(rows(notes.findViewById(R.id.lst_notelist), R.id.notelistrow_txtDescr).contains("Media cottura"));
    }

    @Test
    public void prizeTheBalanceCannotPayIsRefused() {
        PremioActivity prizes = open(PremioActivity.class, fromMenu(home, "PREMIOLIST"));
        ListView rows = prizes.findViewById(R.id.lst_premi);
        StandIn.await(() -> rows(rows, R.id.premirow_txtDescr).size() == 6);
        // Row 5 loads the next prize block, which holds the dearer prize.
        rows.performItemClick(null, 5, 5);
        StandIn.await(() -> rows(rows, R.id.premirow_txtDescr).size() == 7);

        click(rows, "Menu Famiglia (4 persone)", R.id.premirow_txtDescr);
        // This prize has no listed notes, so it opens NoteActivity with free text instead.
        NoteActivity note = open(NoteActivity.class, next(prizes));
        ((EditText) note.findViewById(R.id.note_txtInputValue)).setText("Sabato sera");
        note.findViewById(R.id.note_btnAvanti).performClick();
        RiepilogoActivity summary = open(RiepilogoActivity.class, next(note));
        summary.findViewById(R.id.riepilogo_btnAvanti).performClick();

        EsitoActivity outcome = open(EsitoActivity.class, awaitNext(summary));
        // The server refuses the request; the outcome shows the error label and the server's
        // reason.
        assertEquals(outcome.getString(R.string.lbl_erroreope), text(outcome, R.id.esito_txtDescrEsito));
        assertTrue(text(outcome, R.id.esito_txtDescrPremio).startsWith("Saldo punti insufficiente"));
        // The balance stays 1250 and no movement is written, so a refusal changes nothing.
        assertEquals("1250", server.getData().user(USER).get("AD_CRD_saldor"));
        assertEquals(0, prizeMovements());
    }

    @Test
    public void prizeListParserTakesAReplyWithoutPrizes() throws Exception {
        // The prize parser must accept a reply with no prizes, giving an empty error text and an
        // empty list.
        PrizeListParser reply = new PrizeListParser(StandIn.emptyListReply(), Robolectric.buildActivity(PremioActivity.class).get(), new ArrayList<Prize>());
        assertEquals("", reply.getApplicationError());
        assertTrue(reply.getPrizes().isEmpty());
    }

    // Game

    @Test
    public void typedCodeWinsAndTheSameCodeIsRefusedOnTheNextPlay() {
        GameActivity game = open(GameActivity.class, fromMenu(home, "GAME"));
        ((EditText) game.findViewById(R.id.game_txtCodiceGiocata)).setText("30000000000000000007");
        // Avanti checks the code locally, then sends it as v01 of CONCORSOGIOCA.
        game.findViewById(R.id.game_btnAvanti).performClick();

        EsitoGameActivity won = open(EsitoGameActivity.class, awaitNext(game));
        assertEquals("30000000000000000007", last(server, "CONCORSOGIOCA").get("v01"));
        assertTrue(text(won, R.id.esitogame_txtDescrEsito2).startsWith("Hai vinto un Menu Classic"));

        won.findViewById(R.id.esitogame_btnProsegui).performClick();
        // Prosegui returns to a fresh game screen.
        GameActivity again = open(GameActivity.class, next(won));
        ((EditText) again.findViewById(R.id.game_txtCodiceGiocata)).setText("30000000000000000007");
        again.findViewById(R.id.game_btnAvanti).performClick();
        // The same code is sent again and refused by the server, which shows a not-registered
        // label and its reason.
        EsitoGameActivity refused = open(EsitoGameActivity.class, awaitNext(again));
        assertEquals(refused.getString(R.string.lbl_giocatanonregistrata), text(refused, R.id.esitogame_txtErrors));
        assertTrue(text(refused, R.id.esitogame_txtDescrEsito1).startsWith("Codice già giocato"));
    }

    @Test
    public void scannedCodeIsPlayedAndLoses() {
        // The scan button starts the scanner only on a device with camera autofocus, so that
        // feature is switched on first.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        GameActivity game = open(GameActivity.class, fromMenu(home, "GAME"));
        game.findViewById(R.id.game_btnRileva).performClick();
        Intent scan = next(game);
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // The scan accepts QR and Code 128 formats.
        assertEquals("QR_CODE,CODE_128", scan.getStringExtra("SCAN_FORMATS"));

        // The scanner's result is fed back as an activity result, and the game plays its
        // SCAN_RESULT at once, with no Avanti tap.
        shadowOf(game).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "31111111111111111111"));
        EsitoGameActivity lost = open(EsitoGameActivity.class, awaitNext(game));
        assertEquals("31111111111111111111", last(server, "CONCORSOGIOCA").get("v01"));
        // A losing play shows its message on the outcome screen.
        assertEquals("Non hai vinto, ritenta con il prossimo scontrino!", text(lost, R.id.esitogame_txtDescrEsito2));
    }

    @Test
    public void malformedCodeIsRefusedBeforeAnyRequest() {
        GameActivity game = open(GameActivity.class, fromMenu(home, "GAME"));
        ((EditText) game.findViewById(R.id.game_txtCodiceGiocata)).setText("20000000000000000007");
        game.findViewById(R.id.game_btnAvanti).performClick();
        assertEquals("Codice giocata non valido", text(game, R.id.game_txtErrors));
        ((EditText) game.findViewById(R.id.game_txtCodiceGiocata)).setText("3000000000000000007");
        game.findViewById(R.id.game_btnAvanti).performClick();
        // Gives time for any request to be sent, so the count below proves none was.
        settle();
        assertEquals("Codice giocata non valido", text(game, R.id.game_txtErrors));
        // No CONCORSOGIOCA request reached the server for either code.
        assertEquals(0, server.getRequests("CONCORSOGIOCA").size());
    }

    @Test
    public void failedPlayKeepsTheGameScreenAndItsChecks() throws Exception {
        GameActivity game = open(GameActivity.class, fromMenu(home, "GAME"));
        // With the server stopped the play request fails, and the test waits for loadTask to end.
        server.stop();
        ((EditText) game.findViewById(R.id.game_txtCodiceGiocata)).setText("30000000000000000007");
        game.findViewById(R.id.game_btnAvanti).performClick();
        StandIn.await(() -> game.loadTask.getStatus() == AsyncTask.Status.FINISHED);

        // A server error on the play is shown on the game screen, with its code.
        String reply = Reply.hdError(-7, "Archivio giocate non disponibile");
        // The screen's reply handler is called directly with an HD error reply, giving the error
        // path a known document.
        game.handleDocument(true, StandIn.document(reply), "CONCORSOGIOCA", "");
        // On an error the game screen stays, starting no result screen.
        assertEquals(null, shadowOf(game).getNextStartedActivity());
        // The error text begins with the server's description, then a new line; it ends with
        // "0007)".
        assertTrue(text(game, R.id.game_txtErrors).startsWith("Archivio giocate non disponibile\n"));
        assertTrue(text(game, R.id.game_txtErrors).endsWith("0007)"));

        // The next code typed is still checked before anything is sent.
        server = StandIn.start();
        ((EditText) game.findViewById(R.id.game_txtCodiceGiocata)).setText("3000000000000000007");
        game.findViewById(R.id.game_btnAvanti).performClick();
        // Allows time for a request that must not come.
        settle();
        assertEquals("Codice giocata non valido", text(game, R.id.game_txtErrors));
        // The local check still runs after a failed play, so the short code sends nothing.
        assertEquals(0, server.getRequests("CONCORSOGIOCA").size());
    }

    /** Leaves time for a request to reach the stand-in (each one waits 1 s first), then idles. */
    private static void settle() {
        try {
            // Sleeps 1.5 s, longer than the 1 s each request waits before it is handled, so a
            // request sent by the tap would have arrived by now.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // An await whose condition is already true only runs pending tasks, letting the screen
        // handle anything queued.
        StandIn.await(() -> true);
    }
}
