//Description: 2 Eingänge ODER

class TwoOrPort extends OrPort
 {

 /**
  * Calls OrPort with 2 as both its first and fourth argument; the names set afterwards label the
  * gate and identify its class.
  */
 public TwoOrPort(Pin[][] PinGrid, int x, int y, int rotation)
	 {
	 super(2,x,y,2,rotation);
	 ComponentName = "2 Inp OR";
	 ClassName = "TwoOrPort";
	 }

   public TwoOrPort(ElectronicComponent CompToCopy, int xo, int yo)
	 {
	 super(CompToCopy,xo,yo);
	 }
   public ElectronicComponent Copy(int xo, int yo)
	 {
	 return new TwoOrPort(this,xo,yo);
	 }

   }
