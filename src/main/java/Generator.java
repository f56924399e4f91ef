/*
 * Produces a square wave on two identical outputs while input E is non-zero, toggling both each
 * time a half period of wall-clock time has passed. The period in milliseconds is either cycled
 * through presets by ParameterInput or typed into fixedParameterInput, which clamps it to
 * min..max. SimulateSetUp clears oldtime so that the first enabled step toggles at once.
 */
import javax.swing.JOptionPane;

class Generator extends IntegratedCircuit {

    long oldtime = 0, newtime = 0, endtime = 0, starttime = 0;
    int max = 100000, min = 10;


    public Generator(Pin[][] PinGrid, int x, int y) {
        super(x, y, 10, 6, 3, 1, 4, 4, 1, 2);
        IPin[0] = new InputPin("E", 1, 3, 2, 0, 0, 0, 4);
        OPin[0] = new OutputPin("Q", 9, 2, -2, 0, 0, 0, 0);
        OPin[1] = new OutputPin("Q", 9, 4, -2, 0, 0, 0, 1);
        this.ComponentName = "Generator";
        this.ClassName = "Generator";
        RegisterPins(PinGrid, x, y);
    }

    // Konstruktor zum Kopieren
    public Generator(ElectronicComponent CompToCopy, int xo, int yo) {
        super(CompToCopy, xo, yo);
    }
    public ElectronicComponent Copy(int xo, int yo) {
        return new Generator(this, xo, yo);
    }

    public void ParameterInput(SchematicPanel p) {
        // Presets cycle 100, 250, 500, 1000 ms and back to 100; a typed value outside this list,
        // such as 300, jumps to 250.
        switch (period) {
            case 100:
                period = 250;
                break;
            case 250:
                period = 500;
                break;
            case 500:
                period = 1000;
                break;
            case 1000:
                period = 100;
                break;
            default:
                period = 250;
        }
    }
    public void fixedParameterInput(SchematicPanel p) {
        int periodTime = 0;
        String periodStr = "100";
        // Periodendauer abfragen
        periodStr = JOptionPane.showInputDialog(null, "Periodendauer des Generators in ms");
        if (periodStr != null) {
            try {
                periodTime = Integer.parseInt(periodStr.trim());
            } catch (java.lang.NumberFormatException e) {
            }
        } else return; // cancelled: the period stays
        // Non-numeric input leaves periodTime at 0, which clamps to min. The message
        // divides max by 1000, so 100000 shows as "100s".
        if ((periodTime >= min) & (periodTime <= max)) {
            period = periodTime;
            LogicGateSim.MyStatusPanel.Text("");
        } else {
            if (periodTime < min) {
                period = min;
            } else {
                period = max;
            }
            LogicGateSim.MyStatusPanel.Text("Periodendauer muss im Bereich " + min + "ms - " + max / 1000 + "s liegen");

        }
    }
    public void SimulateLogic() {
        // Nicht verwendet
    }
    public void SimulateSetUp() {
        // Uhrzeit beachten
        starttime = System.currentTimeMillis();
        oldtime = 0;
    }
    public void Simulate(int id) {
        // Ausgaenge nur bei aktivem Eingang E umschalten
        if (IPin[0].getLevel() != 0) {
            newtime = System.currentTimeMillis();
            long timesample = 0;
            // timesample counts half periods since the epoch. With period 250, period/2 is 125,
            // and the outputs toggle each time the clock crosses the next multiple of 125 ms.
            // oldtime is not advanced while E is 0, so re-enabling toggles at once.
            timesample = newtime / (period / 2);
            if (timesample > oldtime) {
                if (OPin[0].Level == 5) {
                    OPin[0].setLevel(0);
                    OPin[1].setLevel(0);
                } else {
                    OPin[0].setLevel(5);
                    OPin[1].setLevel(5);
                }
                oldtime = timesample;
            } else {
                // Between toggles, both outputs are rewritten with O0's level, which keeps Q1
                // equal to Q0.
                OPin[0].setLevel(OPin[0].getLevel());
                OPin[1].setLevel(OPin[0].getLevel());
            }
        }

        InformConnectedComponents(id);
    }
}
