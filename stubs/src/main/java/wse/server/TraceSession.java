/*
 * Stand-in for the message-bus server that wse.Requester posts to (http://<host>/WSE/traceSession.php),
 * which is outside code that cannot be had. It keeps the messages of each session in order, in
 * memory, and answers the three form actions the Java side sends:
 *   action=joinSessionForJava&sessionName=S           -> {"lastIndex":n}
 *   action=getMessagesForJava&sessionName=S&since=k   -> {"lastIndex":n,"lastMessages":"[\"m(k+1)\",...,\"m(n)\"]"}
 *   action=sendMessage&sessionName=S&message=M        -> {"lastIndex":n}  (M is stored as sent)
 * n is the number of messages of the session; messages are numbered from 1. lastMessages is the
 * text of a JSON array whose elements are the stored messages as strings (wse.Messages parses the
 * block, then each element). getMessagesForJava waits up to WAIT_MILLIS for a message after k
 * before answering an empty block. Every reply is one line of JSON.
 *
 * Start: java -cp stubs/target/classes wse.server.TraceSession <port>
 * then use the URL http://localhost:<port>/WSE/traceSession.php
 */
package wse.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class TraceSession {

	public static final String PATH = "/WSE/traceSession.php";
	static final long WAIT_MILLIS = 10000;

	private final Map<String, List<String>> sessions = new HashMap<String, List<String>>();

	/** Starts the server on localhost; port 0 takes a free port (see getAddress().getPort()). */
	public static HttpServer start(int port) throws IOException {
		final TraceSession traceSession = new TraceSession();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, exchange -> traceSession.handle(exchange));
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "traceSession");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 1) {
			System.err.println("usage: java wse.server.TraceSession <port>");
			System.exit(2);
		}
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("Bus server at http://localhost:" + server.getAddress().getPort() + PATH);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String reply;
		try {
			Map<String, String> form = parseForm(readAll(exchange.getRequestBody()) + "&"
					+ (exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery()));
			reply = answer(form);
		} catch (IllegalArgumentException e) {
			status = 400;
			reply = "{\"error\":" + quote(e.getMessage()) + "}";
		} catch (InterruptedException e) {
			status = 503;
			reply = "{\"error\":\"interrupted\"}";
		}
		byte[] bytes = (reply + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	String answer(Map<String, String> form) throws InterruptedException {
		String action = form.get("action");
		String sessionName = form.get("sessionName");
		if (action == null || sessionName == null)
			throw new IllegalArgumentException("action and sessionName are needed");
		List<String> messages = session(sessionName);
		synchronized (messages) {
			if (action.equals("joinSessionForJava")) {
				return "{\"lastIndex\":" + messages.size() + "}";
			} else if (action.equals("sendMessage")) {
				String message = form.get("message");
				if (message == null)
					throw new IllegalArgumentException("message is needed");
				messages.add(message);
				messages.notifyAll();
				return "{\"lastIndex\":" + messages.size() + "}";
			} else if (action.equals("getMessagesForJava")) {
				int since;
				try {
					since = Math.max(0, Integer.parseInt(form.get("since")));
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException("since must be a number");
				}
				long end = System.currentTimeMillis() + WAIT_MILLIS;
				while (messages.size() <= since && System.currentTimeMillis() < end)
					messages.wait(Math.max(1, end - System.currentTimeMillis()));
				StringBuilder block = new StringBuilder("[");
				for (int i = since; i < messages.size(); i++) {
					if (i > since)
						block.append(',');
					block.append(quote(messages.get(i)));
				}
				block.append(']');
				return "{\"lastIndex\":" + messages.size() + ",\"lastMessages\":" + quote(block.toString()) + "}";
			}
		}
		throw new IllegalArgumentException("unknown action " + action);
	}

	private List<String> session(String sessionName) {
		synchronized (sessions) {
			List<String> messages = sessions.get(sessionName);
			if (messages == null) {
				messages = new ArrayList<String>();
				sessions.put(sessionName, messages);
			}
			return messages;
		}
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) > 0)
			buffer.write(chunk, 0, n);
		return buffer.toString(StandardCharsets.UTF_8);
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			if (!form.containsKey(name))
				form.put(name, value);
		}
		return form;
	}

	/** JSON string literal of s, on one line. */
	static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20 || c == '\u2028' || c == '\u2029')
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
