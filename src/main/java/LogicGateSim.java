/*
 * Turns a command line into an applet run: main reads name=value arguments into a map that a stub
 * serves through getParameter, then calls init and start the way a browser would. init reads the
 * settings, builds the pin grid, the off-screen buffer, the schematic and both panels, then the
 * main window and the oscilloscope window. Other classes reach every shared object through the
 * static fields, so these are only usable after init. Online, it also shows the server's current
 * notice and starts a message poll.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * The program: an applet that main() starts in its own window. Parameters, given as name=value
 * the way an applet page gives them: id (student/program id, "0" offline), admin (1 or true),
 * url (the web server's base URL, ending in "/"), server and port (the gateway server, this machine
 * unless set).
 */
public class LogicGateSim extends Applet {
	private static final long serialVersionUID = 1L;

	static LogicGateSimFrame frame;
	static Schematic MySchematic;
	static SchematicPanel MySchematicPanel;
	static StatusPanel MyStatusPanel;
	static OsziFrame MyOsziframe;
	static OsziPanel MyOsziPanel;
	static TruthTableFrame MyTruthTableFrame;
	static OptionsFrame MyOptFrame;
	static Pin[][] PinGrid;
	static int GridStep = 10;
	static Color PinColor = Color.darkGray;
	static Color BackColor = new Color(230, 230, 230);
	static String Caption = "Logiksimulator";
	static String SchematicName = "";
	static String TempString = "";
	static String param_id = "0", orig_id = "0";
	static boolean admin = false, local = true;
	static String ProgVersion = "1.0";
	static String actURL = "";
	static String PortServer = "";
	static int ServerPort = 0;
	static InputStream StaticInputStream;
	static boolean suppressGrid = false, IsPrinting = false;
	static int PanelWidthBeforePrint, PanelHeightBeforePrint;
	static boolean GridSuppressionBeforePrint;
	static double ZoomBeforePrint = 1.0;

	// the oscilloscope's samples and settings
	static int[] values = new int[100000];
	static int valueIndex = 0;
	static long totalSamples = 0;
	static int actBufferLength = 50;
	static int samplingMode = 0;       // 0 continuous, 1 single shot, 2 repeat
	static long samplePeriod = 100;    // ms
	static double SampleDuration = 100;
	static boolean SamplePeriodChanged = false;
	static int SynchronousMode = 0;
	static int PixPerSample = 10;
	static boolean OsziRunning = false;
	static String OsziInfo1 = "", OsziInfo2 = "";

	Image oImageBuffer;   // off-screen buffer that ChannelSet draws the channels into
	Graphics oIbg;

	public static void main(String[] args) {
		final HashMap<String, String> Params = new HashMap<String, String>();
		for (String a : args) {
			int i = a.indexOf('=');
			// Arguments without '=', or starting with it, are skipped; a later duplicate name
			// replaces the earlier value.
			if (i > 0) Params.put(a.substring(0, i), a.substring(i + 1));
		}
		LogicGateSim app = new LogicGateSim();
		app.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			// With no document or code base, only getParameter gives the applet any data.
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter(String name) { return Params.get(name); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int w, int h) {}
		});
		app.init();
		app.start();
	}

	static String Param(Applet a, String name, String def) {
		String v = a.getParameter(name);
		// An empty value counts as missing, so "id=" still gives "0".
		return (v == null || v.length() == 0) ? def : v;
	}

	public void init() {
		param_id = Param(this, "id", "0");
		orig_id = param_id;
		String adm = Param(this, "admin", "0");
		admin = adm.equals("1") || adm.equalsIgnoreCase("true");
		actURL = Param(this, "url", "");
		// An empty url means no server, so the database and message features stay off.
		local = actURL.length() == 0;
		PortServer = Param(this, "server", "localhost");
		// A port that isn't a number throws NumberFormatException here, before anything is built.
		ServerPort = Integer.parseInt(Param(this, "port", "0"));

		// Every cell gets its own Pin, so parts can register on any cell without a null check; pin
		// cells must stay within 200 by 150.
		PinGrid = new Pin[200][150];
		for (int x = 0; x < PinGrid.length; x++)
			for (int y = 0; y < PinGrid[x].length; y++) PinGrid[x][y] = new Pin();
		oImageBuffer = new BufferedImage(2000, 1000, BufferedImage.TYPE_INT_RGB);
		oIbg = oImageBuffer.getGraphics();

		MySchematic = new Schematic();
		MySchematicPanel = new SchematicPanel(this);
		MyStatusPanel = new StatusPanel(this);
		MyStatusPanel.setName("MyStatusPanel");
		MyStatusPanel.setBackground(Color.lightGray);
		setLayout(new BorderLayout());
		add("Center", MySchematicPanel);
		add("South", MyStatusPanel);
		// The frame packs and shows the applet, so both panels must be added first.
		frame = new LogicGateSimFrame(this);
		// Creating the oscilloscope window sets MyOsziPanel, which paintChannels needs.
		MyOsziframe = new OsziFrame(this);
		if (!local) {
			// Line breaks and the blanks around them become one space, so "A\n  B" shows as "A B"
			// in the one-line status bar.
			String Notice = DatabaseStore.getaktMessage().trim().replaceAll("\\s*\\R\\s*", " ");
			if (Notice.length() > 0) StatusPanelText(Notice);
			// The Swing timer calls the message check every 5 seconds on the event thread.
			new javax.swing.Timer(5000, e -> InMessage.MessageTimer(MySchematicPanel)).start();
		}
	}

	public static void StatusPanelText(String s) {
		MyStatusPanel.Text(s);
	}

	/**
	 * A click on the status bar starts or stops the simulation.
	 */
	public void UserWantsSimulate() {
		// The status panel's flag is the only record of whether the simulation runs, and each call
		// flips it.
		if (MyStatusPanel.SimulationRunning) {
			MyStatusPanel.SimulationRunning = false;
			MySchematic.StopSimulation();
			MyStatusPanel.RunningLED(Color.red);
		} else {
			MyStatusPanel.SimulationRunning = true;
			MySchematic.StartSimulation();
			MyStatusPanel.RunningLED(Color.green);
		}
		MySchematicPanel.repaint();
	}

	/**
	 * Answers the supervisor: asks for the text and posts it to the server.
	 */
	public static void Message() {
		String Answer = JOptionPane.showInputDialog(MySchematicPanel, "Antwort an den Betreuer", "Antworten",
				JOptionPane.QUESTION_MESSAGE);
		// Cancel or a blank answer posts nothing.
		if (Answer == null || Answer.trim().length() == 0) return;
		// Both fields are URL-encoded so that '&' or '=' in the answer can't split the form.
		String res = Inet.PostUrl("answer.php", "id=" + URLEncoder.encode(param_id) + "&text=" + URLEncoder.encode(Answer));
		StatusPanelText(res.trim());
	}

	/**
	 * Redraws the oscilloscope's channels after a new sample.
	 */
	public static void paintChannels(int value) {
		// Redraws through the ChannelSet owned by the oscilloscope panel.
		MyOsziPanel.ChannelSet1.paintChannels(MyOsziPanel);
	}
}
