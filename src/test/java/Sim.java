import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Drives the running program the way a user does: menu commands, mouse gestures on the panel,
 * clicks on the status bar, answers to dialogs.
 */
class Sim {
	static void start(String... args) throws Exception {
		try { new ProcessBuilder("openbox").start(); } catch (Exception e) {} // a window manager for opacity
		EventQueue.invokeAndWait(() -> LogicGateSim.main(args));
		waitFor(() -> LogicGateSim.frame.isShowing() && LogicGateSim.MySchematicPanel.getWidth() > 0, 10000);
	}

	static void waitFor(BooleanSupplier cond, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(20);
		}
	}

	static void sleep(long ms) {
		try { Thread.sleep(ms); } catch (InterruptedException e) {}
	}

	/** A menu command; returns once it is handled or has opened a modal dialog. */
	static void menu(String command) throws Exception {
		EventQueue.invokeLater(() -> LogicGateSim.frame.actionPerformed(
				new ActionEvent(LogicGateSim.frame, ActionEvent.ACTION_PERFORMED, command)));
		EventQueue.invokeAndWait(() -> {});
	}

	/** Chooses a part in the menu and clicks on its cell. */
	static ElectronicComponent place(String cls, int x, int y) throws Exception {
		menu("NEW " + cls);
		int n = LogicGateSim.MySchematic.Components.size();
		click(x, y, 0, 1, MouseEvent.BUTTON1);
		assertTrue(LogicGateSim.MySchematic.Components.size() == n + 1, cls + " not placed");
		return (ElectronicComponent) LogicGateSim.MySchematic.Components.lastElement();
	}

	/** Press and release on the cell (x, y) of the panel, waiting until both are handled. */
	static void click(double x, double y, int mods, int count, int button) throws Exception {
		clickLater(x, y, mods, count, button);
		EventQueue.invokeAndWait(() -> {});
	}

	/** The same, not waiting: for gestures that open a modal dialog. */
	static void clickLater(double x, double y, int mods, int count, int button) {
		press(MouseEvent.MOUSE_PRESSED, x, y, mods, count, button);
		press(MouseEvent.MOUSE_RELEASED, x, y, mods, count, button);
	}

	static void press(int id, double x, double y, int mods, int count, int button) {
		SchematicPanel p = LogicGateSim.MySchematicPanel;
		int gs = LogicGateSim.GridStep;
		int m = mods | (button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK);
		MouseEvent e = new MouseEvent(p, id, System.currentTimeMillis(), m, (int) (x * gs), (int) (y * gs), count, false, button);
		EventQueue.invokeLater(() -> p.dispatchEvent(e));
	}

	/** Drags from one cell to another. */
	static void drag(double x, double y, double x2, double y2, int mods) throws Exception {
		press(MouseEvent.MOUSE_PRESSED, x, y, mods, 1, MouseEvent.BUTTON1);
		press(MouseEvent.MOUSE_DRAGGED, x2, y2, mods, 1, MouseEvent.BUTTON1);
		press(MouseEvent.MOUSE_RELEASED, x2, y2, mods, 1, MouseEvent.BUTTON1);
		EventQueue.invokeAndWait(() -> {});
	}

	/** Pressing, then releasing, a part while the simulation runs. */
	static void hold(ElectronicComponent c, boolean down) throws Exception {
		press(down ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_RELEASED, c.Pos.x + c.HitBox.x + 1,
				c.Pos.y + c.HitBox.y + 1, 0, 1, MouseEvent.BUTTON1);
		EventQueue.invokeAndWait(() -> {});
	}

	/** A click on the status bar: starts or stops the simulation. */
	static void toggleSimulation() throws Exception {
		StatusPanel s = LogicGateSim.MyStatusPanel;
		EventQueue.invokeAndWait(() -> s.dispatchEvent(new MouseEvent(s, MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1)));
		sleep(100);
	}

	/** Waits for a JOptionPane and answers it: a text for an input dialog, or an option; null cancels. */
	static JOptionPane answer(Object value) throws Exception {
		JOptionPane[] found = new JOptionPane[1];
		waitFor(() -> (found[0] = optionPane()) != null, 10000);
		JOptionPane p = found[0];
		sleep(300);  // a shown JOptionPane resets its value once: let that pass first
		EventQueue.invokeAndWait(() -> {});
		EventQueue.invokeAndWait(() -> {
			if (value instanceof String && p.getWantsInput()) {
				p.setInputValue(value);
				p.setValue(JOptionPane.OK_OPTION);
			} else p.setValue(value == null ? JOptionPane.CANCEL_OPTION : value);
		});
		waitFor(() -> !p.isShowing(), 5000);
		EventQueue.invokeAndWait(() -> {});  // the handler that opened the dialog has finished
		return p;
	}

	static JOptionPane optionPane() {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing()) {
				JOptionPane p = find(w, JOptionPane.class);
				if (p != null) return p;
			}
		return null;
	}

	static <T> T find(Component c, Class<T> cls) {
		if (cls.isInstance(c)) return cls.cast(c);
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				T t = find(k, cls);
				if (t != null) return t;
			}
		return null;
	}
}
