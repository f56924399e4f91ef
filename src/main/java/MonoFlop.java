/*
 * Emits a pulse of delay milliseconds on both outputs after a rising edge at input C, timed with
 * the wall clock. SimulateLogic compares the input with its stored OldLevel, records the start
 * time and drives the outputs high; on later passes it drops them once the time has run out. The
 * delay can be cycled through presets or typed in, and draw shows it next to a pulse symbol.
 */
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JOptionPane;

// **********************************************************
// Monoflop
//
class MonoFlop extends IntegratedCircuit {

    /**
     * Start of the current pulse, the time of the latest non-edge pass, and the computed end, all
     * from System.currentTimeMillis.
     */
    long oldtime = 0;
    long newtime = 0;
    long endtime = 0;

    /**
     * Typed delays are clamped to this range in milliseconds.
     */
    int max = 100000;
    int min = 10;

    public MonoFlop(Pin[][] PinGrid, int x, int y) {
        super(x, y, 10, 6, 3, 1, 4, 4, 1, 2);

        IPin[0] = new InputPin("C",1,3,2, 0,0,0,4);
        OPin[0] = new OutputPin("Q",9,2,-2, 0,0,0, 0);
        OPin[1] = new OutputPin("Q",9,4,-2, 0,0,0, 1);

        ComponentName = "Monoflop";
        ClassName = "MonoFlop";

        RegisterPins(PinGrid,x, y);
    }

    public MonoFlop(ElectronicComponent CompToCopy, int xo, int yo) {
        super(CompToCopy, xo, yo);
    }

    public ElectronicComponent Copy(int xo, int yo){
        return new MonoFlop(this, xo, yo);
    }

    public void ParameterInput(SchematicPanel p) {
        // Presets cycle 100, 250, 500, 1000 ms and back; any other delay, such as a typed 300,
        // restarts at 100.
        switch (delay) {
            case 100: delay = 250;break;
            case 250: delay = 500;break;
            case 500: delay = 1000;break;
            case 1000: delay = 100;break;
            default: delay = 100;break;

        }
    }

    public void draw(Graphics g,int xp,int yp,int gs) {
        super.draw(g,xp,yp,gs);

        int x = Pos.x-xp;
        int y = Pos.y-yp;

        g.setColor(Color.black);

        int periodDisplay = delay;
        String Unit = " ms";

        // Whole seconds by integer division, so 1500 ms shows as "MF 1 s".
        if (delay >= 1000) {
            periodDisplay = delay/1000;
            Unit = " s";
        }

        drawCent("MF "+periodDisplay+Unit,(int) ((x+HitBox.x)*gs),(int) ((y+HitBox.y-1)*gs),HitBoxSize.width*gs,0,g);

        // The "1" mark is drawn only when retriggering is off.
        if (retrigg != 1) {
			g.drawString("1",(x+4)*gs,(y+3)*gs+gs/4);
		}
  		g.drawLine((x+4)*gs+gs/2,(y+3)*gs+gs/2,  (x+4)*gs+3*gs/4,(y+3)*gs+gs/2 );
  		g.drawLine((x+4)*gs+3*gs/4,(y+3)*gs+gs/2, (x+4)*gs+3*gs/4,(y+2)*gs+gs/2 );
  		g.drawLine((x+4)*gs+3*gs/4,(y+2)*gs+gs/2, (x+5)*gs+gs/4,(y+2)*gs+gs/2 );
  		g.drawLine((x+5)*gs+gs/4,(y+2)*gs+gs/2,   (x+5)*gs+gs/4,(y+3)*gs+gs/2 );
  		g.drawLine((x+5)*gs+gs/4,(y+3)*gs+gs/2,   (x+5)*gs+gs/2,(y+3)*gs+gs/2 );

    }

    public void fixedParameterInput(SchematicPanel p) {
        int delayTime=0;
        String delayStr = JOptionPane.showInputDialog("Zeitkonstante des Monoflops in ms");
        if (delayStr!=null) {
            try {
                delayTime = Integer.parseInt(delayStr.trim());
            } catch (NumberFormatException e) {
            }
        } else return; // cancelled: the delay stays

        // Unparsable text leaves delayTime at 0, which is clamped to 10 ms with a message; 200000
        // becomes 100000.
        if ( (delayTime>=min) && (delayTime<=max) ) {
            delay = delayTime;
            LogicGateSim.MyStatusPanel.Text("");
        }
        else {
            if (delayTime<min) delay = min;
            else delay = max;
            LogicGateSim.MyStatusPanel.Text("Dauer muss im Bereich "+min+"ms - "+(max/1000)+"s liegen");
        }


    }

    public void SimulateLogic() {

        // newtime stays 0 until a non-edge pass has run, so an edge on the very first pass is
        // ignored. With retrigger off, an edge during a pulse keeps the old start time; with it
        // on, each edge restarts the delay. Example: with delay 500, an edge at 1000 keeps the
        // outputs at 5 until a pass after 1500.
        if ( (IPin[0].OldLevel == 0) && (IPin[0].getLevel() == 5) && (newtime != 0) ) {
            if (OPin[0].getLevel() == 0 || retrigg == 1) {
                oldtime = System.currentTimeMillis();
            }

            OPin[0].setLevel(5);
            OPin[1].setLevel(5);
        }
        else {
            newtime = System.currentTimeMillis();
            endtime = oldtime + delay;
            if (newtime > endtime) {
                OPin[0].setLevel(0);
                OPin[1].setLevel(0);
            }
        }

        OPin[0].setLevel(OPin[0].getLevel());
        // The second output always takes the first output's level here.
        OPin[1].setLevel(OPin[0].getLevel());

        IPin[0].OldLevel = IPin[0].getLevel();
 	}

    public void Simulate(int id) {
		InformConnectedComponentsOldLevel(id); // Output Level OldLevel Update
    }
}
