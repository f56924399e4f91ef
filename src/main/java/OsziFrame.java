/*
 * Builds the oscilloscope window: it creates the channel panel, publishes it as
 * LogicGateSim.MyOsziPanel and adds a status bar with a smaller font. The menu prints the panel
 * through the main frame and picks the sampling mode. Zoom and SamplePeriod scale a value, clamp
 * it and repaint the channels.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 * The oscilloscope window: the channel panel and its status bar with zoom, sample period and
 * sampling mode buttons.
 */
class OsziFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	static StatusPanel MyOsziStatusPanel;
	static JRadioButtonMenuItem[] SamplingModeItems = new JRadioButtonMenuItem[3];
	OsziPanel MyOsziPanel;
	LogicGateSim applet;

	public OsziFrame(LogicGateSim app) {
		super("Oszilloskop");
		applet = app;
		MyOsziPanel = new OsziPanel(app);
		// paintChannels in LogicGateSim reads this field, so it must be set before any sample
		// arrives.
		LogicGateSim.MyOsziPanel = MyOsziPanel;
		MyOsziPanel.setPreferredSize(new Dimension(600, 300));
		MyOsziStatusPanel = new StatusPanel(app);
		MyOsziStatusPanel.setName("MyOsziStatusPanel");
		MyOsziStatusPanel.setBackground(Color.lightGray);
		// small enough that "100 Pix / Sample" ends before the sample period buttons
		MyOsziStatusPanel.setFont(new Font("Dialog", Font.PLAIN, 10));
		JMenuBar mb = new JMenuBar();
		JMenu File = new JMenu("Datei");
		JMenuItem Print = new JMenuItem("Drucken");
		// A panel other than the schematic gets no barcode step in Print.
		Print.addActionListener(e -> LogicGateSim.frame.Print(MyOsziPanel));
		File.add(Print);
		mb.add(File);
		JMenu Mode = new JMenu("Modus");
		ButtonGroup grp = new ButtonGroup();
		String[] Names = { "Kontinuierlich", "Einzelschuss", "Wiederholen" };
		for (int i = 0; i < 3; i++) {
			final int m = i;
			// The ticked entry starts out matching the current samplingMode.
			SamplingModeItems[i] = new JRadioButtonMenuItem(Names[i], LogicGateSim.samplingMode == i);
			SamplingModeItems[i].addActionListener(e -> SamplingMode(m));
			grp.add(SamplingModeItems[i]);
			Mode.add(SamplingModeItems[i]);
		}
		mb.add(Mode);
		setJMenuBar(mb);
		getContentPane().add(MyOsziPanel, BorderLayout.CENTER);
		getContentPane().add(MyOsziStatusPanel, BorderLayout.SOUTH);
		setLocationByPlatform(true);
		pack();
	}

	void SamplingMode(int m) {
		LogicGateSim.samplingMode = m;
		// The mode is stored even when the status bar's buttons don't exist yet; only their
		// repaint is skipped.
		if (MyOsziStatusPanel.ButtonSamplingMode[0] == null) return;
		for (int i = 0; i < 3; i++) {
			MyOsziStatusPanel.ButtonSamplingMode[i].pressed = (m == i);
			MyOsziStatusPanel.ButtonSamplingMode[i].paintButton();
		}
	}

	/**
	 * Pixels per sample times the factor.
	 */
	public void Zoom(double factor) {
		ChannelSet cs = MyOsziPanel.ChannelSet1;
		// The result is truncated and clamped to 1..100: 3 times 1.5 gives 4, 1 times 0.5 gives 1,
		// 80 times 2 gives 100.
		cs.PixPerSample = Math.max(1, Math.min(100, (int) (cs.PixPerSample * factor)));
		// The channels are resized to the new scale before they are painted.
		cs.ChannelResize(MyOsziPanel.getWidth(), MyOsziPanel.getHeight());
		cs.paintChannels(MyOsziPanel);
	}

	/**
	 * The sample period times the factor.
	 */
	public void SamplePeriod(double factor) {
		// Clamped to 1..100000 ms, so 100 times 0.1 gives 10 and 1 times 0.5 stays 1.
		LogicGateSim.samplePeriod = Math.max(1, Math.min(100000, (long) (LogicGateSim.samplePeriod * factor)));
		LogicGateSim.SamplePeriodChanged = true;
		MyOsziPanel.ChannelSet1.paintChannels(MyOsziPanel);
	}
}
