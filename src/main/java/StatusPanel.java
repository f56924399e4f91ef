/*
 * Draws and handles a one-row AWT status bar that plays one of two roles, chosen by its component
 * name. MyStatusPanel shows a text message, four colored corner flags and a red or green run LED.
 * MyOsziStatusPanel hosts small Button1 controls for zoom, sample period, sampling mode and
 * retrigger. Text and RunningLED draw straight through getGraphics outside paint, so their regions
 * update at once. Mouse presses are hit-tested against the Buttons list and forwarded to static
 * state on LogicGateSim and OsziFrame, and SetUpPanel builds the oscilloscope buttons on the first
 * paint and realigns the right-hand ones on every paint.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Panel;
import java.awt.Polygon;
import java.awt.geom.Ellipse2D;
import java.util.Vector;

class StatusPanel extends Panel {
	LogicGateSim applet;
	protected static final int STATUSLEDS_WIDTH=20;
	/**
	 * Returned by SimulateRunning and read by paint to choose the LED color.
	 */
	boolean SimulationRunning=false;
	public String Text="";
	Button1 ButtonPlus=null;
	Button1 ButtonMinus=null;
	Button1 ButtonSamplePeriodPlus=null;
	Button1 ButtonSamplePeriodMinus=null;
	Button1 ButtonRetrigger=null;
	/**
	 * Indexed 0 to 2 to match the C, S and R modes, and kept in step with
	 * LogicGateSim.samplingMode.
	 */
	Button1[] ButtonSamplingMode=new Button1[3];

	/**
	 * Every oscilloscope button, in the order used for hit-testing and painting.
	 */
	Vector <Button1> Buttons=new Vector<Button1>();

	public StatusPanel(LogicGateSim app) {
		applet = app;
		repaint();
	}

	public boolean SimulateRunning(){return SimulationRunning;}
	@Override
	public Dimension preferredSize(){ return new Dimension(applet.size().width, STATUSLEDS_WIDTH); }

	public void Text(String tex) {Text(tex, 0);}
	/**
	 * Text longer than 150 characters is cut to 150 before it is stored and drawn.
	 */
	public void Text(String tex, int startpos){
		int textsize=tex.length();
		if (textsize>150){textsize=150;}
		Text = tex.substring(0,textsize);
		final Graphics g = getGraphics();
		g.setColor(Color.lightGray);
		//Clear background
		if (getName()=="MyOsziStatusPanel") {
			// The oszi panel clears only its text slots: from 30 a 90-pixel strip, and from 150 up
			// to 83 pixels before the right edge, where the mode buttons begin. Other start
			// positions draw without clearing.
			if (startpos==30) {
				g.fillRect(startpos, 0,  150-30-startpos, STATUSLEDS_WIDTH);
			} else if (startpos==150) {
				g.fillRect(startpos, 0,  getWidth()-STATUSLEDS_WIDTH -63-startpos, STATUSLEDS_WIDTH);
			}
		} else if (getName()=="MyStatusPanel") {
			g.fillRect(startpos, 0,  getSize().width-STATUSLEDS_WIDTH-startpos, STATUSLEDS_WIDTH);
		}
		g.setColor(Color.black);
		//Now Text
		g.drawString(Text, startpos, 15);
		g.dispose();
	}

	public void RunningLED(Color statLED){
		int LEDSize=0;
		//size of the colored corner triangles
		final int HandleSize=STATUSLEDS_WIDTH/2;
		final Graphics g = getGraphics();
		final Graphics2D g2 = (Graphics2D) g;
		// Corner flags in the 20-pixel LED area: top-left is yellow when local, bottom-left is
		// cyan when param_id differs from orig_id, bottom-right is blue for the Test version, and
		// top-right is green for admin. Each flag is otherwise painted in the background color, so
		// a cleared flag disappears.
		if (getName()=="MyStatusPanel") {
			LEDSize=STATUSLEDS_WIDTH-3;
			if (LogicGateSim.local) {
				g.setColor(Color.yellow);
			} else {
				g.setColor(getBackground());
			}
			//following lines add special colors in the right corners
			final Polygon Pol1 = new Polygon();
			Pol1.addPoint(getWidth()-STATUSLEDS_WIDTH, 0);
			Pol1.addPoint(getWidth()-STATUSLEDS_WIDTH+HandleSize, 0);
			Pol1.addPoint(getWidth()-STATUSLEDS_WIDTH, HandleSize);
			g.fillPolygon(Pol1);

			if (!LogicGateSim.param_id.equals(LogicGateSim.orig_id)) {
				g.setColor(Color.cyan);
			} else {
				g.setColor(getBackground());
			}
			final Polygon Pol4 = new Polygon();
			Pol4.addPoint(getWidth()-STATUSLEDS_WIDTH, getHeight());
			Pol4.addPoint(getWidth()-STATUSLEDS_WIDTH + HandleSize, getHeight());
			Pol4.addPoint(getWidth()-STATUSLEDS_WIDTH, getHeight()-HandleSize);
			g.fillPolygon(Pol4);

			if (LogicGateSim.ProgVersion.equals("Test")) {
				g.setColor(Color.blue);
			} else {
				g.setColor(getBackground());
			}
			final Polygon Pol3 = new Polygon();
			Pol3.addPoint(getWidth(), getHeight()-HandleSize);
			Pol3.addPoint(getWidth(), getHeight());
			Pol3.addPoint(getWidth() - HandleSize, getHeight());
			g.fillPolygon(Pol3);

			if (LogicGateSim.admin  ) {
				g.setColor(Color.green);
			} else {
				g.setColor(getBackground());
			}
			final Polygon Pol2 = new Polygon();
			Pol2.addPoint(getWidth(), 0);
			Pol2.addPoint(getWidth(), HandleSize);
			Pol2.addPoint(getWidth()-HandleSize, 0);
			g.fillPolygon(Pol2);
		} else if (getName() == "MyOsziStatusPanel") {
			LEDSize = 7;
		}

		// A null color means the LED follows the main status panel's running state: green when
		// running, red otherwise.
		if (statLED == null) {
			if (LogicGateSim.MyStatusPanel.SimulateRunning()) {
				statLED = Color.green;
			} else {
				statLED = Color.red;
			}
		}
		// Centers the LED in the rightmost 20 pixels. The main panel's LEDSize of 17 gives x =
		// width-18 and y = 2; the oszi panel's 7 gives x = width-13 and y = 7.
		final int x = getSize().width-(STATUSLEDS_WIDTH+LEDSize)/2;
		final int y = (STATUSLEDS_WIDTH-LEDSize + 1)/2;
		g.setColor(statLED);
		final GradientPaint grad_fuell = new GradientPaint(x, y, statLED.darker(),
														   x + LEDSize/2, y + LEDSize/2, statLED.brighter(), true);
		g2.setPaint(grad_fuell);
		final Ellipse2D.Float oval = new Ellipse2D.Float(x, y, LEDSize, LEDSize);
		g2.fill(oval);
		// Outline the Oval
		g2.setColor(Color.black);
		g2.draw(oval);
		g.dispose();
	}

	@Override
	public boolean handleEvent(final Event e) {
		String Name = "";
		// Releasing the mouse gives keyboard focus back to the schematic.
		if (e.id == Event.MOUSE_UP) {
			LogicGateSim.MySchematicPanel.requestFocus();
		}
		if (e.id == Event.MOUSE_DOWN) {
			if (getName()=="MyStatusPanel") {
				// Any press on the main status bar is passed to the applet's simulation request.
				applet.UserWantsSimulate();
			} else if (getName()=="MyOsziStatusPanel") {
				System.out.println(e.x + "," + e.y);
				for (int k=0; k<Buttons.size(); k++){
					final Button1 but=Buttons.elementAt(k);
					final int x=but.x;
					final int y=but.y;
					final int x1=x+but.width;
					final int y1=y+but.height;
					// Strict comparisons exclude button borders, and every button containing the
					// point is acted on in list order.
					if (((e.x>x)&(e.x<x1))&((e.y>y)&(e.y<y1))) {
						Name=but.Name;
						System.out.println("Hit" + Name + " Number of Buttons=" + Buttons.size());
						if (Name.equals("+")) {
							LogicGateSim.MyOsziframe.Zoom(2.0);
						} else if (Name.equals("-")) {
							LogicGateSim.MyOsziframe.Zoom(0.5);
						} else if (Name.equals("PeriodMinus")) {
							LogicGateSim.MyOsziframe.SamplePeriod(0.5);
						} else if (Name.equals("PeriodPlus")) {
							LogicGateSim.MyOsziframe.SamplePeriod(2.0);
						} else if (Name.equals("ButtonSamplingMode")) {
							// Choosing a mode presses only the matching button, so the three
							// behave as radio buttons, and the matching menu item is selected too.
							LogicGateSim.samplingMode=but.index;
							for (int i=0; i<3; i++) {
								OsziFrame.MyOsziStatusPanel.ButtonSamplingMode[i].pressed=(LogicGateSim.samplingMode==i);
								OsziFrame.MyOsziStatusPanel.ButtonSamplingMode[i].paintButton();
								OsziFrame.SamplingModeItems[LogicGateSim.samplingMode].setSelected(true);
							}
						} else if (Name.equals("ReTrigger")) {
							System.out.println("Retriggered");
							LogicGateSim.OsziRunning=true;
							// Zeroing the sample counters restarts capture from the first sample.
							if (LogicGateSim.samplingMode>=0) {
								LogicGateSim.totalSamples=0;
								LogicGateSim.valueIndex = 0;
							}
						}
					}
				} // end for k..
			}
		}
		// Returning false leaves the event unhandled, so AWT passes it on.
		return false;
	}

	@Override
	public void paint(final Graphics g) {
		if (getName()=="MyStatusPanel") {
			Text(Text);
			if (SimulationRunning){
				RunningLED(Color.green);
			}else {
				RunningLED(Color.red);
			}
		}
		// Runs on every paint so the oscilloscope buttons follow changes in width.
		SetUpPanel();
	}

	/**
	 * Layout dependend on Width of Status panel
	 */
	public void SetUpPanel() {
		if (getName()!="MyOsziStatusPanel") return;
		final Graphics g = getGraphics();
		// With no Graphics the panel is not yet displayable, so building waits for a later paint;
		// the context is needed only for this check.
		if (g==null) return;
		g.dispose();
		// The buttons are built once, and ButtonPlus being non-null marks that they already exist.
		if (ButtonPlus==null) {
			Button1 but=null;
			ButtonPlus= new Button1(2, 4,  "+", this);
			ButtonMinus= new Button1(16, 4,  "-", this);
			Buttons.add(ButtonPlus);Buttons.add(ButtonMinus);
			int left=120;
			ButtonSamplePeriodPlus= new Button1(left, 4,  "+", this);
			ButtonSamplePeriodPlus.Name="PeriodPlus";
			ButtonSamplePeriodMinus= new Button1(left+14, 4,  "-", this);
			ButtonSamplePeriodMinus.Name="PeriodMinus";
			Buttons.add(ButtonSamplePeriodPlus);Buttons.add(ButtonSamplePeriodMinus);
			left=getWidth()-STATUSLEDS_WIDTH-63;
			final String[] Modes={"C","S","R"};
			for (int i=0; i<3; i++) {
				but=ButtonSamplingMode[i]= new Button1(left+i*14,
					4,  Modes[i], this);
				but.index=i;
				but.Name="ButtonSamplingMode";
				Buttons.add(but);
				but.pressed=(LogicGateSim.samplingMode==i);
			}
			but=ButtonRetrigger=new Button1(left+42+2,
											4,  "RT", this);
			but.width=16;
			but.Name="ReTrigger";
			Buttons.add(but);
		}
		//reposition ButtonsSamplingMode and Button Retrigger
		final int leftNew=getWidth()-STATUSLEDS_WIDTH-63;
		// Mode buttons sit 63 pixels before the LED area at a 14-pixel pitch; at width 400 they
		// are at 317, 331 and 345, with RT at 359.
		for (int i=0; i<3; i++) {
			ButtonSamplingMode[i].x=leftNew+i*14;
		}
		ButtonRetrigger.x=leftNew+42;

		for (int i=0; i<Buttons.size(); i++){
			final Button1 but=Buttons.elementAt(i);
			but.paintButton();
		}
		this.revalidate();
	}

}
