/*
 * Prints either the panel named "MyOsziPanel" or any other panel as a single page. main keeps the
 * app and panel in fields, then on the AWT event queue builds a request for 600 dpi, a printable
 * area, and an orientation and job name chosen by the panel's name; it shows the print dialog and
 * prints through a new PrintTask. After success, failure or cancel, it restores the panel size,
 * grid setting and zoom held in LogicGateSim statics when IsPrinting is set. PrintTask paints the
 * panel into an image and scales it onto the page with a dated label and an optional barcode.
 */
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Panel;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrinterResolution;

public class Printer300dpi extends Panel {

	Image ImageBuf = null;
	LogicGateSim applet = null;
	/**
	 * Read by PrintTask when the page is rendered, so main must set it before the job prints.
	 */
	Panel panel = null;
	int numInvoke = 0;
	
	/**
	 * Returns at once: the dialog, the print and the restoring of LogicGateSim state all run
	 * later, in that order, in one Runnable on the event dispatch thread.
	 */
	public void main(final LogicGateSim app, Panel mySchematicPanel ) {
		
		ImageBuf = null;
		applet 	= app;
		panel = mySchematicPanel;

		EventQueue.invokeLater(
		        new Runnable() {
		    		 	public void run() {
			 		
			 		PrintRequestAttributeSet  aset = new HashPrintRequestAttributeSet();
			 		
			 		// The unit 100 is the DPI code, so 600 dots per inch are requested, while the
			 		// pixel conversions in PrintTask assume 300.
			 		aset.add(new PrinterResolution(600, 600, 100)); //	x, y, Einheit dpi
			 		// The final 1000 is the millimetre unit, so this asks for a 1000 by 1000 mm
			 		// area starting at the corner.
			 		aset.add(new MediaPrintableArea( 0,0,1000,1000,1000)); // x, y, w, h in mm
			 						 		
			 		// The same name test in PrintTask picks the page layout, so portrait here goes
			 		// with the oscilloscope layout there.
			 		if (panel.getName().equals("MyOsziPanel")) {
			 			 aset.add(OrientationRequested.PORTRAIT);
			 			 aset.add(new JobName("DigiSim - "+app.SchematicName+" - Oszi",null));
			 		} else {
			 			aset.add(OrientationRequested.LANDSCAPE);
			 			aset.add(new JobName("DigiSim - "+app.SchematicName+" - Circuit",null));
			 		}
			 		
			 		System.gc();
			 		
			 		PrinterJob pj = PrinterJob.getPrinterJob();			 
	                 pj.setPrintable(new PrintTask());	                  
	 
	                 // printDialog returns false on cancel; the attribute set, possibly edited in
	                 // the dialog, is passed on to print.
	                 boolean ok = pj.printDialog(aset);
	                 if (ok) {
	                         try {
	                                 pj.print(aset);
	                                 System.out.println("Printing");
	                 }
	                         catch (PrinterException ex) {
	                      ex.printStackTrace();
	                      // A failed print is reported in the status panel and then falls through
	                      // to the restore step just like a success.
	                      LogicGateSim.StatusPanelText("Drucken fehlgeschlagen: " + ex.getMessage());
	                 }
	                         System.out.println("Print fertig");
	 
	             }
	                 else {
	                    System.out.println("Print-Abbruch");
	                 }
	   		
	         // Runs after success, failure or cancel; the flag is cleared below in every case, so
	         // the saved values are applied at most once per call.
	         if (LogicGateSim.IsPrinting) {
	        	 		LogicGateSim.MySchematicPanel.setSize(LogicGateSim.PanelWidthBeforePrint,LogicGateSim.PanelHeightBeforePrint);
	        	 	LogicGateSim.suppressGrid=LogicGateSim.GridSuppressionBeforePrint;
	        	 	LogicGateSim.frame.Zoom(LogicGateSim.ZoomBeforePrint);	        	 	
	        	 	
	         }
	         LogicGateSim.IsPrinting = false;
	         
			}}
	         );
    }
    
	public class PrintTask implements Printable {
		private BufferedImage img;
		public PrintTask() {
			cmsToPixel(1.0, 300.0);
			cmsToPixel(5.0, 300.0);
		}

