/**
 * Anything placed on the board. TrackMap.scrollMap moves every Car but the player, whose type is
 * 99, down with the map.
 */
class Car {

    int type;
    int x;
    int y;

    Position getPosition() {
        return new Position(x, y);
    }

    void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
