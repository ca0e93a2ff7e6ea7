/*
 * Pairs a Thing id with a language code and translated content, plus a mutable play counter.
 * equals, hashCode and toString use only thingId, langCode and content, so the play count never
 * affects equality. The Parcel format carries all four values in the order thingId, langCode,
 * content, playCount.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class ThingTrans implements Parcelable {

    private final int thingId;
    private final String langCode;
    private final String content;
    /**
     * Starts at 0 because the three-argument constructor does not set it. It is the only field
     * that can change after construction.
     */
    private int playCount;

    public ThingTrans(int thingId, String langCode, String content) {


        // Rejects a null language code or content. hashCode relies on this when it calls their
        // hashCode directly.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(langCode, "langCode");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(content, "content");
        this.thingId = thingId;
        this.langCode = langCode;
        this.content = content;
    }

    public int getThingId() {
        return this.thingId;
    }

    public String getLangCode() {
        return this.langCode;
    }

    public String getContent() {
        return this.content;
    }

    public int getPlayCount() {
        return this.playCount;
    }

    public final void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ThingTrans)) {
            return false;
        }
        ThingTrans thingTrans = (ThingTrans) other;
        if (this.thingId != thingTrans.thingId) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.langCode, thingTrans.langCode)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.content, thingTrans.content)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Example: thingId 3 gives 3*31 = 93; langCode's hash is added, the sum is multiplied by
        // 31, and content's hash is added.
        return (((thingId * 31) + langCode.hashCode()) * 31) + content.hashCode();
    }

    public String toString() {
        return "ThingTrans(thingId=" + thingId + ", langCode=" + langCode + ", content=" + content + ")";
    }

    /**
     * Reads thingId, langCode, content and playCount in write order. A null string in the Parcel
     * makes checkNotNull throw before any field is assigned.
     */
    public ThingTrans(Parcel parcel) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "parcel");
        int thingId = parcel.readInt();
        String langCodeValue = parcel.readString();
        kotlin.jvm.internal.Intrinsics.checkNotNull(langCodeValue);
        String contentValue = parcel.readString();
        kotlin.jvm.internal.Intrinsics.checkNotNull(contentValue);
        // These repeat the checks the public constructor makes, so both ways of building a
        // ThingTrans follow the same non-null rule.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(langCodeValue, "langCode");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(contentValue, "content");
        this.thingId = thingId;
        this.langCode = langCodeValue;
        this.content = contentValue;
        this.playCount = parcel.readInt();
    }


    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeInt(this.thingId);
        parcel.writeString(this.langCode);
        parcel.writeString(this.content);
        parcel.writeInt(this.playCount);
    }

    public static final class ThingTransCreator implements Parcelable.Creator<ThingTrans> {
        private ThingTransCreator() {
        }

        public ThingTransCreator(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public ThingTrans createFromParcel(Parcel parcel) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new ThingTrans(parcel);
        }

        public ThingTrans[] newArray(int i) {
            return new ThingTrans[i];
        }
    }

    public static final ThingTransCreator CREATOR = new ThingTransCreator(null);
}
