// Backend stand-in for tests and the start command (not the real backend): account area.
package backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * FORGOTPWD (password recovery), SIGNUPLIST (the registration form) and SIGNUPREG (registration).
 * LOGIN, also by card code and by Facebook, is LoginOps'. Data: data/account.txt ("signup
 * PROGRAM" records: the form's texts and colours and the server's rules for the 5-digit program
 * code of a registration card; "signupfield CODE" records: the form's fields, in order). State: a
 * registration adds a "user" with a new card; a recovery adds a "mail" record (to, subject, text).
 */
final class AccountOps {

	/** Field tags of a signupfield row, in the order the app's HostDataParser reads them. */
	private static final String[] FIELD_TAGS = { "AD_sezcodice", "AD_seztitolo", "AD_titolo", "AD_valore",
			"AD_param01", "AD_param02", "AD_param03", "AD_param04", "AD_param05", "AD_param06", "AD_param07",
			"AD_param08", "AD_param09", "AD_param10" };

	private AccountOps() {
	}

	static void register(BackendServer s) {
		s.openOp("FORGOTPWD", AccountOps::forgotPassword);
		s.openOp("SIGNUPLIST", AccountOps::signupList);
		s.openOp("SIGNUPREG", AccountOps::signupReg);
	}

	/**
	 * v01 = what the user typed as login (else the form's user): a user's login, e-mail or card
	 * code. The password is "sent" to the user's e-mail (a "mail" record); the reply tells where.
	 */
	static String forgotPassword(Request r) {
		String who = r.p("v01").trim().isEmpty() ? r.p("user").trim() : r.p("v01").trim();
		Data d = r.data();
		Rec u = d.user(who);
		if (u == null && !who.isEmpty()) {
			u = d.find("user", "AD_CLI_email", who);
		}
		if (u == null && !who.isEmpty()) {
			u = d.find("user", "cardcode", who);
		}
		if (u == null) {
			return r.error("Nessun cliente registrato con questi dati");
		}
		String mail = u.get("AD_CLI_email").trim();
		if (mail.isEmpty()) {
			return r.error("Nessun indirizzo email registrato: rivolgersi al punto vendita");
		}
		d.put("mail", null).set("to", mail).set("subject", "Recupero password")
				.set("text", "Login: " + u.id + "\nPassword: " + u.get("pwd"));
		return r.ok().add("AD_t10", "Recupero password")
				.add("AD_t11", "La password è stata inviata all'indirizzo " + masked(mail)).toString();
	}

	/** v01 = program code (digits 3-7 of the scanned code), v02 = the registration code. */
	static String signupList(Request r) {
		Rec program = program(r);
		if (program == null) {
			return r.error("Codice di registrazione non valido");
		}
		List<Rec> fields = r.data().all("signupfield");
		Reply rep = r.ok();
		rep.page(fields, "1", Math.max(1, fields.size()));
		rep.addAll(program, "AD_");
		rep.open("AD_ArrayOf_signuplist");
		for (Rec f : fields) {
			rep.open("AD_signup");
			rep.add("AD_codice", f.id);
			for (String tag : FIELD_TAGS) {
				rep.add(tag, f.get(tag));
			}
			rep.close();
		}
		rep.close();
		return rep.toString();
	}

