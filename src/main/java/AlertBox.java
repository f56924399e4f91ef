/*
 * Shows a small window asking whether an existing file should be replaced. OK hides it and asks
 * the owner frame to update LogicGateSim.MySchematic in the database under the stored fileName.
 * Cancel only hides it. Closing the window, or a key press whose event text ends in "Cancel]]",
 * hides it and forwards a "SIMPLEDIALOG_<default button>_<DialogID>" command to the owner frame's
 * action method.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;

//******************************************************************
//************************AlertBox Anfang******************************
//******************************************************************
class AlertBox extends Frame{

   LogicGateSimFrame frame = null;
   int DialogID;
   
   String DefaultButton, fileName;
   
   static final int IMAGE_NONE=0;
   static final int IMAGE_STOP=1;
   static final int IMAGE_WARNING=2;
   
   public AlertBox(LogicGateSimFrame f, String name,String capt, String DlgButtons[],
                                         int NumB, int DefB, int MyID, int ImageID){
      super("Alert Window");
      fileName = name;
      int width=0;
      DialogID=MyID;
      // DefB counts from 1, so DefB=1 picks DlgButtons[0]; a DefB of 0 or past the array's end
      // throws ArrayIndexOutOfBoundsException.
      DefaultButton=DlgButtons[DefB-1];
      frame=f;
      setLayout(new BorderLayout());
      Panel control=new Panel();
      control.setLayout(new FlowLayout());
      control.setBackground(LogicGateSim.BackColor);
      add("Center",control);
      control.add(new Label("File already exist !"));
      control.add(new Label("do you want to replace"));
      for(int ix=0;ix<NumB; ix++){
         control.add(new Button(DlgButtons[ix]));
      }

      // width starts at 0, so the window is always 200 wide, or 250 when any image ID other than
      // IMAGE_NONE is passed.
      if(width<200)width=200;
      if(ImageID!=IMAGE_NONE)width+=50;

      reshape(200,100,width,125);
      show();
      reshape(200,100,width,125);
      repaint();
   }

   public void paint(Graphics g){
   }

   public Dimension preferredSize(){
      return new Dimension (200,125);
   }
            
   public boolean handleEvent(Event ev){
      // A close or cancel does not report a chosen button; the frame is told the default button
      // was taken.
      if (ev.id == Event.WINDOW_DESTROY || (ev.id==Event.KEY_PRESS&&ev.toString().endsWith("Cancel]]"))){
         setVisible(false);
         if (frame != null)
            return frame.action(ev,"SIMPLEDIALOG_" + DefaultButton + "_" + DialogID);
      }
      return super.handleEvent(ev);
   }
    
   public boolean action(Event ev, Object arg) { 
      System.out.println("event mit arg" + ev);
      // Key code 10 is Enter; arg is cast to String, and labels other than OK and Cancel do
      // nothing.
      if (ev.target instanceof Button || (ev.id==Event.KEY_PRESS&&ev.key==10)){
         String label = (String)arg;
         if (label.equals("OK")){
            setVisible(false);
            if(frame != null){
               System.out.println("Update ist vorgesehen");
               frame.DoUpdateInDataBase(LogicGateSim.MySchematic, fileName, "1","");
            }
         }
         
            
         if (label.equals("Cancel"))
            setVisible(false);
      }
      // Returning false lets the event travel on to the container's handlers.
      return false;
   }
}
