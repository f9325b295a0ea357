package com.zendemex.merchant.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement server standing in for the app's backend, which cannot be had.
 * Listens on 127.0.0.1 only. Its state is the JSON object of stubs/server/seed.json (relative to the
 * working directory, the project root), kept in memory as fastjson collections that the areas read and
 * change. It answers POST "app/&lt;module&gt;/&lt;name&gt;.do" through the handlers the areas register, the
 * static pages of stubs/server/pages/ ("&lt;page&gt;.html"), the seed's files of stubs/server/images/ and
 * download/ under /images/ and /download/, and the uploaded images under /upload/&lt;name&gt;.
 */
public class MerchantServer {

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");

	/** The root of the server's files, relative to the working directory. */
	public static final String BASE_DIR = "stubs/server";

	/** The area classes of this package; a name whose class does not exist (yet) is skipped. */
	private static final String[] AREAS = { "ShopArea", "CommonArea", "DriveArea", "CommentArea", "InquiryArea",
			"SaleArea", "SpecialArea", "CarArea", "UserArea", "MallArea", "TaskArea", "MoneyArea", "MineArea", "AuthArea" };

	private final HttpServer httpServer;
	private final JSONObject data;
	private final Map<String, RequestHandler> handlers = new HashMap<String, RequestHandler>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, UploadedFile> uploads = new HashMap<String, UploadedFile>();
	private final Random random = new Random();
	private long lastId;

