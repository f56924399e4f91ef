/*
 * Models a 3-to-8 demultiplexer on the schematic grid. The constructor places three select inputs,
 * an Enable input and eight outputs, then registers them in the pin grid, while the copy
 * constructor only resets the outputs. During simulation, SimulateSetUp raises Enable.
 * SimulateLogic then turns the select levels into an index and drives that output to 5 while
 * Enable is 5, with every other output at 0. draw labels the pins and colours each output number
 * by its level.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;

    class DeMux extends IntegratedCircuit 
    {

        // Constructer  

        public DeMux(Pin[][] PinGrid, int x, int y) 
        {
            super(x,y,3,10,1,0,4,9,4,8);
  
            // Rotation is forced to 0, so only case 0 below creates pins.
            rotation = 0;

	    switch (rotation)
	    {
		case 0:

		        for (int ix=0;ix<3;ix++)
		        {
		            // The select pins sit at rows 1, 4 and 7 of column 0 (1+ix*3).
		            IPin[ix] = new InputPin("I",0,1+ix*3,1,0,0,0,0); 
		        }
			IPin[3] = new InputPin("Enable",3,10,0,-1,0,0,2); 

		    	for (int ix=0;ix<8;ix++)
		    	{
		            // Outputs occupy rows 1 to 8 of column 6. Level -1 is neither 0 nor 5, so draw
		            // shows their numbers in black until the first simulation step.
		            OPin[ix] = new OutputPin(""+ix,6,1+ix,-1,0,0,0,2); 
			    OPin[ix].Level = -1;
		    	}

		break;

	    }
            ComponentName = "DeMux";
            ClassName  = "DeMux";
            RegisterPins(PinGrid,x,y);  
        }

        // Copy Constructor  

        public DeMux(ElectronicComponent CompToCopy, int xo, int yo) 
        {
            super(CompToCopy,xo,yo);
	    for (int ix=0; ix<8;ix++)
	    {
		OPin[ix].Level = -1;
	    }
        }


	long oldtime = 0;
	long newtime = 0;
	long endtime = 0;
	

      // Toggles the rotation between 0 and 90 degrees
        
        @Override
        public void ControlDblClick(SchematicPanel p)
        {
	    // Any rotation other than 90 switches to 90, but draw sets it back to 0 before using it,
	    // so the drawing stays the same.
	    switch (rotation)
	    {
		case 90:
			rotation = 0;
			break;
		default:
			rotation = 90;
			break;
	    }
	    System.out.println(rotation);
	}

        @Override
        public ElectronicComponent Copy(int xo, int yo) 
        {
            return new DeMux(this,xo, yo);
        }

        /** Draw this component.
        *   @param g The graphics object to draw on.
        */

        @Override
        public void draw(Graphics g, int xp, int yp, int gs)  
        {
	    super.draw(g,xp,yp,gs);

            int x = Pos.x-xp;
            int y = Pos.y-yp;

            Graphics2D g2d = (Graphics2D)g;

            
            // Set line width
            if (gs>8)  
            {
                // The 2-pixel stroke is used only at grid sizes above 8, and the end of draw
                // resets it to 1.
                BasicStroke b = new BasicStroke(2.0f);
                g2d.setStroke(b);
            }                

            g.setColor(Color.black);

        // Because rotation is 0 here, the default hit box of 4 by 9 cells starting at (1,0) is the
        // one applied.
        rotation = 0;
	    switch (rotation)
	    {
		case 90:

		HitBox.x = 3.0;
		HitBox.y = 1.0;

		HitBoxSize.width = 9;
		HitBoxSize.height = 4;

		break;

		default:


		HitBox.x = 1.0;
		HitBox.y = 0.0;

		HitBoxSize.width = 4;
		HitBoxSize.height = 9;

		break;

	    }

                    switch (rotation)
                    {
			case 90:
			break;

			default:
			{
                        // Now label inputs and Outputs
                        g.setColor(Color.black);

			String[] InpNames = {"A","B","C"};

                        for (int ix = 0; ix<3; ix++)
                        {
				// Labels A, B and C go 1.35 cells right of the origin and half a cell below each
				// select pin's row.
				Point PS = new Point((int)((x+1.35)*gs),(int)((y+IPin[ix].PinPos.y+0.5)*gs));

                        	g.drawString(InpNames[ix],PS.x,PS.y);
                        }

                        Font tempFont = g.getFont();
                        // The font scales with grid size, e.g. gs 16 gives 9*16/8 = 18 points.
                        g.setFont(new Font("Arial",0,9*gs/8));


                        for (int ix = 0; ix<8; ix++)
                        {
                                g.setColor(Color.black);

                                // Red marks a high output and blue a low one.
                                if (OPin[ix].Level == 5) g.setColor(Color.red);
                                if (OPin[ix].Level == 0) g.setColor(Color.blue);

                                // A low Enable overrides the level colour and turns every output
                                // number black.
                                if (IPin[3].Level == 0) g.setColor(Color.black);

                                Point PS = new Point((int)((x+4.2)*gs),(int)((y+OPin[ix].PinPos.y+0.55)*gs));

                                g.drawString(""+ix,PS.x,PS.y);


                        }		

                        g.setColor(Color.black);

                        g.setFont(tempFont);

                        Point PS = new Point((int)((x+2.2)*gs),(int)((y+8.7)*gs));
                        g.drawString("En",PS.x,PS.y);

		    // Draw Chip
		    
		    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 

                    drawCent("DeMux",(int)((x+HitBox.x)*gs),(int)((y+HitBox.y-1)*gs),HitBoxSize.width*gs,0,g2d);

                    PS = new Point((int)((x+1.5)*gs),(int)((y+4.3)*gs));

			break;
			}

		    }//end switch for rotation


		// Reset line width

		BasicStroke b = new BasicStroke (1.0f);
		g2d.setStroke(b);

    }
    
        // Provide Parameter Input routine to be overridden by specific components -- see Input Pio for specific example 
    
        @Override
        public void ParameterInput(SchematicPanel p)        
        {
            // do nothing
        }    

    // Enable input starts high
	     
        @Override
        public void SimulateSetUp()  

        {
	    // SimulateLogic treats only Enable level 5 as active.
	    IPin[3].setLevel(5);
        }

	// Stop sim
        @Override
        public void SimulateStop()  

        {
            // Dont do anything
        }            


	@Override
	public void SimulateLogic()

	{
            // With levels 0 or 5, dividing the weighted sum by 5 gives the select index 0 to 7;
            // e.g. A=5, B=0, C=5 gives (5+0+20)/5 = 5.
            int Octal = (IPin[0].getLevel()+2*IPin[1].getLevel()+4*IPin[2].getLevel())/5;

	
            for (int i=0; i<8; i++) 

            {
                // & on booleans evaluates both sides, and with Enable at any level other than 5,
                // every output goes to 0.
                if ((IPin[3].getLevel()==5)&(i==Octal)) 

                {
                    OPin[i].Level = 5;
                } else {
                    OPin[i].Level = 0;
                }

            }

	}
    }
