/*
 * Builds a gate body with a variable number of inputs and one or two outputs, laying out its pins
 * for each rotation. Both constructors store rotation, Type and OutputType, then call Build before
 * RegisterPins, so Build must set every pin before registration. A Control double click turns the
 * body and calls Build again. draw leaves the body to the parent and adds pin dots, with a red
 * ring around any output flagged as shortcut.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

// **********************************************************
// Logic Port
//
class LogicPort extends ElectronicComponent {
	public LogicPort(int i,int x, int y, int fl, int rotation1, String Type1) {
        super(x, y, 10, 7, 3.0, 1.0, 4, 4, i, 1, Type1);

        rotation = rotation1;
        Type = Type1;

        OutputType = fl;
        Build(Type);

        RegisterPins(LogicGateSim.PinGrid,x, y);
    }

    public LogicPort(int i, int k, int x, int y, int fl, int rotation1, String Type1) { // i = Inputs, k = Outputs
        super(x, y, 10, 7, 3.0, 1.0, 4, 4, i, k, Type1);

        rotation = rotation1;
        Type = Type1;

        OutputType = fl;
        Build(Type);

        RegisterPins(LogicGateSim.PinGrid,x, y);

    }

     public LogicPort(ElectronicComponent CompToCopy, int xo, int yo) {
        super(CompToCopy, xo, yo);
    }

    public ElectronicComponent Copy(int xo, int yo){
        return new LogicPort(this, xo, yo);
    }

    public void ControlDblClick(SchematicPanel p) {
        rotation = (rotation+90) % 360;
        System.out.println(rotation);
        Build(Type);
    }

    /**
     * The body is 4 by 4 grid units for up to three inputs; beyond that it grows to inputs+1 long
     * with the output at inputs/2+1, so 5 inputs give length 6 and the output at row 3.
     */
    protected void Build(String Type1) {
        int outType = OutputType;
        int inputCount = Inputs;
        int OutPos = 3;
        int LongSide = 4;
        int ShortSide = 4;

        if (inputCount > 3) {
            LongSide = inputCount+1;
            OutPos = (inputCount/2)+1;
        }

        HitBoxSize.height = LongSide;
        HitBoxSize.width  = ShortSide;

        HitBox.x = 3.0;
        HitBox.y = 1.0;

        int spacing = 1;
        int offset = 2;
        // Two inputs sit 2 apart at rows 2 and 4, a single input at row 3, and three or more start
        // at row 2 one apart, so up to three inputs straddle the output at row 3.
        if (Inputs==2) spacing = 2;
        if (Inputs==1) offset = 3;

        switch (rotation) {
            case 90:
            // Turned by 90 or 270 degrees, the long side becomes the width and the hit box offset
            // swaps to (1, 3).
            case 270: HitBoxSize.width = LongSide;
                      HitBoxSize.height  = ShortSide;
                      HitBox.x = 1.0;
                      HitBox.y = 3.0;
                      break;
        }

        for(int k=0; k<inputCount; k++) {
            switch (rotation) {
                // Pin type is 2 plus that input's InputType; rotation 90 puts inputs on the top
                // edge, 270 on the bottom, 180 on the right, and 0 or any other value on the left.
                case 90: IPin[k] = new InputPin("",k*spacing+offset,1,0,2,0,0,2+InputType[k]); break;
                case 180: IPin[k] = new InputPin("",9,k*spacing+offset,-2,0,0,0,2+InputType[k]); break;
                case 270: IPin[k] = new InputPin("",k*spacing+offset,9,0,-2,0,0,2+InputType[k]); break;
                default: IPin[k] = new InputPin("",1,k*spacing+offset,2,0,0,0,2+InputType[k]); break;
            }
        }

        switch (rotation) {
            case 90: OPin[0] = new OutputPin("Q",OutPos,9,0,-2,0,0,  outType);
                     // A second output, when present, gets type 1 and sits one step beyond the
                     // first.
                     if (Outputs>1) OPin[1] = new OutputPin("Q",OutPos+1,9,0,-2,0,0,  1);
                     break;
            case 180: OPin[0] = new OutputPin("Q",1,OutPos,2,0,0,0,  outType);
                      if (Outputs>1) OPin[1] = new OutputPin("Q",1,OutPos+1,2,0,0,0,  1);
                      break;
            case 270: OPin[0] = new OutputPin("Q",OutPos,1,0,2,0,0,  outType);
                      if (Outputs>1) OPin[1] = new OutputPin("Q",OutPos+1,1,0,2,0,0,  1);
                      break;
            default: OPin[0] = new OutputPin("Q",9,OutPos,-2,0,0,0,  outType);
                     if (Outputs>1) OPin[1] = new OutputPin("Q",9,OutPos+1,-2,0,0,0,  1);
                     break;
        }
    }

    public void draw(Graphics g,int xp,int yp,int gs) {
        super.draw(g, xp, yp, gs);

        int i;
        int x=Pos.x-xp;
        int y=Pos.y-yp;

        DrawInputPins(g,x,y,gs);
        DrawOutputPins(g,x,y,gs);

        if (gs > 8) {
            Graphics2D g2d = (Graphics2D) g;
            BasicStroke b = new BasicStroke(2);
            g2d.setStroke(b);
        }

        g.setColor(LogicGateSim.PinColor);

        int xPin, yPin;
        int lPin = Inputs;

        for (i = 0; i < lPin; i++) {
            xPin = (int)IPin[i].PinPos.getX(); yPin = (int)IPin[i].PinPos.getY();
            g.fillOval((x+xPin)*gs-gs/3,(y+yPin)*gs-gs/3,2*gs/3,2*gs/3);
        }

        lPin = Outputs;

        for (i = 0; i < lPin; i++) {
            xPin = (int)OPin[i].PinPos.getX(); yPin = (int)OPin[i].PinPos.getY();

            // A shortcut output gets a red ring twice the dot's size, drawn before the dot.
            if (OPin[i].Pin_is_shortcut) {
                g.setColor(Color.red);
                g.drawOval((x+xPin)*gs-gs*2/3,(y+yPin)*gs-gs*2/3,4*gs/3,4*gs/3);
            }

            g.setColor(LogicGateSim.PinColor);
            g.fillOval((x+xPin)*gs-gs/3,(y+yPin)*gs-gs/3,2*gs/3,2*gs/3);
        }

        Graphics2D g2d = (Graphics2D) g;
        // Reset to width 1 so later drawing is not left with the 2-pixel stroke.
        BasicStroke b = new BasicStroke(1);
        g2d.setStroke(b);
    }


    public void SimulateLogic() {}
}
