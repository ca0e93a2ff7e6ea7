/*
 * Wraps a list of translation strings so it can be passed between Android components as a Parcel.
 * The list is written with writeStringList and rebuilt by createStringArrayList.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class VOAAudioTrans implements Parcelable {
    public List<String> trans_hils;
    /**
     * Stores the caller's list reference as it is, so later changes to that list show through.
     */
    public VOAAudioTrans(List<String> trans_hils ){
        this.trans_hils=trans_hils;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.trans_hils);
    }

    public VOAAudioTrans() {
    }

    protected VOAAudioTrans(Parcel in) {
        // Builds a new ArrayList, not the instance that was written.
        this.trans_hils = in.createStringArrayList();
    }

    public static final Parcelable.Creator<VOAAudioTrans> CREATOR = new Parcelable.Creator<VOAAudioTrans>() {
        @Override
        public VOAAudioTrans createFromParcel(Parcel source) {
            return new VOAAudioTrans(source);
        }

        @Override
        public VOAAudioTrans[] newArray(int size) {
            return new VOAAudioTrans[size];
        }
    };
}
