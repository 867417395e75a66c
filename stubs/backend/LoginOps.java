// Backend stand-in for tests and the start command (not the real backend): login area.
package backend;

/**
 * LOGIN (plain, Facebook "03", card code "04") and PUSHREG. Data: data/login.txt (users, the
 * "config login" record with AD_SERV_*, AD_AZI_*, AD_GRAF_*, AD_PARAM_*, and the "menu" records).
 */
final class LoginOps {
	/** Menu tags in the order the app's LoginDataParser reads them. */
	private static final String[] MENU_TAGS = { "AD_sezcodice", "AD_seztitolo", "AD_titolo1", "AD_titolo2",
			"AD_icona", "AD_offline", "AD_param01", "AD_param02", "AD_param03", "AD_param04", "AD_param05", "AD_param06" };

	private LoginOps() {
	}

	static void register(BackendServer s) {
		s.openOp("LOGIN", LoginOps::login);
		s.op("PUSHREG", LoginOps::pushReg);
	}

	/**
	 * tipologin "03": Facebook; v01 = Facebook id, v02 = e-mail (v03..v05 first name, last name,
	 * gender): the user whose fbid is v01, else whose login or AD_CLI_email is v02.
	 * tipologin "04": v01 = the scanned 20-digit card code: the user whose cardcode it is.
	 * Otherwise user + pwd. The reply carries AD_UTE_login/pwd, so the app keeps the credentials
	 * with which its later requests authenticate.
	 */
	static String login(Request r) {
		Data d = r.data();
		String tipo = r.p("tipologin").trim();
		Rec u;
		if (tipo.equals("03")) {
			u = null;
			if (!r.p("v01").trim().isEmpty()) {
				u = d.find("user", "fbid", r.p("v01").trim());
			}
			String mail = r.p("v02").trim();
			if (u == null && !mail.isEmpty()) {
				u = d.user(mail);
				if (u == null) {
					u = d.find("user", "AD_CLI_email", mail);
				}
			}
			if (u == null) {
				return r.error("Nessun cliente registrato con questo account Facebook");
			}
			if (!r.p("v01").trim().isEmpty() && u.get("fbid").isEmpty()) {
				u.set("fbid", r.p("v01").trim());
			}
		} else if (tipo.equals("04")) {
			String code = r.p("v01").trim();
			u = code.isEmpty() ? null : d.find("user", "cardcode", code);
			if (u == null) {
				return r.error("Tessera non riconosciuta");
			}
		} else {
			if (r.p("user").trim().isEmpty() || r.p("pwd").isEmpty()) {
				return r.error("Inserire utente e password");
			}
			u = d.user(r.p("user"));
			if (u == null || !u.get("pwd").equals(r.p("pwd"))) {
				return r.error("Utente o password errati");
			}
		}
		if (u.get("AD_CRD_blacklist").equals("S")) {
			return r.error("Tessera bloccata: rivolgersi al punto vendita");
		}
		u.set("lastlogin", Long.toString(System.currentTimeMillis()));

		// The reply may name the user, so expand {u.KEY} against the user just found.
		Request as = r.withUser(u);
		Rec cfg = d.get("config", "login");
		Reply rep = as.ok();
		rep.addAll(cfg, "AD_SERV_");
		rep.add("AD_UTE_login", u.id).add("AD_UTE_pwd", u.get("pwd"));
		rep.addAll(u, "AD_CLI_").addAll(u, "AD_CRD_");
		rep.addAll(cfg, "AD_AZI_").addAll(cfg, "AD_GRAF_");
		if (cfg == null || !cfg.has("AD_PARAM_num")) {
			rep.add("AD_PARAM_num", "0");
		} else {
			rep.addAll(cfg, "AD_PARAM_");
		}
		rep.open("AD_ArrayOf_menulist");
		for (Rec m : d.all("menu")) {
			rep.open("AD_menu");
			rep.add("AD_codice", m.id);
			for (String tag : MENU_TAGS) {
				rep.add(tag, m.get(tag));
			}
			rep.close();
		}
		rep.close();
		return rep.toString();
	}

	/** v01 = push service ("GCM"), v02 = registration id: kept on the user as pushtype/pushid. */
	static String pushReg(Request r) {
		String id = r.p("v02").trim();
		if (id.isEmpty()) {
			return r.error("Identificativo di registrazione mancante");
		}
		r.user().set("pushtype", r.p("v01").trim()).set("pushid", id);
		return r.ok().toString();
	}
}
