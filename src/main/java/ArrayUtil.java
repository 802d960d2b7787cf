final class ArrayUtil {

    //copy an array into a new one that is longer by the given number of slots
    static int[] grow(int[] a, int by) {
        int[] grown = new int[a.length + by];
        System.arraycopy(a, 0, grown, 0, a.length);
        return grown;
    }
}
