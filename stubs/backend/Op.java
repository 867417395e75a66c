// Backend stand-in for tests and the start command (not the real backend): one operation.
package backend;

/**
 * The handler of one `ope`: it gets the request (form fields, authenticated user, base URL, data)
 * and returns the whole XML reply, usually built with {@code r.ok()} ... {@code toString()} or
 * {@code r.error("...")}. An exception thrown here becomes a HostData error reply.
 */
public interface Op {
	String handle(Request r) throws Exception;
}
