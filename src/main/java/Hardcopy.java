/*
 * Two static routines that print the schematic panel through the java.awt.print PrinterJob API.
 * Hardcopy builds its job only when its local newprintversion flag is not 1. It names the job
 * after the schematic, asks for one copy, and registers a Printable that renders page 0 by
 * painting LogicGateSim.MySchematicPanel. It then prints once the user confirms the print dialog.
 * Hardcopy1 paints the given panel into the graphics of a new Frame and takes the job from that
 * graphics object as a PrinterGraphics.
 */
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterGraphics;
import java.awt.print.PrinterJob;
import java.util.Properties;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PrinterResolution;
import javax.swing.RepaintManager;

class Hardcopy extends Panel {

    public static void Hardcopy(Panel p, Image Img) {
        int newprintversion = 1;
        if (newprintversion != 1) {
            Properties props = new Properties();
            props.setProperty("awt.print.paperSize", "A4");
            props.put("awt.print.orientation", "landscape");
            Toolkit.getDefaultToolkit();
            PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
            aset.add(MediaSizeName.ISO_A4);
            aset.add(new PrinterResolution(300, 300, PrinterResolution.DPI));
            aset.add(new MediaPrintableArea(2, 2, 206, 293, MediaPrintableArea.MM));
            try {
                PrinterJob pjob = PrinterJob.getPrinterJob();
                pjob.setJobName(LogicGateSim.SchematicName);
                pjob.setCopies(1);
                pjob.setPrintable(new Printable() {
                    public int print(Graphics g, PageFormat pf, int pageNum) {
                        // Only page index 0 exists, so the schematic goes on one landscape page
                        // and any later index ends the job.
                        if (pageNum > 0) {
                            return Printable.NO_SUCH_PAGE;
                        } else {
                            Paper p1 = new Paper();
                            pf.setOrientation(PageFormat.LANDSCAPE);

                            Panel p = LogicGateSim.MySchematicPanel;
                            p.setVisible(true);
                            RepaintManager currentManager = RepaintManager.currentManager(p);
                            // Double buffering is switched off so that painting goes straight to
                            // the printer graphics rather than an offscreen buffer.
                            currentManager.setDoubleBufferingEnabled(false);
                            p.printComponents(g);
                            p.printAll(g);
                            p.paintComponents(g);
                            p.paintAll(g);
                            return Printable.PAGE_EXISTS;
                        }
                    }
                });

                // The job is printed only if the user confirms the dialog; a PrinterException is
                // only printed as a stack trace.
                if (pjob.printDialog()) {
                    pjob.print();
                }
            }
            catch (PrinterException pe) {
                pe.printStackTrace();
            }

        }
    }
    public static void Hardcopy1(Panel p) {
        Frame f = new Frame();
        Graphics g = f.getGraphics();
        Graphics2D g2 = (Graphics2D) g;
        p.printComponents(g2);
        p.printAll(g2);
        p.paintComponents(g2);
        p.paintAll(g2);
        PrinterGraphics pg = (PrinterGraphics) g2;
        PrinterJob pj = pg.getPrinterJob();
        g2.scale(1.5d, 1.5d);
        System.out.println(pj);
        // Printing starts only after the dialog is confirmed, and any failure is only written to
        // standard output.
        if (pj.printDialog()) {
            try {
                pj.print();
            }
            catch (Exception ex) {
                System.out.println(ex);
            }
        }
    }
}
