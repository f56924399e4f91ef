    /**
     * Defines a component named 4 Inp NOR that passes 4, the position, the value 3 and the
     * rotation to OrPort, and whose Copy builds a new instance at xo, yo through the copy
     * constructor.
     */
    class FourNorPort extends OrPort
    {

        public FourNorPort(Pin[][] PinGrid, int x, int y, int rotation)
        {
            super(4,x,y,3,rotation);
            ComponentName = "4 Inp NOR";
	    ClassName = "FourNorPort";
        }

	// Copy Constructor
        public FourNorPort(ElectronicComponent CompToCopy, int xo, int yo)
        {
            super(CompToCopy,xo,yo);
	}

        /** Provide Copy mechanism overridden from the component superclass.
	*/
	@Override
	public ElectronicComponent Copy(int xo, int yo)
        {
            return new FourNorPort(this,xo, yo);
        }
}
