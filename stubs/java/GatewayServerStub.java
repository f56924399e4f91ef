import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Stand-in for the gateway server that the Gateway part talks to (it commands remote hardware that
 * this machine lacks). Plain behaviour: on each connection it answers "OE" (station enabled), then
 * for every 8 input bits the gateway sends it answers "C1" with the same bits; every message ends
 * in a carriage return.
 *
 * The gateway sends "ID <id> " (and "* " for admin), then on each change of its inputs
 * "<8 chars of 0/1>" followed by " MA" for admin and " <id> ". Tokens are separated by blanks; the
 * token after "ID" and after each input word is the id, so an id of eight 0/1 characters is not
 * taken for input bits.
 *
 * By hand: java stubs/java/GatewayServerStub.java 4444
 * In tests: GatewayServerStub s = GatewayServerStub.Start(0); ... s.Port() ... s.Stop();
 */
public class GatewayServerStub {
	final ServerSocket Server;
	final Vector<Socket> Clients = new Vector<Socket>();

	GatewayServerStub(int port) throws IOException {
		Server = new ServerSocket(port);
		Thread t = new Thread(this::AcceptLoop, "GatewayServerStub " + Port());
		t.setDaemon(true);
		t.start();
	}

	/** Starts listening on the port (0: a free one) and serves connections in the background. */
	public static GatewayServerStub Start(int port) throws IOException {
		return new GatewayServerStub(port);
	}

	public int Port() { return Server.getLocalPort(); }

	/** Connections that are open and not yet closed by the gateway. */
	public int OpenConnections() { return Clients.size(); }

	/** Stops listening and closes every open connection. */
	public void Stop() {
		try { Server.close(); } catch (IOException e) {}
		for (Socket s : Clients.toArray(new Socket[0])) {
			try { s.close(); } catch (IOException e) {}
		}
	}

	void AcceptLoop() {
		while (!Server.isClosed()) {
			try {
				Socket s = Server.accept();
				Clients.add(s);
				Thread t = new Thread(() -> Serve(s), "GatewayServerStub client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by Stop
			}
		}
	}

	void Serve(Socket s) {
		try (Socket sock = s) {
			OutputStream out = sock.getOutputStream();
			Send(out, "OE");
			Reader in = new InputStreamReader(sock.getInputStream(), StandardCharsets.ISO_8859_1);
			StringBuilder Token = new StringBuilder();
			boolean ExpectId = false;
			int c;
			do {
				c = in.read();
				if (c > ' ') {
					Token.append((char) c);
					continue;
				}
				if (Token.length() == 0) continue;
				String t = Token.toString();
				Token.setLength(0);
				if (t.equals("ID")) {
					ExpectId = true;
				} else if (t.equals("*") || t.equals("MA")) {
					// admin marks: nothing to answer
				} else if (ExpectId) {
					System.out.println("GatewayServerStub: ID " + t);
					ExpectId = false;
				} else if (t.matches("[01]{8}")) {
					Send(out, "C1" + t);
					ExpectId = true;
				}
			} while (c >= 0);
		} catch (IOException e) {
			// connection reset or closed by Stop
		} finally {
			Clients.remove(s);
		}
	}

	static void Send(OutputStream out, String Message) throws IOException {
		out.write((Message + "\r").getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.out.println("usage: java GatewayServerStub.java <port>");
			return;
		}
		GatewayServerStub s = Start(Integer.parseInt(args[0]));
		System.out.println("GatewayServerStub listening on port " + s.Port());
		Thread.currentThread().join();
	}
}
