// Backend stand-in for tests and the start command (not the real backend): one received request.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request as an operation sees it: the form fields, the user authenticated by user+pwd (null
 * for the operations that need no login when those fields do not match a user), the server's own
 * base URL as the client addressed it, and the data.
 */
public final class Request {
	public final String ope;
	private final Map<String, String> params;
	private final Rec user;
	private final String base;
	private final BackendServer server;

	Request(BackendServer server, String ope, Map<String, String> params, Rec user, String base) {
		this.server = server;
		this.ope = ope;
		this.params = params;
		this.user = user;
		this.base = base;
	}

	/** A form field (ope, user, pwd, device fields, v01.., nbloc, ...), or "" when absent. */
	public String p(String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	/** True when the form carries the field (even empty). */
	public boolean has(String key) {
		return params.containsKey(key);
	}

	/** A copy of all form fields, in their order. */
	public Map<String, String> params() {
		return new LinkedHashMap<String, String>(params);
	}

	/** The authenticated user (its id is the login), or null (only for operations open to all). */
	public Rec user() {
		return user;
	}

	/** "http://HOST:PORT" as the client addressed the server (from the Host header). */
	public String base() {
		return base;
	}

	/** URL of a placeholder image served by the stand-in; name may end in "-WxH" to set its size. */
	public String img(String name) {
		return base + "/img/" + name + ".png";
	}

	/** The same request seen as coming from another user (e.g. one just logged in or registered). */
	public Request withUser(Rec other) {
		return new Request(server, ope, params, other, base);
	}

	public Data data() {
		return server.getData();
	}

	public BackendServer server() {
		return server;
	}

	/** A successful reply (HD_stato 0, AD_stato 0) to which the payload is added. */
	public Reply ok() {
		return new Reply(this);
	}

	/** A whole application-error reply (AD_stato 1) carrying the message the app shows. */
	public String error(String message) {
		return Reply.adError("1", message);
	}

	/**
	 * Expands the placeholders a data value may hold: {BASE} becomes base(), and {u.KEY} the field
	 * KEY of the authenticated user ({u.id} its login). Reply.add applies this to every value.
	 */
	public String expand(String v) {
		if (v == null || v.indexOf('{') < 0) {
			return v;
		}
		String out = v.replace("{BASE}", base);
		StringBuilder sb = new StringBuilder();
		int from = 0;
		int i;
		while ((i = out.indexOf("{u.", from)) >= 0) {
			int j = out.indexOf('}', i);
			if (j < 0) {
				break;
			}
			String key = out.substring(i + 3, j);
			sb.append(out, from, i).append(user == null ? "" : key.equals("id") ? user.id : user.get(key));
			from = j + 1;
		}
		return sb.append(out.substring(from)).toString();
	}
}