	public MerchantServer(int port) throws IOException {
		data = JSON.parseObject(new String(readFile(new File(BASE_DIR, "seed.json")), UTF_8), Feature.OrderedField);
		lastId = maxId(data);
		httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		httpServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				dispatch(exchange);
			}
		});
		for (String name : AREAS) {
			Class<?> areaClass;
			try {
				areaClass = Class.forName(MerchantServer.class.getPackage().getName() + "." + name);
			} catch (ClassNotFoundException e) {
				continue;
			}
			Area area;
			try {
				area = (Area) areaClass.getConstructor().newInstance();
			} catch (Exception e) {
				throw new IllegalStateException(name, e);
			}
			area.register(this);
		}
	}

	public void start() {
		httpServer.start();
	}

	public void stop() {
		httpServer.stop(0);
	}

	/** The port bound (the one asked for, or the one chosen for port 0). */
	public int getPort() {
		return httpServer.getAddress().getPort();
	}

	/** "http://127.0.0.1:&lt;port&gt;/", the app's serverAddress for this server. */
	public String baseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	/** Registers the handler of a path written as the app's ServerInterfaceDefinition writes it. */
	public synchronized void handle(String path, RequestHandler handler) {
		if (handlers.containsKey(path)) {
			throw new IllegalStateException("path registered twice: " + path);
		}
		handlers.put(path, handler);
	}

	// ----------------------------------------------------------------- state

	/** The whole state: the seed's object, one top-level key per area. */
	public JSONObject data() {
		return data;
	}

	/** The array under a top-level key, created empty when the seed has none. */
	public synchronized JSONArray array(String key) {
		JSONArray array = data.getJSONArray(key);
		if (array == null) {
			array = new JSONArray();
			data.put(key, array);
		}
		return array;
	}

	/** The first object of array(key) whose field equals value (compared as text), or null. */
	public synchronized JSONObject find(String key, String field, String value) {
		for (Object item : array(key)) {
			JSONObject object = (JSONObject) item;
			if (value != null && value.equals(object.getString(field))) {
				return object;
			}
		}
		return null;
	}

	/** A new id, above every numeric "id"/"...Id" value of the seed and every id given before. */
	public synchronized String newId() {
		return String.valueOf(++lastId);
	}

	/** Issues a new random 6-digit code for the key (a telephone) and keeps it. */
	public synchronized String issueCode(String key) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(key, code);
		return code;
	}

	/** The code last issued for the key and not used yet, or null. */
	public synchronized String codeFor(String key) {
		return codes.get(key);
	}

	/** Uses up the code issued for the key: true when it matches, and it is then forgotten. */
	public synchronized boolean useCode(String key, String code) {
		String issued = codes.get(key);
		if (issued == null || !issued.equals(code)) {
			return false;
		}
		codes.remove(key);
		return true;
	}

	/** Keeps an uploaded image and returns the absolute URL it is served under. */
	public synchronized String saveUpload(UploadedFile file) {
		String name = file.fileName == null ? "" : file.fileName;
		int dot = name.lastIndexOf('.');
		String extension = dot >= 0 ? name.substring(dot).toLowerCase().replaceAll("[^.a-z0-9]", "") : ".jpg";
		name = "img" + newId() + extension;
		uploads.put(name, file);
		return baseUrl() + "upload/" + name;
	}

	/**
	 * The URL of a file of the state: the seed names its files by their path under stubs/server
	 * ("images/x.png", "download/x.apk"), served by this server; uploads are kept as full URLs
	 * already; "" for none.
	 */
	public String fileUrl(String path) {
		if (path == null || path.isEmpty() || path.startsWith("http")) {
			return path == null ? "" : path;
		}
		return baseUrl() + path;
	}

	/** The upload served under that URL (or name), or null. */
	public synchronized UploadedFile upload(String urlOrName) {
		return uploads.get(urlOrName.substring(urlOrName.lastIndexOf('/') + 1));
	}

	/** The current time as the app's dates are written: yyyy-MM-dd HH:mm:ss. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** MD5 of the UTF-8 bytes, lower-case hex: the hash the app sends for passwords. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ----------------------------------------------------------------- HTTP

	private void dispatch(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String key = path.startsWith("/") ? path.substring(1) : path;
			if (key.startsWith("upload/")) {
				UploadedFile file = upload(key);
				if (file == null) {
					send(exchange, 404, "text/plain;charset=UTF-8", "not found".getBytes(UTF_8));
				} else {
					send(exchange, 200, imageType(key), file.bytes);
				}
				return;
			}
			if (key.matches("(images|download)/[A-Za-z0-9_-]+\\.[a-z]+") && new File(BASE_DIR, key).isFile()) {
				send(exchange, 200, key.endsWith(".png") ? "image/png" : "application/octet-stream",
						readFile(new File(BASE_DIR, key)));
				return;
			}
			if (key.matches("[A-Za-z0-9_]+\\.html") && new File(BASE_DIR + "/pages", key).isFile()) {
				send(exchange, 200, "text/html;charset=UTF-8", readFile(new File(BASE_DIR + "/pages", key)));
				return;
			}
			RequestHandler handler;
			synchronized (this) {
				handler = handlers.get(key);
			}
			if (handler == null) {
				send(exchange, 404, "text/plain;charset=UTF-8", ("no such path: " + key).getBytes(UTF_8));
				return;
			}
			ServerRequest request = parseRequest(exchange, key);
			JSONObject reply;
			synchronized (this) {
				reply = handler.handle(request);
			}
			send(exchange, 200, "application/json;charset=UTF-8",
					JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(UTF_8));
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String imageType(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".png")) {
			return "image/png";
		}
		if (lower.endsWith(".gif")) {
			return "image/gif";
		}
		return "image/jpeg";
	}

	private static ServerRequest parseRequest(HttpExchange exchange, String path) throws IOException {
		ServerRequest request = new ServerRequest(path);
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			parseForm(query, request);
		}
		InputStream in = exchange.getRequestBody();
		byte[] body = readAll(in);
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
			Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
			if (boundary.find()) {
				parseMultipart(body, boundary.group(1), request);
			}
		} else if (body.length > 0) {
			parseForm(new String(body, UTF_8), request);
		}
		return request;
	}

	private static void parseForm(String form, ServerRequest request) {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				request.params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=(?:\"([^\"]*)\"|([^;]*))");
	private static final Pattern FILE_NAME = Pattern.compile("(?i);\\s*filename=(?:\"([^\"]*)\"|([^;]*))");

	private static void parseMultipart(byte[] body, String boundary, ServerRequest request) {
		byte[] delimiter = ("--" + boundary).getBytes(ISO_8859_1);
		byte[] headerEnd = "\r\n\r\n".getBytes(ISO_8859_1);
		int position = indexOf(body, delimiter, 0);
		while (position >= 0) {
			int start = position + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
				start += 2;
			}
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int end = next;
			if (end - 2 >= start && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			}
			int headersEnd = indexOf(body, headerEnd, start);
			if (headersEnd >= 0 && headersEnd <= end) {
				String name = null;
				String fileName = null;
				boolean isFile = false;
				String partType = null;
				for (String line : new String(body, start, headersEnd - start, UTF_8).split("\r\n")) {
					int colon = line.indexOf(':');
					if (colon < 0) {
						continue;
					}
					String header = line.substring(0, colon).trim().toLowerCase();
					String value = line.substring(colon + 1).trim();
					if (header.equals("content-disposition")) {
						Matcher matcher = NAME.matcher(value);
						if (matcher.find()) {
							name = matcher.group(1) != null ? matcher.group(1) : matcher.group(2).trim();
						}
						matcher = FILE_NAME.matcher(value);
						if (matcher.find()) {
							isFile = true;
							fileName = matcher.group(1) != null ? matcher.group(1) : matcher.group(2).trim();
						}
					} else if (header.equals("content-type")) {
						partType = value;
					}
				}
				int dataStart = headersEnd + headerEnd.length;
				byte[] content = new byte[Math.max(0, end - dataStart)];
				System.arraycopy(body, dataStart, content, 0, content.length);
				if (name != null) {
					if (isFile) {
						request.files.put(name, new UploadedFile(name, fileName, partType, content));
					} else {
						request.params.put(name, new String(content, UTF_8));
					}
				}
			}
			position = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return readAll(in);
		} finally {
			in.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	/** The largest numeric value of an "id" or "...Id" key anywhere in the value. */
	private static long maxId(Object value) {
		long max = 0;
		if (value instanceof JSONObject) {
			for (Map.Entry<String, Object> entry : ((JSONObject) value).entrySet()) {
				String key = entry.getKey();
				Object child = entry.getValue();
				if ((key.equals("id") || key.endsWith("Id")) && child != null && String.valueOf(child).matches("\\d{1,15}")) {
					max = Math.max(max, Long.parseLong(String.valueOf(child)));
				}
				max = Math.max(max, maxId(child));
			}
		} else if (value instanceof JSONArray) {
			for (Object child : (JSONArray) value) {
				max = Math.max(max, maxId(child));
			}
		}
		return max;
	}

	/** Starts the server for a person to use: java ... MerchantServer [port] (default 8090). */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		MerchantServer server = new MerchantServer(port);
		server.start();
		System.out.println("Replacement server listening on " + server.baseUrl());
	}
}
