// Backend stand-in for tests and the start command (not the real backend): card movements.
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * MOVLIST (the user's card movements, newest first, by block and filter) and MOVSHARE (a movement
 * shared on a social network, rewarded once as the movement's data says).
 * Data: data/movements.txt ("movement" records, "config movements"). State: "share" records (one
 * per share received), the "fbpremiato"/"twpremiato" mark on a rewarded movement, the bonus
 * movement a reward adds and the user's points balance (AD_CRD_saldor) it raises. Other areas add
 * "movement" records too (a prize taken), which the list shows like its own.
 */
final class MovementOps {

	/** The row elements, in the order the app's movement list parser reads them. */
	private static final String[] ROW_TAGS = { "AD_idmov", "AD_dataora", "AD_idcausale", "AD_causaledescr",
			"AD_tipooperazione", "AD_importo", "AD_importodigit", "AD_dareavere", "AD_idpdv", "AD_ragsoc",
			"AD_idcard", "AD_clientedescr", "AD_condividifb", "AD_condividitw", "AD_condividifbtesto",
			"AD_condividitwtesto", "AD_condividifbpremio", "AD_condividitwpremio", "AD_condividifburl",
			"AD_condividitwurl", "AD_condividifbimmagine", "AD_twimmagine" };

	private static final String DATE_TIME = "dd/MM/yyyy HH:mm";

	private MovementOps() {
	}

	static void register(BackendServer s) {
		s.op("MOVLIST", MovementOps::list);
		s.op("MOVSHARE", MovementOps::share);
	}

	/**
	 * The authenticated user's movements, newest first. Form: nbloc = block; v01 = R (points) or P
	 * (credit) keeps that operation type; v02..v06 = S keep the movements whose cause
	 * (AD_idcausale) is among those the "config movements" record lists under that flag. Flags
	 * sent together must all hold.
	 */
	static String list(Request r) {
		Rec cfg = r.data().get("config", "movements");
		List<Rec> found = new ArrayList<Rec>();
		for (Rec m : userMovements(r)) {
			if (!r.p("v01").trim().isEmpty() && !m.get("AD_tipooperazione").equalsIgnoreCase(r.p("v01").trim())) {
				continue;
			}
			boolean keep = true;
			for (int i = 2; i <= 6; i++) {
				String flag = String.format("v%02d", i);
				if (r.p(flag).trim().equalsIgnoreCase("S")) {
					String causes = cfg == null ? "" : cfg.get(flag);
					keep &= ("|" + causes + "|").contains("|" + m.get("AD_idcausale") + "|");
				}
			}
			if (keep) {
				found.add(m);
			}
		}
		int perBlock = cfg != null && cfg.num("perblock") > 0 ? (int) cfg.num("perblock") : Reply.BLOCK;

		Rec u = r.user();
		Reply rep = r.ok();
		List<Rec> block = rep.page(found, r.p("nbloc"), perBlock);
		rep.open("AD_ArrayOf_movlist");
		for (Rec m : block) {
			rep.open("AD_movimento");
			for (String tag : ROW_TAGS) {
				rep.add(tag, value(r, u, m, tag));
			}
			rep.close();
		}
		rep.close();
		return rep.toString();
	}

	/** A row element: the record's own field, else what the stand-in knows of it. */
	private static String value(Request r, Rec u, Rec m, String tag) {
		switch (tag) {
		case "AD_idmov":
			return idOf(m);
		case "AD_ragsoc":
			if (!m.has(tag)) {
				Rec pdv = r.data().get("pdv", m.get("AD_idpdv"));
				return pdv == null ? "" : pdv.get("AD_ragsoc");
			}
			break;
		case "AD_importodigit":
			return m.has(tag) ? m.get(tag) : m.get("AD_importo");
		case "AD_idcard":
			return m.has(tag) ? m.get(tag) : u.get("AD_CRD_idcard");
		case "AD_clientedescr":
			return m.has(tag) ? m.get(tag) : u.get("AD_CLI_clientedescr");
		case "AD_condividifb":
		case "AD_condividitw":
			return m.get(tag).equals("S") ? "S" : "N";
		case "AD_condividifbpremio":
			return rewardLeft(m, "fb") ? "S" : "N";
		case "AD_condividitwpremio":
			return rewardLeft(m, "tw") ? "S" : "N";
		default:
			break;
		}
		return m.get(tag);
	}

	/** The movement still pays its prize for a share on that network ("fb", "tw"). */
	private static boolean rewardLeft(Rec m, String net) {
		return m.get("AD_condividi" + net).equals("S") && m.num(net + "premio") > 0 && !m.get(net + "premiato").equals("S");
	}

	private static String idOf(Rec m) {
		return m.has("AD_idmov") ? m.get("AD_idmov") : m.id;
	}

	/** The user's movements, newest first (movements of the same minute keep their order). */
	private static List<Rec> userMovements(Request r) {
		List<Rec> mine = new ArrayList<Rec>(r.data().where("movement", "user", r.user().id));
		mine.sort(Comparator.comparingLong(MovementOps::time).reversed());
		return mine;
	}

	private static long time(Rec m) {
		try {
			return new SimpleDateFormat(DATE_TIME).parse(m.get("AD_dataora")).getTime();
		} catch (ParseException e) {
			return Long.MIN_VALUE;
		}
	}

	/**
	 * v01 = the movement (AD_idmov), v02 = the network: FB or TW (the app's share-type labels).
	 * The share is recorded; the first share of a movement whose data sets a prize for that
	 * network (fbpremio / twpremio points) adds those points to the balance, with a bonus
	 * movement. The reply carries the balances as the app's balance parser reads them.
	 */
	static String share(Request r) {
		Data d = r.data();
		Rec u = r.user();
		String id = r.p("v01").trim();
		Rec m = null;
		for (Rec c : userMovements(r)) {
			if (idOf(c).equals(id)) {
				m = c;
				break;
			}
		}
		if (m == null) {
			return r.error("Movimento non trovato");
		}
		String type = r.p("v02").trim().toUpperCase();
		String net = type.equals("FB") ? "fb" : type.equals("TW") ? "tw" : null;
		if (net == null) {
			return r.error("Tipo di condivisione non previsto: " + r.p("v02"));
		}
		if (!m.get("AD_condividi" + net).equals("S")) {
			return r.error("Questo movimento non si può condividere");
		}
		Date now = new Date();
		Rec share = d.put("share", null).set("user", u.id).set("movimento", id).set("tipo", type)
				.set("data", new SimpleDateFormat(DATE_TIME).format(now));
		if (rewardLeft(m, net)) {
			long prize = m.num(net + "premio");
			m.set(net + "premiato", "S");
			share.set("punti", Long.toString(prize));
			u.set("AD_CRD_saldor", Long.toString(u.num("AD_CRD_saldor") + prize))
					.set("AD_CRD_datalastr", new SimpleDateFormat("dd/MM/yyyy").format(now));
			d.put("movement", null).set("user", u.id).set("AD_idmov", "BC" + share.id)
					.set("AD_dataora", new SimpleDateFormat(DATE_TIME).format(now)).set("AD_idcausale", "BC")
					.set("AD_causaledescr", "Bonus condivisione " + (net.equals("fb") ? "Facebook" : "Twitter"))
					.set("AD_tipooperazione", "R").set("AD_importo", Long.toString(prize)).set("AD_dareavere", "A")
					.set("AD_idpdv", m.get("AD_idpdv"));
		}
		Reply rep = r.ok();
		rep.add("AD_CRD_saldor", u.get("AD_CRD_saldor"));
		rep.add("AD_CRD_saldop", u.get("AD_CRD_saldop"));
		rep.add("AD_CRD_datalastr", u.get("AD_CRD_datalastr"));
		rep.add("AD_CRD_datalastp", u.get("AD_CRD_datalastp"));
		rep.add("AD_CRD_virtuale", u.get("AD_CRD_virtuale"));
		return rep.toString();
	}
}
