/*
 * Each test either renders a page through Printer300dpi's PrintTask into an image and counts dark
 * pixels in regions, or drives the real print dialog through printWith. printWith also checks that
 * the grid, grid step and panel width come back afterwards. The url points at a local web stub,
 * from which printing obtains a barcode number that LOADBAR later uses to restore the design.
 */
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;

import javax.print.PrintServiceLookup;
import javax.swing.JButton;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Printing the schematic and the oscilloscope: the page, the print dialog, and the state restored.
 */
class PrintTest {
	static WebServerStub Web;

	@BeforeAll
	static void start() throws Exception {
		// The stub's port goes into the url argument, so the program's web requests stay on this
		// machine.
		Web = WebServerStub.start(0, java.nio.file.Files.createTempDirectory("web"));
		Sim.start("id=27", "url=http://localhost:" + Web.port + "/");
		Sim.place("TwoAndPort", 5, 5);
		Sim.place("LED", 13, 6);
	}

	@AfterAll
	static void stop() { Web.stop(); }

	/** Renders the page that Printer300dpi makes of a panel, on an A4 landscape or portrait page at 72 dpi. */
	static BufferedImage page(java.awt.Panel p, int orientation) throws Exception {
		Printer300dpi pr = new Printer300dpi();
		pr.panel = p;
		PageFormat pf = new PageFormat();
		pf.setOrientation(orientation);
		BufferedImage img = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(Color.black);
		// A one-element array carries the return value out of the lambda, and checked exceptions
		// are wrapped because a Runnable cannot throw them.
		int[] r = new int[1];
		EventQueue.invokeAndWait(() -> {
			try { r[0] = pr.new PrintTask().print(g, pf, 0); } catch (Exception e) { throw new RuntimeException(e); }
		});
		assertEquals(Printable.PAGE_EXISTS, r[0]);
		return img;
	}

	static int dark(BufferedImage img, int x0, int y0, int x1, int y1) {
		int n = 0;
		// A pixel counts as dark when its blue value, the low byte, is under 128; the ranges
		// include x0 and y0 but exclude x1 and y1.
		for (int x = x0; x < x1; x++) for (int y = y0; y < y1; y++) if ((img.getRGB(x, y) & 0xff) < 128) n++;
		return n;
	}

	@Test
	void schematicPageShowsThePartsNameAndDate() throws Exception {
		LogicGateSim.SchematicName = "Versuch1";
		BufferedImage img = page(LogicGateSim.MySchematicPanel, PageFormat.LANDSCAPE);
		int w = img.getWidth(), h = img.getHeight();
		assertTrue(dark(img, 0, 0, w / 5, h / 5) > 20, "the gate in the top left corner");
		assertTrue(dark(img, w / 2, h * 3 / 4, w, h) > 20, "name and date at the bottom right");
		assertEquals(0, dark(img, w / 4, h / 4, w / 2, h / 2), "nothing in the middle");
	}

	@Test
	void printingFetchesTheBarcodeAndArchivesTheDesignUnderItsNumber() throws Exception {
		LogicGateSim.SchematicName = "Versuch2";
		// With the barcode cleared, the print below must fetch a new number and image even though
		// its dialog is cancelled.
		SchematicPanel.Barcode = null;
		printWith("Cancel");
		String nr = SchematicPanel.BarNr;
		assertTrue(nr.matches("[0-9]+"), nr);
		assertTrue(SchematicPanel.Barcode.getWidth(null) > 0, "the barcode image is loaded");
		BufferedImage img = page(LogicGateSim.MySchematicPanel, PageFormat.LANDSCAPE);
		// With the default one-inch margins, 72 plus the portrait imageable width is the bottom
		// edge of the landscape imageable area. The barcode region therefore spans 59 to 4 points
		// above that edge.
		int h = 72 + (int) new PageFormat().getImageableWidth();  // landscape: the imageable height is the portrait width
		assertTrue(dark(img, 72, h - 59, 72 + 160, h - 4) > 100, "the barcode at the bottom left");
		// The component vector saved before clearing is the reference the reload must reproduce
		// exactly, together with the schematic's name.
		java.util.Vector before = LogicGateSim.MySchematic.Save();
		LogicGateSim.MySchematic.Components.clear();
		Sim.menu("LOADBAR");  // the barcode on paper loads the design again
		Sim.answer(nr);
		assertEquals(before, LogicGateSim.MySchematic.Save());
		assertEquals("Versuch2", LogicGateSim.SchematicName);
	}

