    /**
     * Four-input gate built on AndPort. The copy keeps the subtype through its own constructor.
     */
    class FourAndPort extends AndPort
    {

        public FourAndPort(Pin[][] PinGrid, int x, int y, int rotation)
        {
            super(4,x,y,2,rotation);
            ComponentName = "4 Inp AND";
	    ClassName = "FourAndPort";
            // Set after super because SimulateSetUp loops over Inputs to raise each pin.
            Inputs = 4;
        }

	// Copy Constructor
        public FourAndPort(ElectronicComponent CompToCopy, int xo, int yo)
        {
            super(CompToCopy,xo,yo);
	}

        /** Provide Copy mechanism overridden from the component superclass.
	*/
        
	@Override
	public ElectronicComponent Copy(int xo, int yo)
        {
            return new FourAndPort(this,xo, yo);
        }

        	/** This method sets up the simulation of the gate 
        *   by setting all inputs high.
        *   It is called at the start of the simulation process
        */   
        @Override
        public void SimulateSetUp()
        {
            // All inputs start high, the level that leaves an AND output unaffected.
            for (int k=0;k<Inputs;k++)
            {
                IPin[k].setLevel(5);
            }
        }  
}
