import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;


/**
 * Stands in for the lab's web server behind the program's "url" parameter (the PHP scripts that
 * the program calls). It keeps everything as files in its data folder:
 *
 * <pre>
 *   designs/&lt;id&gt;/&lt;name&gt;.txt      a design saved under a name (db.php update 0, 1)
 *   barcodes/&lt;id&gt;/&lt;nr&gt;.txt        a design saved under a barcode number (db.php update 9)
 *   barcodes/&lt;id&gt;/&lt;nr&gt;.info       its name (first line) and description (second line)
 *   messages/&lt;id&gt;.txt             a message the supervisor leaves for the id (getmessage.php)
 *   answers/&lt;id&gt;.txt              the answers of that id, appended (answer.php)
 *   aktMessage.txt                the current notice (aktMessage.php)
 * </pre>
 *
 * Ids, names and numbers are URL-encoded (and '.' as %2E) to form file names.
 * Start by hand: java stubs/java/WebServerStub.java 8080 /tmp/data
 * then the program with url=http://localhost:8080/
 */
public class WebServerStub {
	final ServerSocket Front;
	final Path Dir;
	public final int port;

	WebServerStub(int Port, Path Dir1) throws IOException {
		Dir = Dir1;
		Files.createDirectories(Dir);
		Front = new ServerSocket(Port);
		port = Front.getLocalPort();
		Thread t = new Thread(() -> {
			while (!Front.isClosed()) {
				try {
					Socket c = Front.accept();
					new Thread(() -> Serve(c)).start();
				} catch (IOException e) {}
			}
		}, "WebServerStub");
		t.setDaemon(true);
		t.start();
	}

	/** Starts the stand-in in this JVM; port 0 takes a free port (see the field port). */
	public static WebServerStub start(int Port, Path Dir) throws IOException {
		return new WebServerStub(Port, Dir);
	}

	public void stop() {
		try { Front.close(); } catch (IOException e) {}
	}

	/**
	 * One request per connection (HTTP/1.0): the request line, the headers, a body of
	 * Content-Length bytes; the answer closes the connection.
	 */
	void Serve(Socket c) {
		try (c) {
			InputStream In = c.getInputStream();
			String[] Request = ReadLine(In).split(" ");
			int Length = 0;
			for (String Line = ReadLine(In); Line.length() > 0; Line = ReadLine(In))
				if (Line.toLowerCase().startsWith("content-length:")) Length = Integer.parseInt(Line.substring(15).trim());
			byte[] Body = In.readNBytes(Length);
			Handle(Request[0], Request[1], new String(Body, StandardCharsets.ISO_8859_1), c.getInetAddress().getHostAddress(), c.getOutputStream());
		} catch (Exception e) {}
	}

	static String ReadLine(InputStream In) throws IOException {
		StringBuilder b = new StringBuilder();
		for (int ch = In.read(); ch >= 0 && ch != '\n'; ch = In.read()) if (ch != '\r') b.append((char) ch);
		return b.toString();
	}

	public static void main(String[] args) throws Exception {
		int Port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path Dir = Path.of(args.length > 1 ? args[1] : "webdata");
		WebServerStub s = start(Port, Dir);
		System.out.println("Web-Server-Ersatz auf http://localhost:" + s.port + "/ , Daten in " + Dir.toAbsolutePath());
		Thread.currentThread().join();
	}

