/*
 * Shows the oscilloscope on black; its ChannelSet is resized whenever the panel is resized and
 * does all the painting.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * The oscilloscope's channel panel; its ChannelSet follows its size and paints it.
 */
class OsziPanel extends Panel {
	private static final long serialVersionUID = 1L;
	ChannelSet ChannelSet1;

	public OsziPanel(LogicGateSim app) {
		setName("MyOsziPanel");
		setBackground(Color.black);
		ChannelSet1 = new ChannelSet(app, this);
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) { ChannelSet1.ChannelResize(getWidth(), getHeight()); }
		});
	}


	/**
	 * Skips AWT's background clear before paint, which avoids flicker.
	 */
	public void update(Graphics g) { paint(g); }

	public void paint(Graphics g) {
		ChannelSet1.paintChannels(g, false);
	}
}
