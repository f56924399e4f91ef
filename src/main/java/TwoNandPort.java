//Description: 2 Eingänge NAND

class TwoNandPort extends AndPort
 {

 /**
  * Same as TwoAndPort, except that AndPort receives 3 instead of 2 as its fourth argument and the
  * names differ.
  */
 public TwoNandPort(Pin[][] PinGrid, int x, int y, int rotation)
	 {
	 super(2,x,y,3,rotation);
	 ComponentName = "2 Inp NAND";
	 ClassName = "TwoNandPort";
         }

   public TwoNandPort(ElectronicComponent CompToCopy, int xo, int yo)
	 {
	 super(CompToCopy,xo,yo);
	 }
   public ElectronicComponent Copy(int xo, int yo)
	 {
	 return new TwoNandPort(this,xo,yo);
	 }
 }