	@Test
	void oscilloscopePageShowsItsChannelsAndSamplingTexts() throws Exception {
		Sim.menu("OSZI");
		Sim.waitFor(() -> LogicGateSim.MyOsziPanel.isShowing(), 5000);
		BufferedImage img = page(LogicGateSim.MyOsziPanel, PageFormat.PORTRAIT);
		int y = 72 + 70 + LogicGateSim.MyOsziPanel.getHeight();  // the page's margin, the offset, the panel
		assertTrue(dark(img, 130, 150, 300, y - 10) > 1000, "the black channel panel");
		assertTrue(dark(img, 122, y + 5, 400, y + 45) > 20, "the sampling texts under it");
		javax.swing.JMenuItem item = LogicGateSim.MyOsziframe.getJMenuBar().getMenu(0).getItem(0);
		// The menu item opens a modal dialog, so it is clicked later on the event thread while
		// printWith waits for the dialog.
		printWith("Cancel", () -> EventQueue.invokeLater(item::doClick));  // the oscilloscope window's "Drucken"
	}

	static File[] pdfs() {
		File[] f = new File(System.getProperty("user.home"), "PDF").listFiles();
		// listFiles gives null when the PDF folder does not exist yet, which counts as no files.
		return f == null ? new File[0] : f;
	}

	static void printWith(String button) throws Exception { printWith(button, () -> Sim.menu("PRINT")); }

	/** Prints through a menu item, then presses a button of the print dialog. */
	static void printWith(String button, CoreTest.Gesture item) throws Exception {
		// Grid on and zoom 1.5 set up the state that printing must hide and then restore; w is
		// kept to compare the panel width afterwards.
		LogicGateSim.suppressGrid = false;
		LogicGateSim.frame.Zoom(1.5);
		int w = LogicGateSim.MySchematicPanel.getWidth();
		item.run();
		Dialog[] d = new Dialog[1];
		Sim.waitFor(() -> {
			// Any showing Dialog counts, and the last one found wins.
			for (Window win : Window.getWindows()) if (win instanceof Dialog && win.isShowing()) d[0] = (Dialog) win;
			return d[0] != null;
		}, 10000);
		assertTrue(LogicGateSim.suppressGrid, "the grid is hidden while printing");
		JButton b = Sim.find(d[0], JButton.class);
		// The first button found is the fallback; a button whose text matches replaces it, with
		// the last match winning.
		for (JButton k : all(d[0])) if (k.getText().equals(button)) b = k;
		JButton press = b;
		// The press is queued rather than waited for, and the end of printing is then read from
		// IsPrinting.
		EventQueue.invokeLater(() -> press.doClick());
		Sim.waitFor(() -> !LogicGateSim.IsPrinting, 20000);
		EventQueue.invokeAndWait(() -> {});
		assertFalse(LogicGateSim.suppressGrid);
		assertEquals(15, LogicGateSim.GridStep);
		assertEquals(w, LogicGateSim.MySchematicPanel.getWidth());
	}

	static java.util.List<JButton> all(java.awt.Container c) {
		java.util.List<JButton> l = new java.util.ArrayList<>();
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof JButton) l.add((JButton) k);
			if (k instanceof java.awt.Container) l.addAll(all((java.awt.Container) k));
		}
		return l;
	}

	@Test
	void printingToTheQueueWritesAPdfAndCancellingPrintsNothing() throws Exception {
		// Without a default print service the test is skipped rather than failed.
		assumeTrue(PrintServiceLookup.lookupDefaultPrintService() != null, "a print queue (see README)");
		int before = pdfs().length;
		printWith("Cancel");
		Sim.sleep(2000);
		assertEquals(before, pdfs().length);
		printWith("Print");
		Sim.waitFor(() -> pdfs().length == before + 1, 30000);
	}
}
