// Backend stand-in for tests and the start command (not the real backend): stores, prizes, contest.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * PDVLIST (the stores), PDVPREF (favourite stores), PREMIOLIST (the prize catalogue),
 * RICHIEDIPREMIO (a prize request paid with points) and CONCORSOGIOCA (a contest code played).
 * Data: data/pdv.txt ("pdv", "premio", "contest main", "gamecode" records). State: "pdvpref
 * USER|ID" favourites, "prizerequest" and "movement" records for the prizes taken, "play CODE"
 * for the codes played, and the user's points balance (AD_CRD_saldor) a prize lowers.
 */
final class PdvOps {
	/** Rows per block of the store list and of the prize list. */
	static final int BLOCK = 5;

	/** The store fields sent as they are, in the order the app's list parsers read them. */
	private static final String[] PDV_TAGS = { "AD_ragsoc", "AD_indirizzo", "AD_cap", "AD_citta", "AD_prov",
			"AD_nazione", "AD_tel", "AD_fax", "AD_email", "AD_piva", "AD_descragg", "AD_lat", "AD_lon", "AD_url" };

	private PdvOps() {
	}

	static void register(BackendServer s) {
		s.op("PDVLIST", PdvOps::pdvList);
		s.op("PDVPREF", PdvOps::pdvPref);
		s.op("PREMIOLIST", PdvOps::prizeList);
		s.op("RICHIEDIPREMIO", PdvOps::requestPrize);
		s.op("CONCORSOGIOCA", PdvOps::play);
	}

	/**
	 * The stores. Form: nbloc = block (absent, with no v01, asks the single-store form: the
	 * service's one store, the first), v01 = S map mode (every match in one block), v02 = text to
	 * search in name, address, town, province and postcode, v03 = S the nearest first (needs the
	 * device position lat/lon of the form; stores with no position are left out), v04 = S the
	 * user's favourites, v05..v09 = S the stores whose "filtri" list that flag. With a position,
	 * AD_rigatesto03 is the distance.
	 */
	static String pdvList(Request r) {
		Data d = r.data();
		String login = r.user().id;
		double[] here = position(r);
		boolean map = r.p("v01").equals("S");
		List<Rec> stores = d.all("pdv");
		if (!r.has("nbloc") && !map) {
			stores = stores.isEmpty() ? stores : stores.subList(0, 1);
		}

		String text = r.p("v02").trim().toLowerCase(Locale.ITALIAN);
		List<Rec> found = new ArrayList<Rec>();
		for (Rec p : stores) {
			if (!text.isEmpty() && !(p.get("AD_ragsoc") + " " + p.get("AD_indirizzo") + " " + p.get("AD_citta") + " "
					+ p.get("AD_prov") + " " + p.get("AD_cap")).toLowerCase(Locale.ITALIAN).contains(text)) {
				continue;
			}
			if (r.p("v04").equals("S") && d.get("pdvpref", login + "|" + p.id) == null) {
				continue;
			}
			if (r.p("v03").equals("S") && coords(p) == null) {
				continue;
			}
			boolean flagged = true;
			for (int i = 5; i <= 9; i++) {
				String flag = "v0" + i;
				if (r.p(flag).equals("S") && !("|" + p.get("filtri") + "|").contains("|" + flag + "|")) {
					flagged = false;
				}
			}
			if (flagged) {
				found.add(p);
			}
		}
		if (r.p("v03").equals("S")) {
			if (here == null) {
				return r.error("Posizione non disponibile: attiva la localizzazione e riprova");
			}
			found.sort(Comparator.comparingDouble(p -> km(here, coords(p))));
		}

		Reply rep = r.ok();
		List<Rec> block = map ? rep.page(found, "1", Math.max(1, found.size())) : rep.page(found, r.p("nbloc"), BLOCK);
		rep.open("AD_ArrayOf_pdvlist");
		for (Rec p : block) {
			rep.open("AD_pdv");
			rep.add("AD_idpdv", p.id);
			for (String tag : PDV_TAGS) {
				rep.add(tag, p.get(tag));
			}
			rep.add("AD_pref", d.get("pdvpref", login + "|" + p.id) != null ? "S" : "N");
			rep.add("AD_galleria", p.get("AD_galleria"));
			rep.add("AD_pc01", p.get("AD_pc01"));
			for (String n : new String[] { "01", "02" }) {
				rep.add("AD_rigatesto" + n, p.get("AD_rigatesto" + n));
				rep.add("AD_rigaparam" + n, p.get("AD_rigaparam" + n));
			}
			double[] at = coords(p);
			rep.add("AD_rigatesto03", here != null && at != null
					? String.format(Locale.ITALIAN, "a %.1f km", km(here, at)) : p.get("AD_rigatesto03"));
			rep.add("AD_rigaparam03", p.get("AD_rigaparam03"));
			rep.close();
		}
		return rep.toString();
	}

	/** v01 = store, v02 = "A" to add it to the user's favourites, "D" to take it off. */
	static String pdvPref(Request r) {
		Data d = r.data();
		Rec p = d.get("pdv", r.p("v01").trim());
		if (p == null) {
			return r.error("Punto vendita non trovato");
		}
		String key = r.user().id + "|" + p.id;
		if (r.p("v02").equals("A")) {
			d.put("pdvpref", key).set("user", r.user().id).set("pdv", p.id);
		} else if (r.p("v02").equals("D")) {
			d.remove("pdvpref", key);
		} else {
			return r.error("Operazione sui preferiti non prevista");
		}
		return r.ok().toString();
	}

