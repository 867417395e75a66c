/*
 * Covers the coupon list and detail screens, the barcode and QR screens whose bitmaps are decoded
 * back with ZXing, the coupon terms, the referral lists, push registration and push delivery, all
 * on Robolectric against a BackendServer that StandIn starts for each test. setUp also logs in, so
 * every test starts with a saved account and the home intent that fromMenu turns into the intent
 * for each screen. Screens fill themselves after the calls return, so tests poll with
 * StandIn.await before asserting. Parser tests build replies with StandIn.document or
 * StandIn.emptyListReply and skip the screens, and push drives the receiver and service by hand.
 */
package it.nbf.fuddruckerscliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static it.nbf.fuddruckerscliente.StandIn.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import backend.BackendServer;
import it.nbf.app.ClientEntry;
import it.nbf.app.CouponItem;
import it.nbf.app.CouponResponse;
import it.nbf.app.RecordParser;

/** Coupons with their barcode and QR screens and terms, referrals, push registration and push. */
@RunWith(RobolectricTestRunner.class)
public class CouponReferralPushTest {
    static final String USER = "mario.rossi@example.it";

    private BackendServer server;
    /**
     * Intent from the login in setUp; fromMenu starts from it to reach each screen.
     */
    private Intent home;

    @Before
    public void setUp() {
        server = StandIn.start();
        // Logging in before each test also triggers the push registration that
        // loginRegistersTheDeviceForPush waits for.
        home = StandIn.login(USER, "mario123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The message of the latest dialog ("" for none or the progress dialog). */
    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // A dialog without a message yields "" too, so await conditions on this keep polling past
        // the progress dialog.
        return dialog == null || shadowOf(dialog).getMessage() == null ? "" : shadowOf(dialog).getMessage().toString();
    }

    /** What a barcode or QR bitmap reads as. */
    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // One ARGB int per pixel, row after row, the layout RGBLuminanceSource expects.
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        // MultiFormatReader tries every supported format, so one helper reads both the CODE128
        // barcode and the QR code; it throws NotFoundException when nothing can be read.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }

    // Coupons

    @Test
    public void couponListLoadsMoreAndOpensTheCoupon() {
        CouponActivity coupons = open(CouponActivity.class, fromMenu(home, "COUPONLIST"));
        ListView list = coupons.findViewById(R.id.lst_coupon);
        StandIn.await(() -> list.getAdapter() != null);
        assertEquals("Coupon", text(coupons, R.id.coupon_txtTitle));
        // Three coupons and the load-more row at index 3.
        assertEquals(4, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Menu Classic", text(first, R.id.couponrow_txtTitolo));
        assertEquals("€ 12.50", text(first, R.id.couponrow_txtDescr1));
        assertEquals("€ 9.00", text(first, R.id.couponrow_txtDescr2));
        assertEquals("Valido fino al 30/06/2015", text(first, R.id.couponrow_txtDescr3));
        assertEquals("Milano (MI)", text(first, R.id.couponrow_txtCittaProv));
        // The picture shows on its own view, under the row colour; the city's alpha leaves the content's alone.
        assertTrue(first.findViewById(R.id.couponrow_Layout).getBackground() instanceof BitmapDrawable);
        // The alpha applies to the content's own background, so the city setting it does not touch
        // the picture layer.
        assertEquals(150, first.findViewById(R.id.couponrow_content).getBackground().getAlpha());
        // CPN0002 has no picture: its row keeps its texts, and a reused row drops the old picture.
        View second = list.getAdapter().getView(1, first, list);
        assertNull(second.findViewById(R.id.couponrow_Layout).getBackground());
        assertEquals("Dolce a metà prezzo", text(second, R.id.couponrow_txtTitolo));
        assertEquals("Roma (RM)", text(second, R.id.couponrow_txtCittaProv));
        assertEquals("Valido fino al 31/05/2015", text(second, R.id.couponrow_txtDescr3));
        assertEquals("Sconto 50 %", rows(list, R.id.couponrow_txtDescr2).get(1));
        assertEquals("Carica altri...", rows(list, R.id.lblCaricaAltri).get(3));

        // Position 3 is the load-more row; the next block brings the count to 5, with the new
        // coupon at index 4.
        list.performItemClick(null, 3, 3);
        StandIn.await(() -> list.getAdapter().getCount() == 5);
        // The second COUPONLIST request asks for block "2".
        assertEquals("2", server.getRequests("COUPONLIST").get(1).get("nbloc"));
        assertEquals("Sconto famiglia", rows(list, R.id.couponrow_txtTitolo).get(4));

        list.performItemClick(null, 0, 0);
        // The coupon's code and type reach the detail screen as CODICE and TIPO.
        Intent detail = next(coupons);
        assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("CPN0001", detail.getStringExtra("CODICE"));
        assertEquals("P", detail.getStringExtra("TIPO"));
    }

    @Test
    public void aReusedCouponRowShowsTheCityOfItsCoupon() {
        CouponActivity screen = Robolectric.buildActivity(CouponActivity.class).get();
        List<CouponItem> items = new ArrayList<CouponItem>();
        // The first item has no city, the second has a postcode, city and province that the row
        // shows as "Milano (MI)".
        items.add(new CouponItem("C1", "Valido ovunque", "", "C1", "S", "", "", "", "10", "31/12/2015", "", "", "", "", "S"));
        items.add(new CouponItem("C2", "Solo a Milano", "", "C2", "S", "", "", "", "20", "31/12/2015", "20121", "Milano", "MI", "", "S"));
        CouponListAdapter adapter = new CouponListAdapter(screen, R.layout.couponrow_layout, items);
        View row = adapter.getView(0, null, null);
        // With no city the label turns INVISIBLE, so a reused row must make it VISIBLE again for a
        // coupon that has one.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.couponrow_txtCittaProv).getVisibility());
        adapter.getView(1, row, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.couponrow_txtCittaProv).getVisibility());
        assertEquals("Milano (MI)", text(row, R.id.couponrow_txtCittaProv));
    }

    @Test
    public void couponDetailShowsThePriceAndTheCodesToShowAtTheTill() throws Exception {
        CouponActivity coupons = open(CouponActivity.class, fromMenu(home, "COUPONLIST"));
        ListView list = coupons.findViewById(R.id.lst_coupon);
        StandIn.await(() -> list.getAdapter() != null);
        list.performItemClick(null, 0, 0);
        CouponDetailActivity detail = open(CouponDetailActivity.class, next(coupons));
        assertEquals("Menu Classic", text(detail, R.id.coupondettaglio_txtTitle));
        assertEquals("Prezzo intero", text(detail, R.id.coupondettaglio_txtCaratt1));
        // The detail texts carry a leading space the list rows do not.
        assertEquals(" € 12.50", text(detail, R.id.coupondettaglio_txtCaratt2));
        assertEquals(" € 9.00", text(detail, R.id.coupondettaglio_txtCaratt4));
        assertEquals("Valido fino al 30/06/2015", text(detail, R.id.coupondettaglio_txtValidita));

        detail.findViewById(R.id.coupondettaglio_btnBarcode).performClick();
        BarcodeActivity barcode = open(BarcodeActivity.class, next(detail));
        StandIn.await(() -> ((ImageView) barcode.findViewById(R.id.barcodecoupon_imgBarcode)).getDrawable() != null);
        // Decoding the bitmap itself proves the barcode encodes the coupon's code and not just
        // some image.
        assertEquals("CPN0001", decode(barcode.bitmap));
        barcode.findViewById(R.id.barcodecoupon_btnIndietro).performClick();
        // The back button finishes the code screen instead of starting another.
        assertTrue(barcode.isFinishing());

        // The options dialog: "01" barcode, "02" QR code.
        detail.findViewById(R.id.coupondettaglio_btnOption).performClick();
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Mostra codice QR", options.getListView().getAdapter().getItem(1));
        // Item 1 of the options is the QR code, which opens QRCodeActivity for the same coupon.
        shadowOf(options).clickOnItem(1);
        QRCodeActivity qr = open(QRCodeActivity.class, next(detail));
        StandIn.await(() -> ((ImageView) qr.findViewById(R.id.qrcodecoupon_imgQRCode)).getDrawable() != null);
        assertEquals("CPN0001", decode(qr.qrBitmap));
        qr.findViewById(R.id.qrcodecoupon_btnIndietro).performClick();
        assertTrue(qr.isFinishing());

        detail.findViewById(R.id.coupondettaglio_btnInfo).performClick();
        Intent terms = next(detail);
        assertEquals(CouponInfoActivity.class.getName(), terms.getComponent().getClassName());
        // The terms screen gets only the coupon's code and loads the rest with COUPONGET.
        assertEquals("CPN0001", terms.getStringExtra("CODICE"));
    }

    @Test
    public void couponOptionsPairEachLabelWithItsCode() {
        CouponActivity coupons = open(CouponActivity.class, fromMenu(home, "COUPONLIST"));
        ListView list = coupons.findViewById(R.id.lst_coupon);
        StandIn.await(() -> list.getAdapter() != null);
        list.performItemClick(null, 0, 0);
        Intent plain = next(coupons);
        // Without PARAM02 and PARAM03 the detail screen falls back to its default options.
        plain.removeExtra("PARAM02");
        plain.removeExtra("PARAM03");
        // Without options of its own the coupon offers the barcode and the QR code.
        CouponDetailActivity detail = open(CouponDetailActivity.class, plain);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.coupondettaglio_btnOption).getVisibility());
        detail.findViewById(R.id.coupondettaglio_btnOption).performClick();
        // The defaults are the barcode and the QR code.
        assertEquals(2, ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().getAdapter().getCount());

