    /**
     * Defines a component named 4 Inp OR that passes 4, the position, the value 2 and the rotation
     * to OrPort, and whose Copy builds a new instance at xo, yo through the copy constructor.
     */
    class FourOrPort extends OrPort
    {

        public FourOrPort(Pin[][] PinGrid, int x, int y, int rotation)
        {
            super(4,x,y,2,rotation);
            ComponentName = "4 Inp OR";
	    ClassName = "FourOrPort";
        }

	// Copy Constructor
        public FourOrPort(ElectronicComponent CompToCopy, int xo, int yo)
        {
            super(CompToCopy,xo,yo);
	}

        /** Provide Copy mechanism overridden from the component superclass.
	*/
	@Override
	public ElectronicComponent Copy(int xo, int yo)
        {
            return new FourOrPort(this,xo, yo);
        }
}
