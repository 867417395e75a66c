// Backend stand-in for tests and the start command (not the real backend): coupons and referrals.
package backend;

import java.util.List;

/**
 * COUPONLIST (the coupons, by block), COUPONGET (the terms of one coupon) and REFERENZELIST (the
 * members a card referred, by block). Data: data/coupons.txt ("coupon" and "member" records).
 */
final class CouponOps {
	/** Rows per block of the coupon list and of the referral list. */
	static final int BLOCK = 3;

	/** The coupon fields of a list row, as the app's CouponResponse reads them. */
	private static final String[] COUPON_TAGS = { "AD_titolo", "AD_sottotitolo", "AD_barcode", "AD_tipo",
			"AD_prezzointero", "AD_prezzoscontato", "AD_pubblicita", "AD_percsconto", "AD_validita", "AD_cap",
			"AD_citta", "AD_prov", "AD_immagine" };

	/** The terms of a coupon, as the app's CouponDetailResponse reads them. */
	private static final String[] TERMS_TAGS = { "AD_titolo", "AD_descrizione", "AD_modalitautilizzo",
			"AD_condizioni", "AD_contatti" };

	private CouponOps() {
	}

	static void register(BackendServer s) {
		s.op("COUPONLIST", CouponOps::couponList);
		s.op("COUPONGET", CouponOps::couponGet);
		s.op("REFERENZELIST", CouponOps::referralList);
	}

	/** The coupons in data order. Form: nbloc = block. */
	static String couponList(Request r) {
		Reply rep = r.ok();
		List<Rec> block = rep.page(r.data().all("coupon"), r.p("nbloc"), BLOCK);
		rep.open("AD_ArrayOf_couponlist");
		for (Rec c : block) {
			rep.open("AD_coupon").add("AD_codice", c.id);
			for (String tag : COUPON_TAGS) {
				rep.add(tag, c.get(tag));
			}
			rep.close();
		}
		return rep.toString();
	}

	/** The terms of the coupon whose code is v01. */
	static String couponGet(Request r) {
		Rec c = r.data().get("coupon", r.p("v01").trim());
		if (c == null) {
			return r.error("Coupon non trovato");
		}
		Reply rep = r.ok();
		for (String tag : TERMS_TAGS) {
			rep.add(tag, c.get(tag));
		}
		return rep.toString();
	}

	/**
	 * The members the card v01 referred (v01 empty: the user's own card). The card must be the
	 * user's or one his referrals reach. AD_foglia is "0" for a member who referred others too,
	 * "1" for one who did not. v02 (the app sends "A") is not read. Form: nbloc = block.
	 */
	static String referralList(Request r) {
		Data d = r.data();
		String own = r.user().get("AD_CRD_idcard");
		String card = r.p("v01").trim().isEmpty() ? own : r.p("v01").trim();
		// Walks up the chain of who referred whom, from the asked card to the user's own.
		String up = card;
		for (int steps = 0; !up.equals(own); steps++) {
			Rec m = d.get("member", up);
			if (m == null || steps > d.all("member").size()) {
				return r.error("Carta non trovata");
			}
			up = m.get("invitedby");
		}
		Reply rep = r.ok();
		List<Rec> block = rep.page(d.where("member", "invitedby", card), r.p("nbloc"), BLOCK);
		rep.open("AD_ArrayOf_referenzelist");
		for (Rec m : block) {
			rep.open("AD_referenza").add("AD_idcard", m.id).add("AD_clientedescr", m.get("descr"))
					.add("AD_cell", m.get("cell")).add("AD_email", m.get("email"))
					.add("AD_foglia", d.find("member", "invitedby", m.id) != null ? "0" : "1");
			rep.close();
		}
		return rep.toString();
	}
}