	/** nbloc = block; v01..v05 = S the prizes of category 01..05 (none: every prize). */
	static String prizeList(Request r) {
		String category = "";
		for (int i = 1; i <= 5; i++) {
			if (r.p("v0" + i).equals("S")) {
				category = "0" + i;
			}
		}
		List<Rec> found = new ArrayList<Rec>();
		for (Rec p : r.data().all("premio")) {
			if (category.isEmpty() || ("|" + p.get("categorie") + "|").contains("|" + category + "|")) {
				found.add(p);
			}
		}
		Reply rep = r.ok();
		List<Rec> block = rep.page(found, r.p("nbloc"), BLOCK);
		rep.open("AD_ArrayOf_premiolist");
		for (Rec p : block) {
			rep.open("AD_premio");
			rep.add("AD_idpremio", p.id);
			rep.add("AD_descr", p.get("AD_descr"));
			rep.add("AD_nrpunti", p.get("AD_nrpunti"));
			rep.add("AD_richiedi", p.get("AD_richiedi"));
			rep.add("AD_note", p.get("AD_note"));
			rep.close();
		}
		return rep.toString();
	}

	/**
	 * v01 = prize, v02 = the note (one of the prize's notes when it has a list). The points come
	 * off the user's balance (AD_CRD_saldor), a movement is recorded, and the reply carries the
	 * new balance; a prize the balance can't pay is refused.
	 */
	static String requestPrize(Request r) {
		Data d = r.data();
		Rec u = r.user();
		Rec p = d.get("premio", r.p("v01").trim());
		if (p == null || !p.get("AD_richiedi").equals("S")) {
			return r.error("Premio non disponibile");
		}
		String note = r.p("v02").trim();
		if (!p.get("AD_note").isEmpty() && !("|" + p.get("AD_note") + "|").contains("|" + note + "|")) {
			return r.error("Scegli una delle note previste per il premio");
		}
		long cost = p.num("AD_nrpunti");
		long balance = u.num("AD_CRD_saldor");
		if (balance < cost) {
			return r.error("Saldo punti insufficiente: il premio richiede " + cost + " punti, il saldo è di " + balance + " punti");
		}
		long left = balance - cost;
		String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		u.set("AD_CRD_saldor", Long.toString(left)).set("AD_CRD_datalastr", today);
		Rec req = d.put("prizerequest", null).set("user", u.id).set("premio", p.id).set("note", note)
				.set("punti", Long.toString(cost)).set("data", today);
		d.put("movement", null).set("user", u.id).set("AD_idmov", "PR" + req.id)
				.set("AD_dataora", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()))
				.set("AD_idcausale", "PREMIO").set("AD_causaledescr", "Premio: " + p.get("AD_descr") + (note.isEmpty() ? "" : " (" + note + ")"))
				.set("AD_tipooperazione", "R").set("AD_importo", Long.toString(cost)).set("AD_dareavere", "D");
		return r.ok().add("AD_CRD_saldor", left).add("AD_CRD_saldop", u.get("AD_CRD_saldop")).toString();
	}

	/**
	 * v01 = the contest code. A code of the wrong form or already played is refused; a code of
	 * the "gamecode" records wins what its AD_messaggio says, any other loses.
	 */
	static String play(Request r) {
		Data d = r.data();
		String code = r.p("v01").trim();
		Rec contest = d.get("contest", "main");
		if (contest == null) {
			return r.error("Nessun concorso attivo");
		}
		if (!validCode(contest.get("codici"), code)) {
			return r.error("Codice giocata non valido");
		}
		Rec played = d.get("play", code);
		if (played != null) {
			return r.error("Codice già giocato il " + played.get("data"));
		}
		Rec win = d.get("gamecode", code);
		String esito = win != null ? "OK" : "KO";
		d.put("play", code).set("user", r.user().id).set("esito", esito)
				.set("data", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
		return r.ok().add("AD_esito", esito)
				.add("AD_messaggio", win != null ? win.get("AD_messaggio") : contest.get("messaggioko")).toString();
	}

	/** The contest's code formats ('*' list): GIOCATA_NBF1 = 20 digits starting with 3. */
	private static boolean validCode(String formats, String code) {
		for (String f : formats.split("\\*")) {
			if (f.trim().equals("GIOCATA_NBF1") && code.matches("3[0-9]{19}")) {
				return true;
			}
		}
		return false;
	}

	/** The device position of the form (lat/lon), or null when absent, unreadable or 0,0. */
	private static double[] position(Request r) {
		try {
			double lat = Double.parseDouble(r.p("lat").trim().replace(',', '.'));
			double lon = Double.parseDouble(r.p("lon").trim().replace(',', '.'));
			return lat == 0 && lon == 0 ? null : new double[] { lat, lon };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** A store's position, or null when it has none. */
	private static double[] coords(Rec p) {
		try {
			return new double[] { Double.parseDouble(p.get("AD_lat")), Double.parseDouble(p.get("AD_lon")) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Great-circle distance in km. */
	private static double km(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]);
		double dLon = Math.toRadians(b[1] - a[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}
}
