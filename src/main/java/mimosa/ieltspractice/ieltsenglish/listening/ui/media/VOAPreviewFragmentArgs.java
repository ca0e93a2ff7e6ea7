/*
 * Reads the preview fragment's arguments from a Bundle into a map, filling in defaults for absent
 * keys, and exposes them through typed getters with value-based equality. Instances come only from
 * fromBundle because the constructor is private, so both keys are always present in the map.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.media;

import android.os.Bundle;

import java.util.HashMap;

public class VOAPreviewFragmentArgs {
    private final HashMap values = new HashMap<>();

    private VOAPreviewFragmentArgs() {
    }

    public static VOAPreviewFragmentArgs fromBundle(Bundle bundle) {
        VOAPreviewFragmentArgs fragmentVOAPreviewFragmentArgs = new VOAPreviewFragmentArgs();
        // Setting the class loader before any read lets the bundle unparcel its contents with this
        // app's classes.
        bundle.setClassLoader(VOAPreviewFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("cateNum")) {
            int num = bundle.getInt("cateNum");
            fragmentVOAPreviewFragmentArgs.values.put("cateNum", num);
        } else
            fragmentVOAPreviewFragmentArgs.values.put("cateNum", 0);
        if (bundle.containsKey("isVideo")) {
            boolean isVideo = bundle.getBoolean("isVideo");
            fragmentVOAPreviewFragmentArgs.values.put("isVideo", isVideo);
        } else
            fragmentVOAPreviewFragmentArgs.values.put("isVideo", true);
        return fragmentVOAPreviewFragmentArgs;
    }

    public int getCateNum() {
        return (Integer) values.get("cateNum");
    }

    public boolean getIsVideo() {
        return (Boolean) values.get("isVideo");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object != null && getClass() == object.getClass()) {
            VOAPreviewFragmentArgs that = (VOAPreviewFragmentArgs) object;
            // Both maps always hold both keys, so these presence checks pass and equality rests on
            // the two values alone.
            if (this.values.containsKey("cateNum") != that.values.containsKey("cateNum")) {
                return false;
            }
            if (getCateNum() != that.getCateNum()) {
                return false;
            }
            if (this.values.containsKey("isVideo") != that.values.containsKey("isVideo")) {
                return false;
            }
            return getIsVideo() == that.getIsVideo();
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Uses the usual 31-multiplier hash: cateNum 2 with isVideo true gives (31 + 2) * 31 + 1 =
        // 1024.
        result = 31 * result + getCateNum();
        result = 31 * result + (getIsVideo() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "VOAPreviewFragmentArgs{"
                + "cateNum=" + getCateNum()
                + ", isVideo=" + getIsVideo()
                + "}";
    }
}
