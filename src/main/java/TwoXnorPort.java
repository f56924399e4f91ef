//Description: 2 Eingänge XNOR

class TwoXnorPort extends XorPort
 {

 /**
  * Same as TwoXorPort, except that XorPort receives 3 instead of 2 as its fourth argument and the
  * names differ.
  */
 public TwoXnorPort(Pin[][] PinGrid, int x, int y, int rotation)
	 {
	 super(2,x,y,3,rotation);
	 ComponentName = "2 Inp XNOR";
	 ClassName = "TwoXnorPort";
	 }

   public TwoXnorPort(ElectronicComponent CompToCopy, int xo, int yo)
	 {
	 super(CompToCopy,xo,yo);
	 }
   public ElectronicComponent Copy(int xo, int yo)
	 {
	 return new TwoXnorPort(this,xo,yo);
	 }

   }
