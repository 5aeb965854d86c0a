// Stand-in for Salesforce: a small HTTP server on 127.0.0.1 answering the SOAP partner API, the REST ContentVersion upload and the OAuth token endpoint.
package stub.salesforce;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * A stand-in Salesforce organisation on http://127.0.0.1:PORT (objects and users from
 * /stub-salesforce-data.json, records in memory).
 * <ul>
 * <li>SOAP partner API: POST /services/Soap/u/{version}[/...] (also /services/Soap/c/...)</li>
 * <li>REST: POST /services/data/v{version}/sobjects/{type}, PATCH .../{type}/{Id}, PATCH .../{type}/{field}/{value}</li>
 * <li>OAuth: POST /services/oauth2/token (grant_type=refresh_token)</li>
 * </ul>
 * Command line: {@code SalesforceStubServer PORT [OUTBOX_DIR]}.
 */
public class SalesforceStubServer {

	private static final Pattern SOAP_PATH = Pattern.compile("/services/Soap/([uc])/([0-9]+\\.[0-9]+)(/.*)?");
	private static final Pattern REST_PATH = Pattern.compile("/services/data/v([0-9]+\\.[0-9]+)/sobjects/(.+)");

	/** A logged-in session (SOAP login or OAuth token). */
	public static class Session {
		public final String id;
		public final StubStore.User user;
		Session(String id, StubStore.User user) {
			this.id = id;
			this.user = user;
		}
	}

	private final int requestedPort;
	private final File outboxDir;
	private final StubStore store;
	private final StubSoap soap;
	private final StubRest rest;
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final AtomicInteger apiRequests = new AtomicInteger();
	private final AtomicInteger outboxCount = new AtomicInteger();
	private final SecureRandom random = new SecureRandom();
	private HttpServer httpServer;
	private ExecutorService executor;

