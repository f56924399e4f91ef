import java.util.Vector;

/**
 * One point of the grid (LogicGateSim.PinGrid). It holds the parts whose pins stand on it; parts
 * connect where their pins meet.
 */
class Pin {
	Vector Components = new Vector();

	public void add(ElectronicComponent Comp) {
		if (!Components.contains(Comp)) Components.add(Comp);
	}

	public void remove(ElectronicComponent Comp) {
		Components.remove(Comp);
	}
}