	/**
	 * v01/v02 as for SIGNUPLIST, v03 = field codes joined by '|', v04 = their values. Checks the
	 * mandatory fields and that the e-mail is new, then makes the user (login = e-mail, password =
	 * the PASSWORD field) with a new card of the program, and answers with its credentials when
	 * the program logs in at once (autologin S), else with the outcome texts.
	 */
	static String signupReg(Request r) {
		Rec program = program(r);
		if (program == null) {
			return r.error("Codice di registrazione non valido");
		}
		String[] codes = r.p("v03").split("\\|", -1);
		String[] values = r.p("v04").split("\\|", -1);
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (int i = 0; i < codes.length; i++) {
			form.put(codes[i].trim(), i < values.length ? values[i].trim() : "");
		}
		Data d = r.data();
		for (Rec f : d.all("signupfield")) {
			String v = form.get(f.id);
			if (f.get("AD_param08").equals("S") && (v == null || v.isEmpty())) {
				return r.error("Il campo " + f.get("AD_titolo") + " è obbligatorio");
			}
		}
		String mail = value(form, "EMAIL");
		if (mail.isEmpty() || d.user(mail) != null || d.find("user", "AD_CLI_email", mail) != null) {
			return r.error("Indirizzo email già registrato");
		}
		String pwd = value(form, "PASSWORD");
		if (pwd.isEmpty()) {
			return r.error("Il campo Password è obbligatorio");
		}

		String prog = program.id;
		long number = 0;
		for (Rec other : d.all("user")) {
			String code = other.get("cardcode");
			if (code.length() == 20 && code.substring(3, 8).equals(prog)) {
				number = Math.max(number, Long.parseLong(code.substring(8, 17)));
			}
		}
		number++;
		String card = cardCode(prog, number);

		Rec u = d.put("user", mail);
		u.set("pwd", pwd).set("cardcode", card).set("fbid", "");
		u.set("AD_CLI_mostra", "S");
		u.set("AD_CLI_clientedescr", (value(form, "NOME") + " " + value(form, "COGNOME")).trim());
		u.set("AD_CLI_indirizzo", "").set("AD_CLI_cap", "").set("AD_CLI_citta", "").set("AD_CLI_prov", "");
		u.set("AD_CLI_nazione", "").set("AD_CLI_email", mail).set("AD_CLI_tel", "").set("AD_CLI_fax", "");
		u.set("AD_CLI_cell", value(form, "CELL"));
		u.set("AD_CRD_idcard", String.format("%010d", number)).set("AD_CRD_statocard", "A");
		u.set("AD_CRD_blacklist", "N").set("AD_CRD_saldor", program.get("bonuspoints")).set("AD_CRD_saldop", "0");
		u.set("AD_CRD_datalastr", "").set("AD_CRD_datalastp", "").set("AD_CRD_virtuale", "S");
		u.set("datanasc", value(form, "DATANASC")).set("sesso", value(form, "SESSO"));
		u.set("privacy", value(form, "PRIVACY"));

		Reply rep = r.ok();
		if (program.get("autologin").equals("S")) {
			rep.add("AD_autologin", "S").add("AD_UTE_login", u.id).add("AD_UTE_pwd", pwd);
		} else {
			rep.add("AD_autologin", "N").add("AD_t10", program.get("outcome10"))
					.add("AD_t11", program.get("outcome11").replace("{card}", card).replace("{login}", u.id));
		}
		return rep.toString();
	}

	/**
	 * The program of a registration request: v02 must be a valid registration code (the app's
	 * checks, card digits 8-16 all zero) whose digits 3-7 are v01 and a "signup" record.
	 */
	private static Rec program(Request r) {
		String prog = r.p("v01").trim();
		String code = r.p("v02").trim();
		if (code.length() != 20 || !code.matches("[0-9]+") || !code.substring(3, 8).equals(prog)
				|| !code.substring(8, 17).equals("000000000") || !code.equals(cardCode(prog, 0))) {
			return null;
		}
		return r.data().get("signup", prog);
	}

	private static String value(Map<String, String> form, String code) {
		String v = form.get(code);
		return v == null ? "" : v;
	}

	/** "mario.rossi@example.it" -> "m***@example.it". */
	private static String masked(String mail) {
		int at = mail.indexOf('@');
		return at <= 1 ? mail : mail.charAt(0) + "***" + mail.substring(at);
	}

	/**
	 * The 20-digit code of card number (9 digits) of a program (5 digits), as the app checks it:
	 * "1", two check digits, program and number, two MD5 check digits, a Luhn digit.
	 */
	static String cardCode(String program, long number) {
		String body = "1" + program + String.format("%09d", number);
		String hash = md5(md5(body));
		int hexSum = 0;
		for (char c : hash.toCharArray()) {
			hexSum += Character.digit(c, 16);
		}
		String md5Check = last2(hexSum);
		int sum = 0;
		for (char c : (body + md5Check).toCharArray()) {
			sum += 9 - (c - '0');
		}
		String head = "1" + last2(sum) + body.substring(1) + md5Check;
		for (int luhn = 0; luhn < 10; luhn++) {
			if (luhnValid(head + luhn)) {
				return head + luhn;
			}
		}
		throw new IllegalStateException("no Luhn digit for " + head);
	}

	private static String last2(int n) {
		String s = "0" + n;
		return s.substring(s.length() - 2);
	}

	private static boolean luhnValid(String digits) {
		int sum = 0;
		for (int i = 0; i < digits.length(); i++) {
			int d = digits.charAt(digits.length() - 1 - i) - '0';
			sum += i % 2 == 0 ? d : (d * 2 > 9 ? d * 2 - 9 : d * 2);
		}
		return sum % 10 == 0;
	}

	private static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
