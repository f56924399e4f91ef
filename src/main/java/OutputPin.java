/**
 * An output pin. Its level is kept when a simulation starts, so a SUPPLY stays high;
 * Pin_is_shortcut marks a second output on the same grid point.
 */
class OutputPin extends InputPin {
	boolean Pin_is_shortcut = false;

	public OutputPin(String name, int x, int y, int dx, int dy, int u, int v, int type) {
		super(name, x, y, dx, dy, u, v, type);
	}

	public void InitBeforeSimulate() {
		OldLevel = Level;
		Pin_is_shortcut = false;
	}
}
