/**
 * A point on the 128x160 board.
 */
final class Position {

    public int x;
    public int y;

    Position(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
