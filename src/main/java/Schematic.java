import java.awt.Color;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

// **********************************************************
// The parts of a design and the simulation that runs them
//
class Schematic implements Runnable {
	Vector Components = new Vector();
	boolean Shortcut = false;
	Thread SimThread = null;
	int StepId = 0;
	static final int StepMillis = 5;

	/**
	 * Every part that the menu offers, each through its own constructor.
	 */
	static final String[] ClassNames = { "TwoAndPort", "TwoNandPort", "FourAndPort", "FourNandPort",
			"TwoOrPort", "TwoNorPort", "FourOrPort", "FourNorPort", "TwoXorPort", "TwoXnorPort", "Inverter",
			"UniversalGate", "MysteryGate", "DeMux", "MonoFlop", "Generator", "TSwitch", "N1Switch", "SUPPLY",
			"LED", "Observer", "TextLabel", "Recorder", "Oszi", "Gateway" };

	static ElectronicComponent NewComponent(String Name, int x, int y, int rot, int SubType, Color col, String Type) {
		Pin[][] G = LogicGateSim.PinGrid;
		switch (Name) {
		case "TwoAndPort": return new TwoAndPort(G, x, y, rot);
		case "TwoNandPort": return new TwoNandPort(G, x, y, rot);
		case "FourAndPort": return new FourAndPort(G, x, y, rot);
		case "FourNandPort": return new FourNandPort(G, x, y, rot);
		case "TwoOrPort": return new TwoOrPort(G, x, y, rot);
		case "TwoNorPort": return new TwoNorPort(G, x, y, rot);
		case "FourOrPort": return new FourOrPort(G, x, y, rot);
		case "FourNorPort": return new FourNorPort(G, x, y, rot);
		case "TwoXorPort": return new TwoXorPort(G, x, y, rot);
		case "TwoXnorPort": return new TwoXnorPort(G, x, y, rot);
		case "Inverter": return new Inverter(G, x, y, rot);
		case "UniversalGate": return new UniversalGate(G, x, y, rot, Type);
		case "MysteryGate": return new MysteryGate(G, x, y);
		case "DeMux": return new DeMux(G, x, y);
		case "MonoFlop": return new MonoFlop(G, x, y);
		case "Generator": return new Generator(G, x, y);
		case "TSwitch": return new TSwitch(G, x, y);
		case "N1Switch": return new N1Switch(G, x, y, rot);
		case "SUPPLY": return new SUPPLY(G, x, y);
		case "LED": return new LED(G, col, x, y, rot, SubType);
		case "Observer": return new Observer(G, x, y);
		case "TextLabel": return new TextLabel(G, x, y);
		case "Recorder": return new Recorder(G, x, y);
		case "Oszi": return new Oszi(G, x, y);
		case "Gateway": return new Gateway(G, x, y);
		}
		return null;
	}

	// ------------------------------ simulation ------------------------------
	ElectronicComponent[] Parts() {
		return (ElectronicComponent[]) Components.toArray(new ElectronicComponent[0]);
	}

	/**
	 * Fills the grid anew from every part's current pins, sets every part up, tells each part
	 * which parts share each of its grid points, and starts the steps.
	 */
	public synchronized void StartSimulation() {
		if (SimThread != null) return;
		Pin[][] G = LogicGateSim.PinGrid;
		for (Pin[] col : G) for (Pin p : col) p.Components.clear();
		ElectronicComponent[] P = Parts();
		Shortcut = false;
		for (ElectronicComponent c : P) c.PlacePinsHere(G);
		for (ElectronicComponent c : P) { c.InitBeforeSimulate(); c.SimulateSetUp(); }
		for (int x = 0; x < G.length; x++)
			for (int y = 0; y < G[x].length; y++) {
				Vector v = G[x][y].Components;
				for (int i = 0; i < v.size(); i++) ((ElectronicComponent) v.elementAt(i)).SimulateSetUp(x, y, v);
			}
		for (ElectronicComponent c : P) c.SimulateStart();
		SimThread = new Thread(this, "Simulation");
		SimThread.start();
	}

	public void StopSimulation() {
		Thread t;
		synchronized (this) { t = SimThread; SimThread = null; }
		if (t == null) return;
		try { t.join(); } catch (InterruptedException e) {}
		for (ElectronicComponent c : Parts()) c.SimulateStop();
		LogicGateSim.MySchematicPanel.repaint();
	}

	public void run() {
		while (SimThread == Thread.currentThread()) {
			Step();
			LogicGateSim.MySchematicPanel.repaint();
			try { Thread.sleep(StepMillis); } catch (InterruptedException e) {}
		}
	}

	// each part computes its outputs, then sends them to the parts on its points
	void Step() {
		ElectronicComponent[] P = Parts();
		StepId++;
		for (ElectronicComponent c : P) c.SimulateLogic();
		for (ElectronicComponent c : P) c.Simulate(StepId);
	}

	// ------------------------------ design text ------------------------------
	/**
	 * One line per part: class, position, rotation, SubType, colours, period, delay, and the
	 * encoded Type, label and file name.
	 */
	public Vector Save() {
		Vector v = new Vector();
		for (ElectronicComponent c : Parts())
			v.add(c.ClassName + " " + c.Pos.x + " " + c.Pos.y + " " + c.rotation + " " + c.SubType + " "
					+ c.TColor.getRGB() + " " + c.LEDColorOn.getRGB() + " " + c.period + " " + c.delay + " "
					+ Enc(c.Type) + " " + Enc(c.LabelText) + " " + Enc(c.FileName));
		return v;
	}

	/**
	 * Replaces the parts by those of a design text; a text without a single part leaves the
	 * schematic as it was.
	 */
	public boolean Load(InputStream in) {
		Vector v = new Vector();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = br.readLine()) != null) if (line.trim().length() > 0) v.add(line);
		} catch (Exception e) {
			System.out.println("Laden: " + e);
			return false;
		}
		Vector Old = Components;
		Components = new Vector();
		for (int i = 0; i < v.size(); i++) {
			try {
				String[] f = ((String) v.get(i)).split(" ", -1);
				ElectronicComponent c = NewComponent(f[0], Integer.parseInt(f[1]), Integer.parseInt(f[2]),
						Integer.parseInt(f[3]), Integer.parseInt(f[4]), new Color(Integer.parseInt(f[6]), true), Dec(f[9]));
				if (c == null) continue;
				c.TColor = new Color(Integer.parseInt(f[5]), true);
				c.period = Integer.parseInt(f[7]);
				c.delay = Integer.parseInt(f[8]);
				c.LabelText = Dec(f[10]);
				if (f[11].length() > 0) c.FileName = Dec(f[11]);
				Components.add(c);
			} catch (Exception e) {
				System.out.println("Zeile nicht lesbar: " + v.get(i));
			}
		}
		if (Components.isEmpty()) { Components = Old; return false; }
		return true;
	}

	// free text holds no '&', '+', '%', blank or line break, so it passes a form body as it is
	static String Enc(String s) {
		if (s == null) return "";
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace('%', '~');
	}

	static String Dec(String s) {
		if (s.length() == 0) return null;
		return URLDecoder.decode(s.replace('~', '%'), StandardCharsets.UTF_8);
	}
}
