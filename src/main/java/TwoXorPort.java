//Description: 2 Eingänge XOR

class TwoXorPort extends XorPort
 {

 /**
  * Calls XorPort with 2 as both its first and fourth argument; the names set afterwards label the
  * gate and identify its class.
  */
 public TwoXorPort(Pin[][] PinGrid, int x, int y, int rotation)
	 {
	 super(2,x,y,2,rotation);
	 ComponentName = "2 Inp XOR";
	 ClassName = "TwoXorPort";
	 }

   public TwoXorPort(ElectronicComponent CompToCopy, int xo, int yo)
	 {
	 super(CompToCopy,xo,yo);
	 }
   public ElectronicComponent Copy(int xo, int yo)
	 {
	 return new TwoXorPort(this,xo,yo);
	 }

   }
