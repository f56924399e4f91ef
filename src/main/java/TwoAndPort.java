//Description: 2 Eingänge UND

class TwoAndPort extends AndPort
 {

 /**
  * Calls AndPort with 2 as both its first and fourth argument; the names set afterwards label the
  * gate and identify its class.
  */
 public TwoAndPort(Pin[][] PinGrid, int x, int y, int rotation)
	 {
	 super(2,x,y,2,rotation);
	 ComponentName = "2 Inp AND";
	 ClassName = "TwoAndPort";
	 }

   public TwoAndPort(ElectronicComponent CompToCopy, int xo, int yo)
	 {
	 super(CompToCopy,xo,yo);
	 }
   public ElectronicComponent Copy(int xo, int yo)
	 {
	 return new TwoAndPort(this,xo,yo);
	 }

   }