	// ------------------------------ requests ------------------------------
	// the program builds paths like "//answer.php": leading slashes count as one
	void Handle(String Method, String Target, String Body, String Caller, OutputStream ex) throws IOException {
		try {
			int q = Target.indexOf('?');
			String Script = (q < 0 ? Target : Target.substring(0, q)).replaceAll("/+", "/").replaceFirst("^/", "");
			Map<String, String> P = Form(q < 0 ? null : Target.substring(q + 1));
			if (Method.equalsIgnoreCase("POST")) P.putAll(Form(Body));
			String id = P.getOrDefault("id", "");
			switch (Script) {
			case "db.php": Reply(ex, 200, Db(id, P)); break;
			case "getfiles.php": Reply(ex, 200, String.join("\n", Names(id))); break;
			case "getfile.php": {
				Path f = P.containsKey("Auth") ? Barcode(id, P.get("Auth"), ".txt") : Design(id, P.get("file"));
				if (Files.exists(f)) Reply(ex, 200, Files.readString(f));
				else Reply(ex, 404, "");
				break;
			}
			case "getname.php": {
				Path f = Barcode(id, P.getOrDefault("Auth", ""), ".info");
				Reply(ex, 200, Files.exists(f) ? Files.readAllLines(f).get(0) : "");
				break;
			}
			case "getmax.php": Reply(ex, 200, "" + MaxNr(id)); break;
			case "getmessage.php": {
				Path f = Dir.resolve("messages").resolve(Enc(id) + ".txt");
				String m = Files.exists(f) ? Files.readString(f) : "";
				if (P.getOrDefault("del", "0").equals("1")) Files.deleteIfExists(f);
				Reply(ex, 200, m);
				break;
			}
			case "aktMessage.php": {
				Path f = Dir.resolve("aktMessage.txt");
				Reply(ex, 200, Files.exists(f) ? Files.readString(f) : "");
				break;
			}
			case "answer.php": {
				Path f = Dir.resolve("answers").resolve(Enc(id) + ".txt");
				Files.createDirectories(f.getParent());
				Files.writeString(f, P.getOrDefault("text", "") + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				Reply(ex, 200, "Antwort gespeichert");
				break;
			}
			case "IP.php": Reply(ex, 200, Caller); break;
			case "Barcode/Versuchsbarcode3.php": {
				long nr = BarNr(P.getOrDefault("bi", ""), P.getOrDefault("ve", ""), P.getOrDefault("me", ""));
				if ("Text".equals(P.get("modus"))) Reply(ex, 200, "" + nr);
				else Send(ex, 200, "image/png", BarImage("" + nr));
				break;
			}
			default: Reply(ex, 404, "Nicht gefunden: " + Script);
			}
		} catch (Exception e) {
			Reply(ex, 500, "Fehler: " + e);
		}
	}

	/** db.php: update 2 asks whether the name exists, 0 stores a new design, 1 replaces it, 9 stores it under the number Auth. */
	String Db(String id, Map<String, String> P) throws IOException {
		String Name = P.get("file"), Text = P.getOrDefault("text", "");
		if (id.isEmpty() || Name == null || Name.isEmpty()) return "Fehler: id oder file fehlt";
		Path f = Design(id, Name);
		switch (P.getOrDefault("update", "")) {
		case "2": return Files.exists(f) ? "File exists" : "OK";
		case "0":
			if (Files.exists(f)) return "File exists";
			// a new name: stored as update 1 stores it
		case "1":
			Files.createDirectories(f.getParent());
			Files.writeString(f, Text);
			return "Speicherung erfolgreich";
		case "9":
			String Auth = P.getOrDefault("Auth", "");
			if (!Auth.matches("\\d+")) return "Fehler: keine Barcode-Nummer";
			Path b = Barcode(id, Auth, ".txt");
			Files.createDirectories(b.getParent());
			Files.writeString(b, Text);
			Files.writeString(Barcode(id, Auth, ".info"), Name + "\n" + P.getOrDefault("Description", "") + "\n");
			return "Speicherung erfolgreich";
		}
		return "Fehler: unbekanntes update";
	}

	List<String> Names(String id) throws IOException {
		List<String> l = new ArrayList<String>();
		File[] fs = Dir.resolve("designs").resolve(Enc(id)).toFile().listFiles();
		if (fs != null) for (File f : fs) if (f.getName().endsWith(".txt")) l.add(Dec(f.getName().replaceFirst("\\.txt$", "")));
		Collections.sort(l);
		return l;
	}

	long MaxNr(String id) {
		long Max = 0;
		File[] fs = Dir.resolve("barcodes").resolve(Enc(id)).toFile().listFiles();
		if (fs != null) for (File f : fs)
			if (f.getName().matches("\\d+\\.txt")) Max = Math.max(Max, Long.parseLong(f.getName().replace(".txt", "")));
		return Max;
	}

	/** The number printed for a design: a stable hash of bi, ve and me, eight digits at most. */
	static long BarNr(String bi, String ve, String me) {
		return ((bi + "|" + ve + "|" + me).hashCode() & 0x7fffffffL) % 100000000L;
	}

	/** The number as bars (a wide bar for a set bit, four bits per digit) with its digits below. */
	static byte[] BarImage(String nr) throws IOException {
		int w = 20 + nr.length() * 4 * 6, h = 70;
		BufferedImage Img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = Img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.black);
		int x = 10;
		for (char c : nr.toCharArray())
			for (int bit = 3; bit >= 0; bit--) {
				g.fillRect(x, 5, ((c - '0') >> bit & 1) == 1 ? 4 : 2, 45);
				x += 6;
			}
		g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 14));
		g.drawString(nr, 10, 65);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(Img, "png", out);
		return out.toByteArray();
	}

	// ------------------------------ helpers ------------------------------
	Path Design(String id, String Name) {
		return Dir.resolve("designs").resolve(Enc(id)).resolve(Enc(Name == null ? "" : Name) + ".txt");
	}

	Path Barcode(String id, String Nr, String Ext) {
		return Dir.resolve("barcodes").resolve(Enc(id)).resolve(Enc(Nr) + Ext);
	}

	static String Enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace(".", "%2E");
	}

	static String Dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	static Map<String, String> Form(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s == null) return m;
		for (String Pair : s.split("&")) {
			if (Pair.isEmpty()) continue;
			int i = Pair.indexOf('=');
			String k = i < 0 ? Pair : Pair.substring(0, i), v = i < 0 ? "" : Pair.substring(i + 1);
			m.put(Dec(k), Dec(v));
		}
		return m;
	}

	static void Reply(OutputStream ex, int Code, String Text) throws IOException {
		Send(ex, Code, "text/plain; charset=UTF-8", Text.getBytes(StandardCharsets.UTF_8));
	}

	static void Send(OutputStream ex, int Code, String Type, byte[] b) throws IOException {
		ex.write(("HTTP/1.0 " + Code + (Code == 200 ? " OK" : " Fehler") + "\r\nContent-Type: " + Type + "\r\nContent-Length: "
				+ b.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		ex.write(b);
		ex.flush();
	}
}
