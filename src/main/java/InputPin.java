import java.awt.Point;

/**
 * A pin of a part: PinPos is its cell in the part, Lead the line (dx, dy) from it towards the
 * body. Levels are 0 (low), 5 (high) and -1 (undefined). Types 1 and 3 are inverted, 4 is a clock.
 */
class InputPin {
	String Name;
	Point PinPos;
	Point Lead;
	int Type;
	int Level = 0;
	int OldLevel = 0;

	public InputPin(String name, int x, int y, int dx, int dy, int u, int v, int type) {
		Name = name;
		PinPos = new Point(x, y);
		Lead = new Point(dx, dy);
		Type = type;
	}

	public int getLevel() { return Level; }

	public void setLevel(int l) { Level = l; }

	public boolean Inverted() { return Type % 2 == 1; }

	public void InitBeforeSimulate() {
		Level = 0;
		OldLevel = 0;
	}
}
