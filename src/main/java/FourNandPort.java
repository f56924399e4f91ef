    /**
     * Four-input gate built on AndPort. It differs from FourAndPort in the fourth constructor
     * argument, 3 instead of 2, and does not set Inputs.
     */
    class FourNandPort extends AndPort
    {

        public FourNandPort(Pin[][] PinGrid, int x, int y, int rotation)
        {
            super(4,x,y,3,rotation);
            ComponentName = "4 Inp NAND";
	    ClassName = "FourNandPort";
        }

	// Copy Constructor
        public FourNandPort(ElectronicComponent CompToCopy, int xo, int yo)
        {
            super(CompToCopy,xo,yo);
	}

        /** Provide Copy mechanism overridden from the component superclass.
	*/
        
	@Override
	public ElectronicComponent Copy(int xo, int yo)
        {
            return new FourNandPort(this,xo, yo);
        }

        	/** This method sets up the simulation of the gate 
        *   by setting all four inputs high.
        *   It is called at the start of the simulation process
        */   
        @Override
        public void SimulateSetUp()
        {
            // Indices 0 to 3 are set directly, so this does not depend on the Inputs field.
            IPin[0].setLevel(5);
            IPin[1].setLevel(5);
            IPin[2].setLevel(5);
            IPin[3].setLevel(5);
        }  
}
