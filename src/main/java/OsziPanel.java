import java.awt.Color;
import java.awt.Graphics;
import java.awt.Panel;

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
	}

	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		ChannelSet1.ChannelResize(w, h);
	}

	public void update(Graphics g) { paint(g); }

	public void paint(Graphics g) {
		ChannelSet1.paintChannels(g, false);
	}
}
