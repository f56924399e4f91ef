/**
 * A point with double coordinates in grid cells.
 */
class Point1 {
	public double x, y;

	public Point1(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
