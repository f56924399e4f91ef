import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.JOptionPane;

// **********************************************************
// The main window: menus, the schematic panel and the status bar
//
class LogicGateSimFrame extends Frame implements ActionListener {
	private static final long serialVersionUID = 1L;
	static int maxBlob = 65535;   // longest design text the database takes
	String setTitel = "";
	LogicGateSim applet;
	double ZoomFactor = 1.0;
	static final int BaseGridStep = 10;

	public LogicGateSimFrame(LogicGateSim app) {
		super(LogicGateSim.Caption);
		applet = app;
		MenuBar mb = new MenuBar();
		Menu Parts = new Menu("Bauteile");
		for (String n : Schematic.ClassNames) Item(Parts, n, "NEW " + n);
		mb.add(Parts);
		Menu File = new Menu("Datei");
		Item(File, "In Datenbank speichern", "SAVE");
		Item(File, "Aus Datenbank laden", "LOAD");
		Item(File, "Laden per Barcode-Nummer", "LOADBAR");
		Item(File, "Drucken", "PRINT");
		mb.add(File);
		Menu View = new Menu("Ansicht");
		Item(View, "Oszilloskop", "OSZI");
		mb.add(View);
		setMenuBar(mb);
		add("Center", app);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { System.exit(0); }
		});
		pack();
		setVisible(true);
	}

	void Item(Menu m, String Label, String Command) {
		MenuItem i = new MenuItem(Label);
		i.setActionCommand(Command);
		i.addActionListener(this);
		m.add(i);
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.startsWith("NEW ")) {
			LogicGateSim.MySchematicPanel.NewPart = cmd.substring(4);
			LogicGateSim.StatusPanelText(cmd.substring(4) + ": zum Platzieren klicken");
		} else if (cmd.equals("OSZI")) LogicGateSim.MyOsziframe.setVisible(true);
		// any button of DataBaseDialog saves, so it gets only "Speichern"; closing it cancels
		else if (cmd.equals("SAVE")) new DataBaseDialog(this, "Speichern", "", new String[] { "Speichern" }, 1, 1, 1, 0);
		else if (cmd.equals("LOAD")) LoadFromDataBase();
		else if (cmd.equals("LOADBAR")) LoadByBarcode();
		else if (cmd.equals("PRINT")) Print(LogicGateSim.MySchematicPanel);
	}

	/**
	 * Offers the names stored for the id and loads the chosen design.
	 */
	void LoadFromDataBase() {
		DatabaseStore Store = new DatabaseStore();
		Vector List = Store.getList(LogicGateSim.param_id);
		if (List.isEmpty()) {
			LogicGateSim.StatusPanelText("Keine Designs in der Datenbank gefunden");
			return;
		}
		Object Name = JOptionPane.showInputDialog(this, "Design w\u00e4hlen", "Aus Datenbank laden",
				JOptionPane.QUESTION_MESSAGE, null, List.toArray(), List.get(0));
		if (Name == null) return;
		LogicGateSim.StaticInputStream = null;
		Store.getSourceFromDB(LogicGateSim.param_id, (String) Name);
		LoadDesign((String) Name);
	}

	/**
	 * Asks for a barcode number and loads the design stored under it.
	 */
	void LoadByBarcode() {
		String Nr = JOptionPane.showInputDialog(this, "Barcode-Nummer des Designs", "Laden per Barcode-Nummer",
				JOptionPane.QUESTION_MESSAGE);
		if (Nr == null || Nr.trim().length() == 0) return;
		Nr = Nr.trim();
		DatabaseStore Store = new DatabaseStore();
		String Name = Store.getDesignNameFromDB(LogicGateSim.param_id, URLEncoder.encode(Nr));
		if (Name.length() == 0) {
			LogicGateSim.StatusPanelText("Kein Design unter der Nummer " + Nr + " gefunden");
			return;
		}
		LogicGateSim.StaticInputStream = null;
		Store.getAutoSavedFromDB(LogicGateSim.param_id, Nr);
		LoadDesign(Name);
	}

	// reads the design that DatabaseStore left in StaticInputStream; on failure the schematic stays
	void LoadDesign(String Name) {
		InputStream In = LogicGateSim.StaticInputStream;
		LogicGateSim.StaticInputStream = null;
		if (In == null) {
			LogicGateSim.StatusPanelText("Laden von " + Name + " fehlgeschlagen");
			return;
		}
		if (LogicGateSim.MyStatusPanel.SimulationRunning) applet.UserWantsSimulate();
		if (!LogicGateSim.MySchematic.Load(In)) {
			LogicGateSim.StatusPanelText("Design " + Name + " ist leer oder nicht lesbar");
			return;
		}
		LogicGateSim.MySchematicPanel.Selected = null;
		LogicGateSim.SchematicName = Name;
		setTitel = Name;
		setTitle(LogicGateSim.Caption + " [" + Name + "]");
		LogicGateSim.StatusPanelText("Design " + Name + " geladen");
		LogicGateSim.MySchematicPanel.repaint();
	}

	/**
	 * Prints a panel. With a server, the schematic first gets a barcode number and its image, and
	 * the design is archived under that number. Printer300dpi restores the size, grid and zoom
	 * saved here.
	 */
	public void Print(Panel p) {
		if (p == LogicGateSim.MySchematicPanel && !LogicGateSim.local) {
			String me = URLEncoder.encode(Inet.getOwnHostName()), ve = URLEncoder.encode(LogicGateSim.SchematicName);
			String Nr = Inet.getBarNr(LogicGateSim.param_id, me, ve).trim();
			if (Nr.length() > 0) {
				Image Img = Inet.getImg("Barcode/Versuchsbarcode3.php?bi=" + LogicGateSim.param_id + "&ve=" + ve + "&me=" + me);
				MediaTracker mt = new MediaTracker(this);
				mt.addImage(Img, 0);
				try { mt.waitForID(0, 10000); } catch (InterruptedException e) {}
				SchematicPanel.Barcode = mt.isErrorID(0) ? null : Img;
				SchematicPanel.BarNr = Nr;
				LogicGateSim.TempString = LogicGateSim.SchematicName;
				DoUpdateInDataBase(LogicGateSim.MySchematic, LogicGateSim.SchematicName, "9", "");
			}
		}
		LogicGateSim.PanelWidthBeforePrint = LogicGateSim.MySchematicPanel.getWidth();
		LogicGateSim.PanelHeightBeforePrint = LogicGateSim.MySchematicPanel.getHeight();
		LogicGateSim.GridSuppressionBeforePrint = LogicGateSim.suppressGrid;
		LogicGateSim.ZoomBeforePrint = ZoomFactor;
		LogicGateSim.suppressGrid = true;
		LogicGateSim.IsPrinting = true;
		new Printer300dpi().main(applet, p);
	}

	public boolean action(Event ev, Object arg) {
		System.out.println("Frame action: " + arg);
		return true;
	}

	/**
	 * Saves under a name; DatabaseStore asks with AlertBox before it replaces a stored design.
	 */
	public void DoSaveInDataBase(Schematic s, String name) {
		new DatabaseStore(LogicGateSim.param_id, s.Save(), name, this);
	}

	/**
	 * Posts the design with the given update flag (1 replaces, 9 stores under a barcode number)
	 * and shows the server's answer.
	 */
	public void DoUpdateInDataBase(Schematic s, String name, String update, String nrAuth) {
		DatabaseStore Store = new DatabaseStore();
		Store.vct = s.Save();
		Store.readDataFromVector();
		LogicGateSim.StatusPanelText(Inet.PostData(LogicGateSim.param_id, Store.data, name, update, nrAuth));
	}

	/**
	 * Sets the zoom: the grid step is the base step times the factor.
	 */
	public void Zoom(double factor) {
		ZoomFactor = factor;
		LogicGateSim.GridStep = Math.max(2, (int) Math.round(BaseGridStep * factor));
		LogicGateSim.MySchematicPanel.repaint();
	}
}
