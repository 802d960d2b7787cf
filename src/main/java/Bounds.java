/**
 * The area a sprite's action keeps it in, in board pixels.
 */
final class Bounds {

    int left;
    int top;
    int right;
    int bottom;

    Bounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
