/*
 * Shows a window where a logic part's operation and number of inputs are chosen. The two choices
 * open on the part's current LogOp and Inputs. Each change to either choice rebuilds the part's
 * Type and its pins at once, then repaints the schematic. OK and the window's close box only
 * dispose of the window.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The UniversalGate's options window, placed at x, y relative to the main window: the operation
 * and the number of inputs. A choice is applied at once, the way ShiftRightClick applies a Type.
 */
class OptionsFrame extends Frame implements ActionListener, ItemListener {
	private static final long serialVersionUID = 1L;

	/**
	 * OpNames and Ops run in parallel, so OpChoice's selected index picks the letter from Ops.
	 */
	static final String[] OpNames = { "UND", "ODER", "XOR" };
	static final String[] Ops = { "A", "O", "X" };

	ElectronicComponent tempComp;
	Choice OpChoice = new Choice();
	Choice InputChoice = new Choice();

	public OptionsFrame(ElectronicComponent Comp, int x, int y) {
		super("Optionen");
		tempComp = Comp;
		// x and y are relative to the main window, so its screen position is added to them.
		int framex = LogicGateSim.frame.getLocationOnScreen().x;
		int framey = LogicGateSim.frame.getLocationOnScreen().y;
		setLocation(x + framex, y + framey);
		setName("Options");
		add("North", new OptionsPanel(Comp, x, y));

		for (int i = 0; i < OpNames.length; i++) {
			OpChoice.add(OpNames[i]);
			if (Ops[i].equals(Comp.LogOp)) OpChoice.select(i);
		}
		for (int i = 1; i <= 8; i++) InputChoice.add("" + i);
		InputChoice.select("" + Comp.Inputs);
		OpChoice.addItemListener(this);
		InputChoice.addItemListener(this);

		Panel ChoicePanel = new Panel(new GridLayout(2, 2));
		ChoicePanel.add(new Label("Verknüpfung"));
		ChoicePanel.add(OpChoice);
		ChoicePanel.add(new Label("Eingänge"));
		ChoicePanel.add(InputChoice);
		add("Center", ChoicePanel);

		Button OKButton = new Button("OK");
		OKButton.addActionListener(this);
		Panel OKPanel = new Panel();
		OKPanel.add(OKButton);
		add("South", OKPanel);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { dispose(); }
		});
		pack();
		setVisible(true);
	}

	/**
	 * Operation letter and number of inputs make the new Type, e.g. "O5".
	 */
	public void itemStateChanged(ItemEvent e) {
		// For example, ODER with 5 inputs gives "O5", which evaluateType turns into LogOp "O" and
		// Inputs 5.
		tempComp.Type = Ops[OpChoice.getSelectedIndex()] + InputChoice.getSelectedItem();
		tempComp.evaluateType(tempComp.Type);
		((LogicPort) tempComp).Build(tempComp.Type);
		// The rebuilt pins are added to the grid at the part's position so that they connect
		// there.
		tempComp.RegisterPins(LogicGateSim.PinGrid, tempComp.Pos.x, tempComp.Pos.y);
		LogicGateSim.MySchematicPanel.repaint();
	}

	public void actionPerformed(ActionEvent e) {
		// The choices are already applied, so OK only closes the window.
		if (e.getActionCommand().equals("OK")) dispose();
	}
}
