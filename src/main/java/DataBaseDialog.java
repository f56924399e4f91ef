/*
 * Asks for a name for the current experiment, prefilled with LogicGateSim.SchematicName. Any
 * button, or any action event, hides the window and saves LogicGateSim.MySchematic under the
 * entered name through the owner frame. It then stores that name as the frame's setTitel and
 * SchematicName, shows it in the title and forwards a "SIMPLEDIALOG_<label>_2" command. Closing
 * the window forwards the default button's command without saving.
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
import java.awt.TextField;

class DataBaseDialog extends Frame{

   LogicGateSimFrame frame = null;
   int DialogID;
   
   String DefaultButton;
   
   static final int IMAGE_NONE=0; 
   static final int IMAGE_STOP=1;
   static final int IMAGE_WARNING=2;
   TextField t = new TextField(20);
   
   public DataBaseDialog(LogicGateSimFrame f, String name,String capt, String DlgButtons[],
                                         int NumB, int DefB, int MyID, int ImageID){
      super(name);
      
      int width=0;
      DialogID=MyID;
      // DefB counts from 1; DefB=1 picks DlgButtons[0], and a DefB of 0 or past the array's end
      // throws.
      DefaultButton=DlgButtons[DefB-1];
      frame=f;
      setLayout(new BorderLayout());
      Panel control=new Panel();
      control.setLayout(new FlowLayout());
      add("Center",control);
      control.setBackground(LogicGateSim.BackColor);
      control.add(new Label("Name des Versuchs:")); 
      control.add(t); 
      t.setText(LogicGateSim.SchematicName);
      for(int ix=0;ix<NumB; ix++){
         control.add(new Button(DlgButtons[ix]));
      }

      // width starts at 0, so the window is always 200 wide, or 250 with an image ID other than
      // IMAGE_NONE.
      if(width<200)width=200;
      if(ImageID!=IMAGE_NONE)width+=50;

      reshape(200,100,width,125);
      show();
      reshape(200,100,width,125); 
      repaint();
   }

   @Override
   public void paint(Graphics g){
   }

   @Override
   public Dimension preferredSize(){
      return new Dimension (200,125);
   }
            
   @Override
   public boolean handleEvent(Event ev){
      if (ev.id == Event.WINDOW_DESTROY) {
         setVisible(false);
         if (frame != null) return frame.action(ev,"SIMPLEDIALOG_" + DefaultButton + "_" + DialogID);
      }
      return super.handleEvent(ev);
   }
    
   @Override
   public boolean action(Event ev, Object arg) {
      System.out.println(ev);
      // ACTION_EVENT also covers pressing Enter in the text field; AWT then passes the field's
      // text as arg, so that text becomes the label in the forwarded command.
      if (ev.target instanceof Button || ev.id == Event.ACTION_EVENT){
         String label = (String)arg;
         setVisible(false);
         
         if(frame != null){
            // The save happens whatever the button's label is.
            frame.DoSaveInDataBase(LogicGateSim.MySchematic, t.getText());
            frame.setTitel = t.getText();
            LogicGateSim.SchematicName = t.getText();
            frame.setTitle(LogicGateSim.Caption + " [" + t.getText() + "]");
            // The dialog ID in this command is always 2, not DialogID.
            return frame.action(ev,"SIMPLEDIALOG_" + label + "_" + 2);
         }
      }
      return false;
   }

}
