package mimosa.ieltspractice.ieltsenglish.listening.util;

/**
 * Linear search returning the first index holding key, or -1 when absent or empty.
 */
public class ArrayUtils {

    public static int indexOf(int[] arrayToSearch, int key) {
        for (int i = 0; i < arrayToSearch.length; i++) {
            if (key == arrayToSearch[i]) {
                return i;
            }
        }
        return -1;
    }

}
