import java.awt.Label;
import java.awt.Panel;

/**
 * Head of the options and truth table windows: the part's name.
 */
class OptionsPanel extends Panel {
	private static final long serialVersionUID = 1L;

	public OptionsPanel(ElectronicComponent Comp, int x, int y) {
		add(new Label(Comp.getName()));
	}
}
