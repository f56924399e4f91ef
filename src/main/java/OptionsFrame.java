import java.awt.Frame;

/**
 * The UniversalGate's options window.
 */
class OptionsFrame extends Frame {
	private static final long serialVersionUID = 1L;

	public OptionsFrame(ElectronicComponent Comp, int x, int y) {
		add("North", new OptionsPanel(Comp, x, y));
	}
}
