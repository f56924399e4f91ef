/*
 * Opens a translucent, borderless floating window at a point given relative to the main frame. It
 * shows the component's OptionsPanel above a truth-table grid for inputs C, B, A and output Z,
 * with an OK button below that closes it. Rows are filled only in the input columns, so Z stays
 * blank. The window can be dragged and closed through the old AWT mouseDown and mouseDrag
 * handlers.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

//Description: Ein Frame des Logikschaltungssimulators

public class TruthTableFrame extends JFrame implements ActionListener
 {

 private static final long serialVersionUID = 1L;
 /**
  * Press point in window coordinates; mouseDrag moves the window by the cursor's offset from it.
  */
 Point OldMouse = new Point(0,0);

 ElectronicComponent tempComp;


 /**
  * Row 0 holds the column titles as ordinary data, since the table is not in a scroll pane and
  * shows no header; rows 1 to 8 hold the input combinations.
  */
 public final DefaultTableModel model;

 public TruthTableFrame(ElectronicComponent Comp,int x, int y)// x and y are relative to the main frame
         {
         tempComp = Comp;
         Boolean Debug = false;
         BorderFactory.createLineBorder(Color.gray);
	 // getLocationOnScreen needs the main frame to be showing; adding its screen position turns
	 // the frame-relative x, y into screen coordinates.
	 int framex = LogicGateSim.frame.getLocationOnScreen().x;
	 int framey = LogicGateSim.frame.getLocationOnScreen().y;
         setLocation(x+framex,y+framey );
         setComponentZOrder(rootPane,0);
	 setSize(200,240);
	 setUndecorated(true);
	 // Opacity below 1 is only allowed on an undecorated frame, so setUndecorated must come first.
	 setOpacity(0.8f);
         setName("TruthTable");
         Font FBar = new Font("Arial",Font.PLAIN,16);
	 setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

         Panel CompletePanel = new Panel();

	 OptionsPanel HeadPanel = new OptionsPanel(tempComp, x, y);
	 HeadPanel.setName("HeadPanel");
         if (Debug) HeadPanel.setBackground(new Color(255,0,255));
	 CompletePanel.add("Center",HeadPanel);
         HeadPanel.setPreferredSize(new Dimension(getWidth(),50));
         String[] title = {"<html><b>C</b></html>","<html><b>B</b></html>","<html><b>A</b></html>","<html><b>Z</b></html>"};
         int numInp = 3;
         int numCols = title.length;
         model = new DefaultTableModel(0,numCols);
         model.addRow(title);
         // eine Zeile pro Eingangskombination, Bits von rechts nach links
         for (int r=0; r < (int)Math.pow(2.0,numInp); r++) {
           Object[] row = new Object[model.getColumnCount()];

           for (int c=0; c < numInp ; c++) {
             // Isolates bit c of r and shifts it down to 0 or 1; for r = 6 this gives A=0, B=1,
             // C=1 in columns 2, 1, 0.
             int b = r & ((int)Math.pow(2.0,c)) ;
             b = b / (int)Math.pow(2.0,c) ;
             row[numInp-c-1]= (""+b);
           }

           model.addRow(row);
         }
         DefaultTableModel model2 = new DefaultTableModel(9,numCols);
         JTable table = new JTable(model);
         table.setPreferredSize(new Dimension(getWidth()-3,150));
         // Highlights the title row in teal with white text.
         table.setRowSelectionInterval(0, 0);
         DefaultTableCellRenderer midRenderer = new DefaultTableCellRenderer();
         midRenderer.setHorizontalAlignment(SwingConstants.CENTER);
         table.setSelectionBackground(new Color(0,160,160));
         table.setSelectionForeground(Color.white);
         for (int col=0;col<numCols;col++) {
           table.getColumnModel().getColumn(col).setCellRenderer(midRenderer);
         }
         CompletePanel.add(table);
         add("Center",CompletePanel);
         Button OKButton = new Button("OK");
         OKButton.addActionListener(this);
         Panel OKPanel = new Panel();
         OKPanel.setLayout(new GridLayout(1,3));
         Panel EmptyPanel = new Panel();
         Panel EmptyPanel2 = new Panel();
         OKPanel.add(EmptyPanel);
         OKPanel.add("Center",OKButton);
         OKPanel.add(EmptyPanel2);

         add("South",OKPanel);

         setVisible(true);
         setAlwaysOnTop(true);
         }

 public synchronized boolean mouseDown(Event evt, int x, int y)
     {
     OldMouse.x = x; OldMouse.y = y;
     // Closes on a press inside the 20-pixel square at the top right corner.
     if (y<20&x>getSize().width-20) dispose();
     return false;
     }
 public synchronized boolean mouseDrag(Event evt, int x, int y)
     {
     // A press at x = 0 leaves dragging off; a press at (30,10) followed by a drag event at
     // (35,12) shifts the window by (5,2).
     if (OldMouse!=null&OldMouse.x!=0) setLocation(getLocation().x-OldMouse.x+x, getLocation().y-OldMouse.y+y);
     return false;
     }

 public void actionPerformed(ActionEvent e)
         {
         System.out.println(e.getActionCommand());
         String evt = e.getActionCommand();
         // A Button's action command defaults to its label, so this matches the OK button.
         if (evt.equals("OK")) {dispose(); }
         }
 }