        // Its own options, codes not in order: each label keeps its code.
        Intent custom = new Intent(plain).putExtra("PARAM02", "Codice QR|Codice a barre").putExtra("PARAM03", "02|01");
        CouponDetailActivity detail2 = open(CouponDetailActivity.class, custom);
        detail2.findViewById(R.id.coupondettaglio_btnOption).performClick();
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Codice QR", options.getListView().getAdapter().getItem(1));
        shadowOf(options).clickOnItem(1);
        assertEquals(QRCodeActivity.class.getName(), next(detail2).getComponent().getClassName());
    }

    @Test
    public void couponTermsShowDescriptionUsageConditionsAndContacts() {
        Intent terms = new Intent(RuntimeEnvironment.getApplication(), CouponInfoActivity.class)
                .putExtra("CODICE", "CPN0001").putExtra("TITOLO", "Menu Classic");
        CouponInfoActivity info = open(CouponInfoActivity.class, terms);
        StandIn.await(() -> text(info, R.id.couponinfo_txtDescr).length() > 0);
        // The terms request sends the coupon's code in v01.
        assertEquals("CPN0001", server.getRequests("COUPONGET").get(0).get("v01"));
        assertEquals("Menu Classic", text(info, R.id.couponinfo_txtDescrTitle));
        assertEquals("Menu Classic: hamburger di manzo, patatine e bibita media.", text(info, R.id.couponinfo_txtDescr));
        assertEquals("Mostra il codice alla cassa prima di ordinare.", text(info, R.id.couponinfo_txtModalitaUtilizzo));
        assertEquals("Un coupon per persona, non cumulabile con altre offerte.", text(info, R.id.couponinfo_txtCondizioni));
        assertEquals("info@burgerhouse.example.it", text(info, R.id.couponinfo_txtContatti));
        // The contacts label shows only when the reply has contacts.
        assertEquals(View.VISIBLE, info.findViewById(R.id.couponinfo_txtLblContatti).getVisibility());
    }

    @Test
    public void termsOfAnUnknownCouponShowTheServerMessage() {
        Intent terms = new Intent(RuntimeEnvironment.getApplication(), CouponInfoActivity.class).putExtra("CODICE", "NOPE");
        CouponInfoActivity info = open(CouponInfoActivity.class, terms);
        // The unknown code makes the server answer with a message, which the screen shows in a
        // dialog.
        StandIn.await(() -> !dialogMessage().isEmpty());
        assertEquals("Coupon non trovato", dialogMessage());
        // On that error the description label stays GONE.
        assertEquals(View.GONE, info.findViewById(R.id.couponinfo_txtLblDescr).getVisibility());
    }

    @Test
    public void couponListParserReportsAHostErrorWithItsCode() throws Exception {
        String xml = "<Response><HostData><HD_stato>-12</HD_stato><HD_descr>Servizio sospeso</HD_descr></HostData></Response>";
        CouponActivity screen = Robolectric.buildActivity(CouponActivity.class).get();
        List<CouponItem> items = new LinkedList<CouponItem>();
        CouponResponse reply = new CouponResponse(StandIn.document(xml), screen, items);
        // The host status -12 shows as error code 0012: the sign is dropped and the number padded
        // to four digits.
        assertEquals("Servizio sospeso\n  (Codice errore: 0012)", reply.getError());
        // An error reply leaves the list passed in empty.
        assertTrue(reply.getCoupons().isEmpty());
    }

    // Referrals

    @Test
    public void referralsLoadMoreAndOpenAMemberWithReferralsOfHisOwn() {
        ReferenzeActivity referrals = open(ReferenzeActivity.class, fromMenu(home, "REFERENZELIST"));
        ListView list = referrals.findViewById(R.id.lst_referenze);
        StandIn.await(() -> list.getAdapter() != null);
        // The first request asks for the referrals of the logged-in card's number.
        assertEquals("0000012345", server.getRequests("REFERENZELIST").get(0).get("v01"));
        assertEquals("Giulia Bianchi", rows(list, R.id.referenzerow_txtClienteDescr).get(0));
        assertEquals("3479876543 - giulia.bianchi@example.it", rows(list, R.id.referenzerow_txtCellEmail).get(0));
        assertEquals("Carica altri...", rows(list, R.id.referenzerow_txtCellEmail).get(3));

        list.performItemClick(null, 3, 3);
        // Here the count stays 4, since the new entry takes the load-more row's place, so the
        // await also waits for row 3 to have a name.
        StandIn.await(() -> list.getAdapter().getCount() == 4 && rows(list, R.id.referenzerow_txtClienteDescr).get(3).length() > 0);
        assertEquals("Paolo Gialli", rows(list, R.id.referenzerow_txtClienteDescr).get(3));

        list.performItemClick(null, 0, 0);
        ReferenzeActivity nested = open(ReferenzeActivity.class, next(referrals));
        ListView nestedList = nested.findViewById(R.id.lst_referenze);
        StandIn.await(() -> nestedList.getAdapter() != null);
        assertEquals("Giulia Bianchi", text(nested, R.id.referenze_txtTitle));
        // Index 2 is the third request, after the first block and the load-more, asking for the
        // chosen member's number.
        assertEquals("0000067890", server.getRequests("REFERENZELIST").get(2).get("v01"));
        assertEquals("[Sara Blu, Marco Viola]", rows(nestedList, R.id.referenzerow_txtClienteDescr).toString());
        nested.findViewById(R.id.referenze_menuButton).performClick();
        // The menu button of a nested list closes it, going back to the parent list.
        assertTrue(nested.isFinishing());
    }

    @Test
    public void referralsShowWhenTheStoredTextColourCannotBeRead() {
        Intent toReferrals = fromMenu(home, "REFERENZELIST");
        // Written after fromMenu and before the screen opens, so the screen reads an empty colour
        // and must still show the list.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pref_fc02", "").commit();
        ReferenzeActivity referrals = open(ReferenzeActivity.class, toReferrals);
        ListView list = referrals.findViewById(R.id.lst_referenze);
        StandIn.await(() -> list.getAdapter() != null);
        assertEquals("Giulia Bianchi", rows(list, R.id.referenzerow_txtClienteDescr).get(0));
    }

    @Test
    public void referralListParserTakesAReplyWithoutReferrals() throws Exception {
        RecordParser reply = new RecordParser(StandIn.emptyListReply(), Robolectric.buildActivity(ReferenzeActivity.class).get(), new ArrayList<ClientEntry>());
        // An empty reply gives an empty message, not null, and no entries.
        assertEquals("", reply.getAppMessage());
        assertTrue(reply.getEntries().isEmpty());
    }

    // Push notifications

    @Test
    public void loginRegistersTheDeviceForPush() {
        // Registration finishes after login returns, so await polls for the push id.
        StandIn.await(() -> !server.getData().user(USER).get("pushid").isEmpty());
        assertEquals("GCM", server.getData().user(USER).get("pushtype"));
        // The server keeps the same registration id the app saved in its preferences.
        assertEquals(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("registration_id", ""),
                server.getData().user(USER).get("pushid"));
    }

    /** Delivers a GCM message to the receiver and runs the service it hands the message to. */
    private static void push(String message) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The intent carries the GCM receive action with the app's package as category, the shape
        // the receiver gets from GCM.
        new GcmBroadcastReceiver().onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName()).putExtra("message", message));
        Intent handed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), handed.getComponent().getClassName());
        // The receiver holds a wake lock while the service runs.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class, handed).create().get();
        // The service waits a while before notifying; interrupting cuts each wait short.
        Thread worker = new Thread(() -> service.onHandleIntent(handed));
        worker.start();
        while (worker.isAlive()) {
            worker.interrupt();
            // Interrupts again every 10 ms until the worker ends, cutting short every wait it
            // makes.
            worker.join(10);
        }
        // The service must release the receiver's wake lock when it finishes.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aPushShowsANotificationThatOpensTheApp() throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // An empty message shows no notification at all.
        push("");
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        push("Nuovi coupon per te!");
        // The notification is posted with id 1.
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("Carta Fedeltà", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Nuovi coupon per te!", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Nuovi coupon per te!", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // Tapping the notification opens MainActivity.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }
}
