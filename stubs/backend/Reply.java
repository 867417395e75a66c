// Backend stand-in for tests and the start command (not the real backend): the XML reply builder.
package backend;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

/**
 * Builds the reply the app's parsers read:
 * <pre>
 * &lt;Response&gt;&lt;HostData&gt;&lt;HD_stato&gt;0&lt;/HD_stato&gt;&lt;HD_descr/&gt;&lt;/HostData&gt;
 * &lt;ApplicationData&gt;&lt;AD_stato&gt;0&lt;/AD_stato&gt;&lt;AD_descr/&gt; ...payload... &lt;/ApplicationData&gt;&lt;/Response&gt;
 * </pre>
 * Payload: {@link #add} for a leaf element, {@link #open}/{@link #close} for containers such as
 * AD_ArrayOf_xxx and their rows, {@link #page} for the four paging elements of a list. Every value
 * is XML-escaped and expanded by {@link Request#expand} ({BASE}, {u.KEY}). The parsers read the
 * first descendant of a given name, so AD_descr always comes before the payload.
 * The static helpers give whole error replies: {@link #adError} (the app shows AD_descr) and
 * {@link #hdError} (the app shows HD_descr plus the code).
 */
public final class Reply {
	/** Records per block of a paged list unless an operation chooses another size. */
	public static final int BLOCK = 10;

	private final Request request;
	private final StringBuilder payload = new StringBuilder();
	private final Deque<String> open = new ArrayDeque<String>();
	private String descr = "";

	Reply(Request request) {
		this.request = request;
	}

	/** An informative AD_descr on a successful reply (AD_stato stays 0). */
	public Reply descr(String text) {
		descr = text == null ? "" : text;
		return this;
	}

	/** Adds {@code <tag>value</tag>} (empty element for null or ""). */
	public Reply add(String tag, Object value) {
		String v = value == null ? "" : request == null ? value.toString() : request.expand(value.toString());
		if (v.isEmpty()) {
			payload.append('<').append(tag).append("/>");
		} else {
			payload.append('<').append(tag).append('>').append(esc(v)).append("</").append(tag).append('>');
		}
		return this;
	}

	/** Adds every field of the record whose name starts with the prefix, as element = field name. */
	public Reply addAll(Rec rec, String prefix) {
		if (rec != null) {
			for (Map.Entry<String, String> e : rec.fields().entrySet()) {
				if (e.getKey().startsWith(prefix)) {
					add(e.getKey(), e.getValue());
				}
			}
		}
		return this;
	}

	/** Opens a container element; close it with {@link #close()}. */
	public Reply open(String tag) {
		payload.append('<').append(tag).append('>');
		open.push(tag);
		return this;
	}

	public Reply close() {
		payload.append("</").append(open.pop()).append('>');
		return this;
	}

	/**
	 * Emits AD_numrecordtot (all.size()), AD_numblocchitot, AD_numblocco (the asked block; an empty
	 * or bad nbloc means 1) and AD_numrecordblocco (perBlock), and returns the records of that block
	 * (empty past the end). The app asks the next block with nbloc = AD_numblocco + 1.
	 */
	public <T> List<T> page(List<T> all, String nbloc, int perBlock) {
		int block;
		try {
			block = Math.max(1, Integer.parseInt(nbloc.trim()));
		} catch (RuntimeException e) {
			block = 1;
		}
		int total = all.size();
		add("AD_numrecordtot", total);
		add("AD_numblocchitot", (total + perBlock - 1) / perBlock);
		add("AD_numblocco", block);
		add("AD_numrecordblocco", perBlock);
		long from = (long) (block - 1) * perBlock;
		if (from >= total) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList((int) from, (int) Math.min(total, from + perBlock)));
	}

	/** {@link #page(List, String, int)} with the request's nbloc and {@link #BLOCK} records a block. */
	public <T> List<T> page(List<T> all) {
		return page(all, request == null ? "" : request.p("nbloc"), BLOCK);
	}

	/** The whole document (closing any container left open). */
	@Override
	public String toString() {
		while (!open.isEmpty()) {
			close();
		}
		return envelope("0", "", "0", descr, payload.toString());
	}

	/** A whole reply with an application error: AD_stato = code (not "0"), AD_descr = message. */
	public static String adError(String code, String message) {
		return envelope("0", "", code, message, "");
	}

	/** A whole reply with a host error: HD_stato = code (a negative number), HD_descr = message. */
	public static String hdError(int code, String message) {
		return envelope(Integer.toString(code), message, "0", "", "");
	}

	private static String envelope(String hdStato, String hdDescr, String adStato, String adDescr, String payload) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Response><HostData><HD_stato>" + esc(hdStato)
				+ "</HD_stato>" + leaf("HD_descr", hdDescr) + "</HostData><ApplicationData><AD_stato>"
				+ esc(adStato) + "</AD_stato>" + leaf("AD_descr", adDescr) + payload
				+ "</ApplicationData></Response>\n";
	}

	private static String leaf(String tag, String v) {
		return v == null || v.isEmpty() ? "<" + tag + "/>" : "<" + tag + ">" + esc(v) + "</" + tag + ">";
	}

	/** XML text escaping (also drops characters XML 1.0 cannot hold). */
	public static String esc(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default:
				if (c >= 0x20 || c == '\n' || c == '\r' || c == '\t') {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
}
