// Backend stand-in for tests and the start command (not the real backend): card and news area.
package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * NEWSLIST (the news, by section and by block) and CARDSALDO (the card's balances).
 * Data: data/news.txt ("news" records, "config news"). State: the user's AD_CRD_* balance fields,
 * which other operations change (a prize lowers the points, a rewarded share raises them).
 */
final class CardOps {

	private CardOps() {
	}

	static void register(BackendServer s) {
		s.op("NEWSLIST", CardOps::newsList);
		s.op("CARDSALDO", CardOps::balance);
	}

	/**
	 * The news. Form: nbloc = block; v01..v05 = S keep the news of sections 01..05 (no flag set:
	 * every section). Rows: AD_tipo, AD_codice (the record id), AD_titolo, AD_descrizione,
	 * AD_immagine, AD_url, as the app's news list parser reads them.
	 */
	static String newsList(Request r) {
		List<String> sections = new ArrayList<String>();
		for (int i = 1; i <= 5; i++) {
			if (r.p(String.format("v%02d", i)).trim().equalsIgnoreCase("S")) {
				sections.add(String.format("%02d", i));
			}
		}
		List<Rec> found = new ArrayList<Rec>();
		for (Rec n : r.data().all("news")) {
			if (sections.isEmpty() || sections.contains(n.get("sezione"))) {
				found.add(n);
			}
		}
		Rec cfg = r.data().get("config", "news");
		int perBlock = cfg != null && cfg.num("perblock") > 0 ? (int) cfg.num("perblock") : Reply.BLOCK;

		Reply rep = r.ok();
		List<Rec> block = rep.page(found, r.p("nbloc"), perBlock);
		rep.open("AD_ArrayOf_newslist");
		for (Rec n : block) {
			rep.open("AD_news");
			rep.add("AD_tipo", n.get("AD_tipo"));
			rep.add("AD_codice", n.id);
			rep.add("AD_titolo", n.get("AD_titolo"));
			rep.add("AD_descrizione", n.get("AD_descrizione"));
			rep.add("AD_immagine", n.get("AD_immagine"));
			rep.add("AD_url", n.get("AD_url"));
			rep.close();
		}
		rep.close();
		return rep.toString();
	}

	/**
	 * The authenticated user's balances as they stand now: points (AD_CRD_saldor), credit in cents
	 * (AD_CRD_saldop), the dates of their last movements, the virtual-card flag, and the service's
	 * extra parameters (AD_PARAM_*, as LOGIN sends them).
	 */
	static String balance(Request r) {
		Rec u = r.user();
		Reply rep = r.ok();
		rep.add("AD_CRD_saldor", u.get("AD_CRD_saldor"));
		rep.add("AD_CRD_saldop", u.get("AD_CRD_saldop"));
		rep.add("AD_CRD_datalastr", u.get("AD_CRD_datalastr"));
		rep.add("AD_CRD_datalastp", u.get("AD_CRD_datalastp"));
		rep.add("AD_CRD_virtuale", u.get("AD_CRD_virtuale"));
		Rec cfg = r.data().get("config", "login");
		if (cfg == null || !cfg.has("AD_PARAM_num")) {
			rep.add("AD_PARAM_num", "0");
		} else {
			rep.addAll(cfg, "AD_PARAM_");
		}
		return rep.toString();
	}
}