	/**
	 * @param port port on 127.0.0.1 (0 = a free port, see {@link #getPort()})
	 * @param outboxDir folder for the messages of sendEmail (created if missing); null = a new temporary folder
	 */
	public SalesforceStubServer(int port, File outboxDir) throws IOException {
		this.requestedPort = port;
		if (outboxDir == null) {
			outboxDir = File.createTempFile("stub-salesforce-outbox", "");
			outboxDir.delete();
		}
		this.outboxDir = outboxDir;
		this.store = new StubStore();
		this.soap = new StubSoap(this, store);
		this.rest = new StubRest(this, store);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: SalesforceStubServer PORT [OUTBOX_DIR]");
			System.exit(2);
		}
		SalesforceStubServer server = new SalesforceStubServer(Integer.parseInt(args[0]), args.length > 1 ? new File(args[1]) : null);
		server.start();
		System.out.println("Salesforce stand-in listening: " + server.getLoginUrl());
		System.out.println("outbox: " + server.getOutboxDir().getAbsolutePath());
	}

	public synchronized void start() throws IOException {
		if (!outboxDir.isDirectory() && !outboxDir.mkdirs()) {
			throw new IOException("cannot create the outbox folder " + outboxDir);
		}
		httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
		httpServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					dispatch(exchange);
				} catch (Exception e) {
					e.printStackTrace();
					send(exchange, 500, "text/plain", ("stand-in server error: " + e).getBytes("UTF-8"));
				} finally {
					exchange.close();
				}
			}
		});
		executor = Executors.newFixedThreadPool(8, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "salesforce-stub");
				t.setDaemon(true);
				return t;
			}
		});
		httpServer.setExecutor(executor);
		httpServer.start();
	}

	public synchronized void stop() {
		if (httpServer != null) {
			httpServer.stop(0);
			executor.shutdownNow();
			httpServer = null;
		}
	}

	public int getPort() {
		return httpServer.getAddress().getPort();
	}

	/** http://127.0.0.1:PORT (the instance URL of OAuth answers). */
	public String getInstanceUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	/** The login_url of a connection: http://127.0.0.1:PORT/services/Soap/u/43.0 */
	public String getLoginUrl() {
		return getInstanceUrl() + "/services/Soap/u/43.0";
	}

	/** The folder where sendEmail writes one mail-NNNN.json file per accepted message. */
	public File getOutboxDir() {
		return outboxDir;
	}

	/** The outbox files in the order they were written. */
	public List<File> getOutboxFiles() {
		File[] files = outboxDir.listFiles();
		List<File> list = new ArrayList<File>();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				if (f.getName().startsWith("mail-") && f.getName().endsWith(".json")) {
					list.add(f);
				}
			}
		}
		return list;
	}

	/** The organisation's data: objects, users and records (also for looking at records directly). */
	public StubStore getStore() {
		return store;
	}

	/** Makes every session unknown: the next call of a client answers INVALID_SESSION_ID (so it logs in again). */
	public void expireSessions() {
		sessions.clear();
	}

	/** Back to the data file: no records but the users, passwords as shipped. Sessions stay valid. */
	public void reset() {
		store.reset();
	}

	/** API requests served so far (SOAP calls with a session and REST calls), as LimitInfoHeader "API REQUESTS" reports. */
	public int getApiRequestCount() {
		return apiRequests.get();
	}

	// ---------------------------------------------------------------- for StubSoap / StubRest

	Session newSession(StubStore.User user) {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder sb = new StringBuilder(store.organization().getString("id").substring(0, 15)).append("!AQ");
		for (int i = 0; i < 40; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		Session s = new Session(sb.toString(), user);
		sessions.put(s.id, s);
		return s;
	}

	Session session(String id) {
		return id == null ? null : sessions.get(id);
	}

	void countApiRequest() {
		apiRequests.incrementAndGet();
	}

	void writeOutbox(String text) throws IOException {
		File f = new File(outboxDir, String.format("mail-%04d.json", outboxCount.incrementAndGet()));
		OutputStream out = new FileOutputStream(f);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void dispatch(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getRawPath();
		String query = exchange.getRequestURI().getRawQuery();
		Matcher soapPath = SOAP_PATH.matcher(path);
		Matcher restPath = REST_PATH.matcher(path);
		if (soapPath.matches() && "POST".equals(method)) {
			StubSoap.Answer a = soap.handle(body(exchange), soapPath.group(1), soapPath.group(2));
			send(exchange, a.status, "text/xml; charset=utf-8", a.body);
		} else if ("/services/oauth2/token".equals(path) && "POST".equals(method)) {
			StubRest.Answer a = rest.token(exchange.getRequestHeaders().getFirst("Accept"), query,
					exchange.getRequestHeaders().getFirst("Content-Type"), body(exchange));
			send(exchange, a.status, a.contentType, a.body.getBytes("UTF-8"));
		} else if (restPath.matches()) {
			String sub = java.net.URLDecoder.decode(restPath.group(2).replace("+", "%2B"), "UTF-8");
			StubRest.Answer a = rest.sobjects(method, sub, query, exchange.getRequestHeaders().getFirst("Authorization"),
					exchange.getRequestHeaders().getFirst("Content-Type"), body(exchange));
			send(exchange, a.status, a.contentType, a.body == null ? null : a.body.getBytes("UTF-8"));
		} else {
			send(exchange, 404, "text/plain", ("not offered by the Salesforce stand-in: " + method + " " + path).getBytes("UTF-8"));
		}
	}

	/** The request body, gunzipped when Content-Encoding: gzip. */
	private static byte[] body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
		if (encoding != null && encoding.toLowerCase().contains("gzip")) {
			in = new GZIPInputStream(in);
		}
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}

	/** Sends the answer, gzipped when the request's Accept-Encoding allows it. */
	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		if (body == null) {
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", contentType);
		String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.toLowerCase().contains("gzip")) {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(bo);
			gz.write(body);
			gz.close();
			body = bo.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
