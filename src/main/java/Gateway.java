/*
 * Connects the schematic to a remote server over a TCP socket: eight input levels go out, and
 * eight output levels plus an enable signal come back. A gateway is the master unless another
 * gateway that is not a slave already exists. Only the master opens the socket in SimulateSetUp,
 * reads server lines into the static MessageBuffer in SimulateLogic and sends changed inputs in
 * Simulate. Slaves reparse that buffer and apply only the C lines for their own label digit.
 * Because the buffer, its length, the input frame and its flag are static, a slave sees the
 * current step's lines only if the master's SimulateLogic ran before it in that step.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.Socket;
import java.util.regex.Pattern;

class Gateway extends IntegratedCircuit {

    public Gateway(Pin[][] PinGrid, int x, int y) {
        super(x, y, 4, 9, 1, 0, 6, 9, 8, 9);
        for (int ix = 0; ix < 8; ix++) {
            IPin[ix] = new InputPin("I", 0, 1 + ix, 1, 0, 0, 0, 2);
            OPin[ix] = new OutputPin("O", 8, 1 + ix, -1, 0, 0, 0, 0);
        }
        // The ninth output, centred below the body, shows whether the server has enabled this
        // gateway; SimulateLogic drives it to 5 or 0 from OutEnabled.
        OPin[8] = new OutputPin("O", 4, 10, 0, -1, 0, 0, 0);
        OPin[8].Level = 0; // Ausgang Output Pin, Inaktiv/0 bei Beginn Simulation
        this.ComponentName = "Gateway";
        this.ClassName = "Gateway";
        // The counter is recounted from the components now in the schematic. With one master
        // already placed, the loop counts 1, MasterExists becomes true, and this gateway becomes
        // slave number 2.
        numOfGateways = 0;
        boolean MasterExists = false;
        for (int ix = 0; ix < LogicGateSim.MySchematic.Components.size(); ix++) {
            ElectronicComponent TempComponent = (ElectronicComponent) LogicGateSim.MySchematic.Components.elementAt(ix);
            if (TempComponent.ClassName == "Gateway") {
                if (TempComponent.SlaveMode == false) {
                    MasterExists = true;
                }
                numOfGateways++;
            }
        }
        SlaveMode = MasterExists;
        numOfGateways++;
        ComponentNum = numOfGateways;
        // Only slaves get a G label here. SimulateLogic reads the character after the G as the
        // channel of the C lines they obey, and a gateway without such a label uses channel 1.
        if ((SlaveMode) & (ComponentNum > 1)) {
            LabelText = "G" + String.valueOf(ComponentNum);
        }
        RegisterPins(PinGrid, x, y);
    }

    // Konstruktor zum Kopieren
    public Gateway(ElectronicComponent CompToCopy, int xo, int yo) {
        super(CompToCopy, xo, yo);
    }

    /**
     * A copy is always a slave and takes the next number from the shared counter, without the
     * schematic scan the main constructor does.
     */
    public ElectronicComponent Copy(int xo, int yo) {
        Gateway NewComponent = new Gateway(this, xo, yo);
        numOfGateways++;
        NewComponent.ComponentNum = numOfGateways;
        NewComponent.SlaveMode = true;
        return NewComponent;
    }

    // Draw_Symbol ueberschreiben
    public void draw(Graphics g, int xp, int yp, int gs) {
        // Ueberschriebene Routine aufrufen
        super.draw(g, xp, yp, gs);
        // Symbole zeichnen
        int x = Pos.x - xp;
        int y = Pos.y - yp;
        Color colOval = Color.gray;
        g.setColor(Color.gray);
        colOval = g.getColor();
        // The state colour ends up red when no socket exists, green when the server has enabled
        // output, and orange otherwise. Blue for a slave is tested last, so it overrides green and
        // orange.
        try {
            g.setColor(Color.red);
            colOval = g.getColor();
            Wait_Left = "";
            if (Socket_Exists) {
                long wait_til2 = 0;
                if (SockMessage != null & SockMessage != "") {

                    g.setColor(Color.red);
                    g.drawString(SockMessage, x * gs, y * gs);
                }
                if (OutEnabled) {
                    g.setColor(Color.green);
                    colOval = g.getColor();
                    // granttime and wait_til are absolute millisecond deadlines set from TG and WA
                    // lines. The countdown is the whole seconds left: 42 700 ms ahead shows 42,
                    // and once the deadline has passed the value goes negative.
                    if (granttime > 0) {
                        wait_til2 = (granttime - System.currentTimeMillis()) / 1000;
                        Wait_Left = "Left";
                    }
                } else {
                    g.setColor(Color.orange);
                    colOval = g.getColor();
                    if (wait_til > 0) {
                        Wait_Left = "Wait";
                        wait_til2 = (wait_til - System.currentTimeMillis()) / 1000;
                    }
                }
                if  (SlaveMode) {
                    g.setColor(Color.blue);
                    colOval = g.getColor();
                    Wait_Left = "Slave";
                }
                // Text appears only when a deadline is set or the gateway is a slave. A slave
                // shows its number minus one instead of a countdown, so gateway 3 shows 2.
                if (Wait_Left.length() >= 1) {
                    wait_til2 -= wait_til2 % 1;
                    String strWait = Long.toString(wait_til2);
                    g.setColor(g.getColor().darker());
                    g.drawString(Wait_Left, (int) ((x + 2.5) * gs), (y + 4) * gs);
                    if (SlaveMode) {
                        g.drawString(String.valueOf(ComponentNum - 1), (int) ((x + 2.5) * gs), (y + 6) * gs);
                    } else {
                        g.drawString(strWait, (int) ((x + 2.5) * gs), (y + 6) * gs);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("Error in draw in Gateway: " + e);
        }
        // The state dot is filled with colOval, the undarkened state colour, as a one-grid circle
        // near the bottom middle of the body.
        g.setColor(colOval);
        g.fillOval((int) ((x + 3.5) * gs), (int) ((y + 7.9) * gs), gs, gs);
    }

    public void ParameterInput(SchematicPanel p) {
        // nicht belegt

    }

    public void SimulateSetUp() {
        try {
            // Slaves open no socket. The host becomes localhost when param_id is "0" and is
            // replaced by PortServer whenever that is non-empty; the port stays 443 unless
            // ServerPort is non-zero.
            if (!SlaveMode) {
                // Server Adresse herausfinden
                String urlStr = "gateway-host.example";
                urlStr = "203.0.113.10";
                if (LogicGateSim.param_id.equals("0")) {
                    urlStr = "localhost";
                }
                if ((LogicGateSim.PortServer != null) & !"".equals(LogicGateSim.PortServer)) {
                    urlStr = LogicGateSim.PortServer;
                }
                // The chosen host is stored in a system property so that the connect-error handler
                // below can read it back.
                System.setProperty("java.rmi.server.hostname", urlStr);
                int Port;
                Port = 443;
                if (LogicGateSim.ServerPort != 0) {
                    Port = LogicGateSim.ServerPort;
                }
                System.out.println(urlStr + ":" + Port + ", ID=" + LogicGateSim.param_id);
                Sock = new Socket(urlStr, Port);
// create data input and output reader + writer objects
                inSock = new BufferedReader(
                        new InputStreamReader(Sock.getInputStream()));
                outSock = new BufferedWriter(
                        new OutputStreamWriter(Sock.getOutputStream()));
                // Deadlines of 0 make draw show no countdown until the server sends WA or TG.
                Socket_Exists = true;
                granttime = 0;
                wait_til = 0;
                SockMessage = "";
                // Send Program ID
                outSock.write("ID " + LogicGateSim.param_id + " ");
                if (LogicGateSim.admin) {
                    outSock.write("* ");
                }
                outSock.flush();
            }
        } catch (java.net.ConnectException e) {
            Socket_Exists = false;
            String message = e.toString();
            LogicGateSim.StatusPanelText("Keine Verbindung zum Gateway Server");
            System.out.println("Exeption in Gateway Simulation Setup: " + message);
            // The status text quotes the fourth dot-separated part of the host. A host with fewer
            // parts, such as localhost, throws inside the inner try and leaves the part empty.
            String urlpart4 = "";
            try {
                String url = System.getProperty("java.rmi.server.hostname");
                String[] urlparts = url.split(Pattern.quote("."));
                urlpart4 = urlparts[3];
            } catch (Exception e1) {
            }
            LogicGateSim.StatusPanelText("Keine Verbindung zum Gateway Server " + urlpart4 + ", versuchen Sie es später wieder");
        } catch (Exception e) {
            // Any other setup failure, such as an unknown host, is only logged and leaves
            // Socket_Exists false, so draw shows red.
            Socket_Exists = false;
            String message = e.toString();
            System.out.println("Exeption in Gateway Simulation Setup: " + message);
        }

    }

    public void SimulateStop() {
        try {
            SockMessage = null;
            // Also closes a socket whose ID or input could not be sent.
            if (Sock != null) {
                Sock.close();
            }
            Socket_Exists = false;
            OutEnabled = false;
            LogicGateSim.StatusPanelText("");
        } catch (Exception e) {
            String message = e.toString();
            System.out.println("Exeption in Gateway Simulation Stop: " + message);
        }

    }

    public void SimulateLogic() {
        // integrated circuit auswerten
        try {
            // The channel is the character after a leading G in the label, so a slave labelled G3
            // obeys C3 lines; any other label keeps '1'.
            char chrnumGateway = '1';
            if ((LabelText != null) && (LabelText.length() > 1)) {
                if (LabelText.charAt(0) == 'G') {
                    chrnumGateway = LabelText.charAt(1);
                }
            }
            // Slaves fill cbuf from the master's MessageBuffer instead of reading the socket, so
            // they parse the same lines.
            char[] cbuf = new char[100];
            if (SlaveMode) {
                for (int i = 0; i < numcharTotal; i++) {
                    cbuf[i] = MessageBuffer[i];
                }
            } else if (Socket_Exists) {
                if (inSock.ready()) {
                    // At most 99 characters are taken per call, up to the last carriage return; the
                    // rest stays in the stream for the next step.
                    inSock.mark(99);
                    numcharTotal = inSock.read(cbuf, 0, 99);
                    // Example: a read of "OE\rC2101" (8 chars) has its last CR at index 2, so the
                    // stream is reset and 3 characters are skipped. numcharTotal becomes 3, and
                    // the partial C2 line stays for the next step. With no CR at all, every
                    // character read is kept.
                    int lastCR = String.valueOf(cbuf).lastIndexOf(13, numcharTotal - 1);
                    if (lastCR >= 0) { inSock.reset(); numcharTotal = (int) inSock.skip(lastCR + 1); }
                    for (int i = 0; i < numcharTotal; i++) {
                        MessageBuffer[i] = cbuf[i];
                    }
                } else {
                    // No pending data sets the shared count to 0, so slaves running after the
                    // master find nothing to parse in this step.
                    numcharTotal = 0;
                }
            } else {
                numcharTotal = 0;
            }
            if (numcharTotal > 0) {
                int numchar = numcharTotal;
                int offsetBuf = 0;
                int LoopCount = 1;
                int posCR = -1;
                // Each pass handles one CR-terminated line starting at offsetBuf, at most six per
                // call. Its first two characters are the command, and s1 holds the rest up to the
                // CR.
                do {
                    numchar = numcharTotal - offsetBuf;
                    String s = String.valueOf(cbuf, offsetBuf, numchar);
                    posCR = s.indexOf(13);
                    // A line shorter than two characters makes s1 throw, and the outer catch then
                    // ends this call before pin 8 and the inputs are updated.
                    if ((numchar > posCR) & (posCR > 0)) {
                        numchar = posCR;
                    }
                    String s1 = String.valueOf(cbuf, 2 + offsetBuf, numchar - 2);
                    if ((cbuf[0 + offsetBuf] == 'O') & (cbuf[1 + offsetBuf] == 'E')) {
                        OutEnabled = true;
                    }
                    if ((cbuf[0 + offsetBuf] == 'N') & (cbuf[1 + offsetBuf] == 'O')) {
                        OutEnabled = false;
                    }
                    if ((cbuf[0 + offsetBuf] == 'M') & (cbuf[1 + offsetBuf] == 'E')) {
                        SockMessage = s1;
                    }
                    // WA and TG carry seconds, stored as absolute deadlines: "WA30" received at
                    // time t sets wait_til to t + 30 000 ms. A non-numeric value throws and ends
                    // this call.
                    if ((cbuf[0 + offsetBuf] == 'W') & (cbuf[1 + offsetBuf] == 'A')) {
                        wait_til = 1000 * Long.parseLong(s1) + System.currentTimeMillis();
                        System.out.println("WA empfangen: " + wait_til + " " + System.currentTimeMillis());
                    }
                    if ((cbuf[0 + offsetBuf] == 'S') & (cbuf[1 + offsetBuf] == 'L')) {
                        SlaveMode = true;
                        System.out.println("Slave");
                    }
                    if ((cbuf[0 + offsetBuf] == 'T') & (cbuf[1 + offsetBuf] == 'G')) {
                        System.out.println("TG empfangen " + s1);
                        granttime = 1000 * Long.parseLong(s1) + System.currentTimeMillis();
                    }
                    // A C line carries eight '0'/'1' characters for O0 to O7. For example,
                    // "C210110010" on G2 sets O0, O2, O3 and O6 to 5 and the rest to 0; any other
                    // character leaves that output unchanged.
                    if ((cbuf[0 + offsetBuf] == 'C') & (cbuf[1 + offsetBuf] == chrnumGateway)) {
                        for (int i = 0; i < 8; i++) {
                            if (cbuf[i + 2 + offsetBuf] == '0') {
                                OPin[i].Level = 0;
                            } else if (cbuf[i + 2 + offsetBuf] == '1') {
                                OPin[i].Level = 5;
                            }
                        }
                    }
                    //  Alle Nachrichten bis 13(Carriage Return) lesen
                    if ((posCR >= 0) & (offsetBuf + posCR < numcharTotal)) {
                        offsetBuf = offsetBuf + posCR + 1;
                    }
                } while ((posCR >= 0) & (offsetBuf < numcharTotal) & (LoopCount++ < 6));
            }
            // Ist Gateway freigegeben 
            if (OutEnabled) {
                OPin[8].Level = 5;
            } else {
                OPin[8].Level = 0;
            }
            // Eingaenge uebertragen 
            if ((OutEnabled) & (!SlaveMode)) {
                boolean changed = false;
                for (int i = 0; i < 8; i++) {
                    if (IPin[i].OldLevel != IPin[i].Level) {
                        changed = true;
                    }
                }
                if (changed) {
                    for (int ix = 0; ix < 8; ix++) {
                        // Levels 0 and 5 become '0' and '1' (0/5+48 and 5/5+48). OldLevel records
                        // what was sent, so unchanged inputs produce no new frame.
                        outf[ix] = (char)(IPin[ix].Level / 5 +48);
                        IPin[ix].OldLevel = IPin[ix].Level;
                    }
                    newOutput = true;
                }
            }
        } catch (Exception e) {
            System.out.println("Exception in Gateway at Simulate_Logic " + e);
        }
    }

    public void Simulate(int id) {
        InformConnectedComponents(id);
        // Socket Interface
        if (newOutput & (!SlaveMode)) {
            try {
                outSock.write(outf, 0, 8);
                if (LogicGateSim.admin) {
                    outSock.write(" MA");
                }
                outSock.write(" " + LogicGateSim.param_id + " ");
                outSock.flush();
                newOutput = false;
            } catch (IOException ex) {
                System.out.println("Probleme mit Server Connection");
                Socket_Exists = false;
            }
        }
        // Socket_Exists is tested first so that Sock is not dereferenced when no connection was
        // made.
        if ((!Socket_Exists) || !Sock.isConnected()) {
            String urlpart4 = "";
            try {
                String url = System.getProperty("java.rmi.server.hostname");
                String[] urlparts = url.split(Pattern.quote("."));
                urlpart4 = urlparts[3];
            } catch (Exception e1) {
            }
            LogicGateSim.MyStatusPanel.SimulateRunning();
        }
    }

    public void fixedParameterInput(SchematicPanel p) {
        String LabelTexttemp = p.LabelInput(LabelText);
        // A cancelled dialog returns null and keeps the old label. A new label starting with G
        // changes the C channel this gateway obeys.
        if (LabelTexttemp != null) {
            LabelText = LabelTexttemp;
        }
    }

    /**
     * Shared by every gateway: the pending input frame and its flag, the gateway counter, and the
     * last received lines with their length.
     */
    static boolean newOutput = false;
    static char[] outf = new char[8];
    static int numOfGateways = 0;
    static char[] MessageBuffer = new char[256];
    static int numcharTotal = 0;
}
