//Description: 2 Eingänge NOR

class TwoNorPort extends OrPort
 {

 /**
  * Same as TwoOrPort, except that OrPort receives 3 instead of 2 as its fourth argument and the
  * names differ.
  */
 public TwoNorPort(Pin[][] PinGrid, int x, int y, int rotation)
	 {
	 super(2,x,y,3,rotation);
	 ComponentName = "2 Inp NOR";
	 ClassName = "TwoNorPort";
	 }

   public TwoNorPort(ElectronicComponent CompToCopy, int xo, int yo)
	 {
	 super(CompToCopy,xo,yo);
	 }
   public ElectronicComponent Copy(int xo, int yo)
	 {
	 return new TwoNorPort(this,xo,yo);
	 }

   }
