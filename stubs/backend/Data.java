// Backend stand-in for tests and the start command (not the real backend): its data and state.
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * All records of the stand-in, by type, in the order they were first met. Loaded from the data
 * folder at start (format: see BackendServer), then changed by the operations. Every method is
 * synchronized, so a test may read the state while the server runs.
 */
public final class Data {
	private final Map<String, Map<String, Rec>> byType = new LinkedHashMap<String, Map<String, Rec>>();
	private int nextId = 1;

	/** Loads every regular file of the folder (names starting with '.' skipped), in name order. */
	public static Data load(Path dir) throws IOException {
		Data d = new Data();
		if (!Files.isDirectory(dir)) {
			throw new IOException("backend data folder not found: " + dir.toAbsolutePath());
		}
		List<Path> files;
		try (Stream<Path> s = Files.list(dir)) {
			files = s.filter(Files::isRegularFile)
					.filter(p -> !p.getFileName().toString().startsWith("."))
					.sorted()
					.collect(Collectors.toList());
		}
		for (Path f : files) {
			d.read(f);
		}
		return d;
	}

	private void read(Path file) throws IOException {
		List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
		Rec cur = null;
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i).trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]")) {
				String[] head = line.substring(1, line.length() - 1).trim().split("\\s+", 2);
				cur = put(head[0], head.length > 1 ? head[1].trim() : null);
				continue;
			}
			int eq = line.indexOf('=');
			if (cur == null || eq <= 0) {
				throw new IOException(file + ":" + (i + 1) + ": expected [type id] or key = value: " + line);
			}
			cur.set(line.substring(0, eq).trim(), unescape(line.substring(eq + 1).trim()));
		}
	}

	/** "\n" in a data value stands for a line break, "\\" for a backslash. */
	private static String unescape(String v) {
		if (v.indexOf('\\') < 0) {
			return v;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if (c == '\\' && i + 1 < v.length()) {
				char n = v.charAt(++i);
				sb.append(n == 'n' ? '\n' : n);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** The records of a type, in order (a copy of the list; the records themselves are live). */
	public synchronized List<Rec> all(String type) {
		Map<String, Rec> m = byType.get(type);
		return m == null ? new ArrayList<Rec>() : new ArrayList<Rec>(m.values());
	}

	/** The record of that type and id, or null. */
	public synchronized Rec get(String type, String id) {
		Map<String, Rec> m = byType.get(type);
		return m == null ? null : m.get(id);
	}

	/**
	 * The record of that type and id, made (at the end of its type) when missing. A null id gets
	 * a fresh number, unique in this store.
	 */
	public synchronized Rec put(String type, String id) {
		Map<String, Rec> m = byType.computeIfAbsent(type, k -> new LinkedHashMap<String, Rec>());
		if (id == null) {
			do {
				id = Integer.toString(nextId++);
			} while (m.containsKey(id));
		}
		Rec r = m.get(id);
		if (r == null) {
			r = new Rec(type, id);
			m.put(id, r);
		}
		return r;
	}

	public synchronized boolean remove(String type, String id) {
		Map<String, Rec> m = byType.get(type);
		return m != null && m.remove(id) != null;
	}

	/** The records of a type whose field equals the value, ignoring case. */
	public synchronized List<Rec> where(String type, String key, String value) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec r : all(type)) {
			if (r.get(key).equalsIgnoreCase(value)) {
				out.add(r);
			}
		}
		return out;
	}

	/** The first record of a type whose field equals the value (ignoring case), or null. */
	public synchronized Rec find(String type, String key, String value) {
		List<Rec> l = where(type, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** The user (type "user") whose id, the login, equals the given one ignoring case; or null. */
	public synchronized Rec user(String login) {
		if (login == null || login.trim().isEmpty()) {
			return null;
		}
		for (Rec r : all("user")) {
			if (r.id.equalsIgnoreCase(login.trim())) {
				return r;
			}
		}
		return null;
	}
}
