// Backend stand-in for tests and the start command (not the real backend): the HTTP server.
//
// It answers the app's form POSTs to /hostapp.op with the XML its parsers read, from its own data
// and state, and serves placeholder PNG images under /img/NAME.png. Only the JDK is used.
//
// DATA FOLDER. At construction every regular file of the folder named by the system property
// "backend.data" (default "stubs/backend/data", relative to the working directory) is read, in
// file-name order (names starting with '.' are skipped). Each area keeps its own file there
// (login.txt, cards.txt, ...). Format, UTF-8, one item a line:
//
//     # a comment (also blank lines are ignored)
//     [TYPE ID]            starts a record of that type with that id (the id may hold spaces;
//                          "[TYPE]" alone gets a fresh numeric id)
//     key = value          a field of the current record; the value is trimmed, may hold '=',
//                          '|', '*'; "\n" in it is a line break, "\\" a backslash
//
// A second [TYPE ID] with the same type and id, in the same or a later file, adds fields to (or
// overrides fields of) the first one, so an area may add its own fields to the users of login.txt.
// Records keep the order in which they were first met. Values written into a reply expand
// {BASE} to the server's own "http://HOST:PORT" as the client addressed it (so "{BASE}/img/x.png"
// is an image of this server on any port) and {u.KEY} to the field KEY of the authenticated user.
// Types used so far: "user" (id = login; pwd, cardcode, AD_CLI_*, AD_CRD_*, ...), "config login"
// (AD_SERV_*, AD_AZI_*, AD_GRAF_*, AD_PARAM_*), "menu" (id = AD_codice; AD_sezcodice, ...).
// The records live in a Data object; operations may add, change and remove records (registered
// users, favourites, requests, ...): that is the server's state, lost when it stops.
//
// ADDING AN AREA. Write one class, e.g. backend/CardOps.java, with
//     static void register(BackendServer s) { s.op("CARDSALDO", CardOps::balance); ... }
// and handlers `static String balance(Request r)` returning r.ok().add(..)...toString() or
// r.error("message"); then add ONE line `CardOps.register(this);` in the constructor below, and
// the area's data file in the data folder. s.op(..) registers an operation that first checks
// user+pwd against the users (a mismatch answers an AD error "Utente o password errati");
// s.openOp(..) one that needs no login (r.user() is then null unless user+pwd match).
// Shared helpers: Reply (envelope, AD/HD errors, paging, escaping), Request, Data, Rec.
//
// TESTS. new BackendServer(0) then start(); point the app at getUrl(); read getRequests() (one
// map per request received: "ope" first, then every form field) or getData() (the state); stop().
// START COMMAND. main(args): port args[0] (default 8080), prints the URL and keeps running.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {
	/** The path the app posts to. */
	public static final String OP_PATH = "/hostapp.op";

	private final int requestedPort;
	private final Data data;
	private final Map<String, Op> ops = new LinkedHashMap<String, Op>();
	private final Map<String, Boolean> needsLogin = new HashMap<String, Boolean>();
	private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private HttpServer http;
	private boolean verbose;

	/** Loads the data folder of the system property "backend.data" (default stubs/backend/data). */
	public BackendServer(int port) {
		this(port, Paths.get(System.getProperty("backend.data", "stubs/backend/data")));
	}

	public BackendServer(int port, Path dataDir) {
		this.requestedPort = port;
		try {
			this.data = Data.load(dataDir);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// One line per area class; each registers its operations with op(..) / openOp(..).
		LoginOps.register(this);
		AccountOps.register(this);
		PdvOps.register(this);
		CardOps.register(this);
		MovementOps.register(this);
		CouponOps.register(this);
	}

	/** Registers an operation that first authenticates user+pwd. */
	public void op(String ope, Op handler) {
		ops.put(ope, handler);
		needsLogin.put(ope, Boolean.TRUE);
	}

	/** Registers an operation that needs no login (LOGIN, registration, password recovery). */
	public void openOp(String ope, Op handler) {
		ops.put(ope, handler);
		needsLogin.put(ope, Boolean.FALSE);
	}

	/** Binds 127.0.0.1 and starts serving. */
	public synchronized void start() {
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		http.createContext(OP_PATH, this::serveOp);
		http.createContext("/img/", this::serveImage);
		http.createContext("/", ex -> send(ex, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8)));
		http.start();
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	/** The bound port once started (the requested one before). */
	public synchronized int getPort() {
		return http != null ? http.getAddress().getPort() : requestedPort;
	}

	/** "http://127.0.0.1:PORT/hostapp.op", the address the app's server setting takes. */
	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + OP_PATH;
	}

	/** The data and state (live records). */
	public Data getData() {
		return data;
	}

	/** Every request received so far, oldest first: "ope", then every form field as decoded. */
	public List<Map<String, String>> getRequests() {
		synchronized (requests) {
			return new ArrayList<Map<String, String>>(requests);
		}
	}

	/** The requests received so far with that ope. */
	public List<Map<String, String>> getRequests(String ope) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : getRequests()) {
			if (ope.equals(m.get("ope"))) {
				out.add(m);
			}
		}
		return out;
	}

	public void clearRequests() {
		requests.clear();
	}

	/** Logs one line per request to stderr (the start command turns it on). */
	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	private void serveOp(HttpExchange ex) throws IOException {
		try {
			if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
				send(ex, 405, "text/plain; charset=utf-8", "POST only\n".getBytes(StandardCharsets.UTF_8));
				return;
			}
			// The app writes the body with DataOutputStream.writeBytes: one byte per char.
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			String reply = dispatch(parseForm(body), base(ex));
			send(ex, 200, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Records the request, authenticates it when the operation needs it, and runs the handler. */
	private synchronized String dispatch(Map<String, String> form, String base) {
		Map<String, String> rec = new LinkedHashMap<String, String>();
		String ope = form.containsKey("ope") ? form.get("ope").trim() : "";
		rec.put("ope", ope);
		rec.putAll(form);
		requests.add(Collections.unmodifiableMap(rec));

		Rec user = data.user(form.get("user"));
		if (user != null && !user.get("pwd").equals(form.containsKey("pwd") ? form.get("pwd") : "")) {
			user = null;
		}
		if (verbose) {
			System.err.println("backend: " + ope + " user=" + form.get("user") + (user == null ? " (not authenticated)" : ""));
		}
		Op op = ops.get(ope);
		if (op == null) {
			return Reply.hdError(-2, "Operazione non prevista: " + ope);
		}
		if (needsLogin.get(ope) && user == null) {
			return Reply.adError("1", "Utente o password errati");
		}
		try {
			return op.handle(new Request(this, ope, form, user, base));
		} catch (Exception e) {
			e.printStackTrace();
			return Reply.hdError(-99, "Errore interno del server: " + e);
		}
	}

	private void serveImage(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String file = path.substring(path.lastIndexOf('/') + 1);
		if (!file.endsWith(".png") || !file.matches("[A-Za-z0-9_.-]+")
				|| !("GET".equalsIgnoreCase(ex.getRequestMethod()) || "HEAD".equalsIgnoreCase(ex.getRequestMethod()))) {
			send(ex, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = file.substring(0, file.length() - 4);
		byte[] png;
		synchronized (images) {
			png = images.get(name);
			if (png == null) {
				png = Png.forName(name);
				images.put(name, png);
			}
		}
		send(ex, 200, "image/png", png);
	}

	/** "http://" + the Host header the client used (so image URLs work on any port). */
	private String base(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host == null || host.trim().isEmpty()) {
			host = "127.0.0.1:" + getPort();
		}
		return "http://" + host.trim();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			if (!head) {
				os.write(body);
			}
		}
		ex.close();
	}

	/**
	 * Decodes an application/x-www-form-urlencoded body leniently: %XX sequences are UTF-8 bytes,
	 * '+' is a space, anything else (raw spaces, parentheses, a bad '%') is kept as it is; a piece
	 * without '=' (a raw '&' inside a device field) is joined back to the previous value.
	 */
	static Map<String, String> parseForm(String body) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		String last = null;
		for (String part : body.split("&", -1)) {
			int eq = part.indexOf('=');
			if (eq < 0) {
				if (last != null) {
					out.put(last, out.get(last) + "&" + decode(part));
				} else if (!part.isEmpty()) {
					out.put(decode(part), "");
				}
				continue;
			}
			last = decode(part.substring(0, eq));
			out.put(last, decode(part.substring(eq + 1)));
		}
		return out;
	}

	private static String decode(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
				bytes.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
				i += 2;
				continue;
			}
			if (bytes.size() > 0) {
				sb.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
				bytes.reset();
			}
			sb.append(c == '+' ? ' ' : c);
		}
		if (bytes.size() > 0) {
			sb.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}

	private static int hex(char c) {
		return Character.digit(c, 16);
	}

	/** Start command: java backend.BackendServer [port]; serves until the process is stopped. */
	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		BackendServer server = new BackendServer(port);
		server.setVerbose(true);
		server.start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		System.out.println("Backend stand-in listening on " + server.getUrl());
		System.out.println("Data: " + Paths.get(System.getProperty("backend.data", "stubs/backend/data")).toAbsolutePath()
				+ " (" + server.getData().all("user").size() + " users)");
	}
}