		/**
		 * Only page index 0 exists; the printing system can call this more than once for that
		 * page, and each call paints the panel into a fresh image.
		 */
		public int print(Graphics graphics, PageFormat pageFormat,  int pageIndex) throws PrinterException {
			 int result = NO_SUCH_PAGE;
			 
			 if (pageIndex< 1  ) {			
				
		 	 	Graphics2D g2d = (Graphics2D)graphics;
		 	 	double width = pageFormat.getImageableWidth();
		 	 	double height = pageFormat.getImageableHeight();
		 	 	// Moves the origin to the corner of the imageable area; width and height above are
		 	 	// in page units of 1/72 inch.
		 	 	g2d.translate((int) pageFormat.getImageableX(), (int)  pageFormat.getImageableY());

		 	 	double xpx= cmsToPixel(1.0, 300.0);
		 	 	double ypx= cmsToPixel(1.0, 300.0);

		        // A panel of zero width skips the image and prints the grey placeholder below.
		        if ((panel != null) & (panel.getWidth() >0)) { 
		        
		        	SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy, HH:mm:ss");
        	 	
		        	Date date = new Date();
		        	
		        	String Label=LogicGateSim.SchematicName+", "+sdf.format(date);
		        		System.out.println("vor Erstellung des Buffered Image");
		   		 		// The image has the panel's own pixel size, so a large panel gives a large
		   		 		// ARGB buffer on every call.
		   		 		img = new BufferedImage(panel.getWidth(), panel.getHeight(),
	                            BufferedImage.TYPE_INT_ARGB);
		   		 		System.out.println("Breite: "+panel.getWidth()+" Höhe: "+panel.getHeight());
		   		 	Graphics g = img.createGraphics();		   		 
		   		 	panel.printAll (g);
		   		 	panel.paintAll(g);

		        	float PageRatio=(float)width/(float)height;
		        	float SchematicRatio=(float)panel.getWidth()/(float)panel.getHeight();
		        	
		        	// Compares panel shape with page shape. Example: a 720 by 540 page gives 1.333
		        	// and an 800 by 400 panel gives 2.0, so the ratio is 1.5 and pw=800, ph=600; a
		        	// 400 by 400 panel gives 0.75, so pw=533, ph=400. The source area takes the
		        	// page's shape, so the circuit is not distorted.
		        	float AspectRatio=SchematicRatio/PageRatio;
		        	int pw=1; int ph=1;
		        	
		        	if (AspectRatio<1) {
		        		pw=(int)(panel.getWidth()/AspectRatio);
		        		ph=panel.getHeight();
		        	}
		        	else {
		        		pw=panel.getWidth();
		        		ph=(int)(panel.getHeight()*AspectRatio);
		        	}
							        	
		        	
		        	
		        	// When a barcode exists, PlatzBarcode reserves its 160-unit width so the
		        	// oscilloscope captions start to the right of it; newWB by newHB is the size
		        	// the barcode is drawn at.
		        	int PlatzBarcode=0;
		        	int newHB=55;
					int newWB=160;
		        	
		        	if (SchematicPanel.Barcode!=null) { //leere Barcodes nicht zeichnen
		        		PlatzBarcode=newWB;
		        	}
		        	
		        	int yposBar=0;
		        	int h_offset=50;
		        	int v_offset=70;
		        	
		        	if (panel.getName().equals("MyOsziPanel")) {
		        		
		        		 System.out.println("OsziPrint") ;
			        	 	
			        	
		        		int wz = panel.getWidth();
		        		int wq = panel.getWidth() ;
		        		int hz = panel.getHeight();
		        		int hq = panel.getHeight();
		        		
		        		// Example: a 1200 px panel on a 540-unit page gives 1250/540 = 2.31, so
		        		// the image is narrowed to 490 and keeps its height; at 2050/540 = 3.80,
		        		// above 2.5, the height is also divided by 2.30. At 1.0 or less the panel
		        		// prints at its own size.
		        		double scalingFactor =(float) (wq+h_offset)/ width; /// Border Margin
		        		if (scalingFactor>1.0) {		        			
		        			
		        			wz=(int)(width-h_offset);
		        			if (scalingFactor>2.5) 	hz=(int)(hq/(scalingFactor-1.5));		        		
		        		}
		        		g2d.drawImage(img, h_offset, v_offset, wz+h_offset, hz+v_offset, 0, 0, wq, hq, panel);
				 
		        		
		        		
		        		g2d.drawString(Label, h_offset, v_offset-10); //Fließtext;		        		
		        		if (panel !=null) {
		        			String Text=LogicGateSim.PixPerSample+" Pix / Sample"; 
		        			Text=Text+", Sample Duration: "+LogicGateSim.SampleDuration+" ms, ";
		        			String SynText="async Sampling (clocked)";
		        			if (LogicGateSim.SynchronousMode==1) SynText="sync Sampling (edge triggered)";
		        			
		        			// Captions sit 20 and 40 units below the image, beside the barcode
		        			// whose top is at the image's bottom edge.
		        			g2d.drawString(Text, h_offset+PlatzBarcode, hz+v_offset+20); //Fließtext;
		        			g2d.drawString(SynText, h_offset+PlatzBarcode, hz+v_offset+20+20); //Fließtext;
		        			
		        		}
		        		yposBar=hz+v_offset;
		        	}
		        	else {
		        	
			        	// The pw by ph source area, wider or taller than the image itself, is
			        	// stretched over the whole imageable area, and the part beyond the image
			        	// stays blank.
			        	g2d.drawImage(img, 0, 0, (int)width, (int)height, 0, 0, pw, ph, panel);
				 
			        	// Add Text
			        	 FontMetrics fm = g.getFontMetrics(g.getFont());			
						 int strw = fm.stringWidth(Label);
						 Rectangle2D strRect=fm.getStringBounds(Label, g);
						 int strh = (int)strRect.getHeight();
						 strw = (int)strRect.getWidth();
						 // The label ends at the right edge with its baseline one text height
						 // above the bottom, measured with the font of the image graphics.
						 int xpos=(int) width-strw;
						 int ypos=(int)height-strh;
							
		        	
						 g2d.drawString(Label, xpos, ypos ); //Fließtext;
						 
						 h_offset=0;
						 // Puts the barcode in the bottom-left corner, 4 units above the page
						 // edge.
						 yposBar=(int)height-newHB-4;
		        	}
		        	
				 	if (SchematicPanel.Barcode!=null) { //leere Barcodes nicht zeichnen
				 				
					 	 				int hB=SchematicPanel.Barcode.getHeight(panel);
						 	 			int wB =SchematicPanel.Barcode.getWidth(panel);
							 	 				
						 	 			int xposBar=h_offset;
						 	 			
						 	 			// Antialiasing smooths the barcode, which is scaled to 160
						 	 			// by 55 whatever its own size.
						 	 			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
							 	 		g2d.drawImage( SchematicPanel.Barcode, xposBar, yposBar, xposBar+newWB, yposBar+newHB, 0,0, wB,hB, panel);
							 	 		
							}				 	 				
		        	// Disposed only here because its font metrics are still needed for the circuit
		        	// label.
		        	g.dispose();
		        	
		        }
		        else {
		 	 		g2d.setColor(Color.gray);
								 	 		g2d.fillRoundRect(0,0, (int)width, (int)height, 100, 100);
								 	 		g2d.setColor(Color.black);
								 	 		g2d.drawString("Keine Grafik vorhanden",400,400);
		 	 	}
		           
		 	    // Page 0 is reported even when only the placeholder was drawn.
		 	    result = PAGE_EXISTS;
			 }
			 
		 	 return result;
		}
	}
	
	public static double pixelsToCms(double pixels, double dpi) {
		// Example: pixelsToCms(300, 300) = 1 inch x 2.54 = 2.54.
		return inchesToCms(pixels / dpi);	}

	/**
	 * Example: 1 cm is 0.3937 inch, and at 300 dpi that is about 118.1 pixels.
	 */
	public static double cmsToPixel(double cms, double dpi) {
		return cmToInches(cms) * dpi;	}

	
// conversions
	public static final double INCHES_PER_CM = 0.393700787;
	public static final double CM_PER_INCH = 2.54;
	public static final double MM_PER_INCH = 25.4;
	
	public static double cmToInches(double cms) {
		return cms * INCHES_PER_CM;	}

	public static double inchesToCms(double inch) {
		return inch * CM_PER_INCH;	}

	
	}
