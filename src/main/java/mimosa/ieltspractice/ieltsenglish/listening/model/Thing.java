/*
 * Describes one practice item. Level, speaker, gender, content, phonetic fields and three
 * durations are final, while favourite state, note, recording results, favourite date and a
 * practice counter are not. Kotlin's Intrinsics helpers do the null checks and the null-safe
 * comparisons. equals, hashCode and toString are built from the same sixteen constructor fields.
 * practiceCount is kept apart: it is left out of equality, hashing and toString but is still
 * written to and read from the Parcel, so two items that differ only in practice count compare
 * equal.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class Thing implements Parcelable {


    private final int levelId;
    private final String person;
    private final String gender;
    private final String content;

    private final String englishBow;
    private final String englishPos;

    private final int durationDf;
    private final int durationUs;
    private final int durationUk;


    private String note;
    private String lastRecordPath;

    /**
     * These boxed fields may hold null to mean no value. They are written with writeValue so that
     * null survives the Parcel round trip, unlike the primitive duration fields.
     */
    private Integer bestRecordScore;
    private Boolean record;
    private Boolean favorite;
    private Integer lastRecordScore;
    private Long favoriteDateLong;

    private int practiceCount;


    /**
     * practiceCount is not a parameter and starts at 0.
     */
    public Thing(int levelId,String person,String gender,String content,Boolean favorite,String englishBow,String englishPos,int durationDf,int durationUs,int durationUk,Boolean record,Integer bestRecordScore,Integer lastRecordScore,String lastRecordPath,String note,Long favoriteDateLong) {
        // person, gender and content must be non-null, and the Kotlin helper throws at
        // construction otherwise. This is why hashCode can call their hashCode without a null
        // test. Every other reference parameter may be null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(person, "person");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(gender, "gender");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(content, "content");
        this.levelId = levelId;
        this.person = person;
        this.gender = gender;
        this.content = content;
        this.favorite = favorite;
        this.englishBow =englishBow;
        this.englishPos =englishPos;
        this.durationDf =durationDf;
        this.durationUs =durationUs;
        this.durationUk =durationUk;
        this.record= record;
        this.bestRecordScore =bestRecordScore;
        this.lastRecordScore =lastRecordScore;
        this.lastRecordPath =lastRecordPath;
        this.note =note;
        this.favoriteDateLong =favoriteDateLong;
    }

    public int getLevelId() {
        return this.levelId;
    }

    public String getPerson() {
        return this.person;
    }

    public String getGender() {
        return this.gender;
    }

    /**
     * Matches gender exactly and with case sensitivity: "male" gives 1, while "Male", "female" or
     * any other text gives 0.
     */
    public int getGenderCode() {
        return (kotlin.jvm.internal.Intrinsics.areEqual(this.gender, "male") ? 1 : 0);
    }

    public String getContent() {
        return this.content;
    }

    public Boolean getFavorite() {
        return this.favorite;
    }

    public String getEnglishBow() {
        return this.englishBow;
    }

    public String getEnglishPos() {
        return this.englishPos;
    }

    public int getDurationDf() {
        return this.durationDf;
    }

    public int getDurationUs() {
        return this.durationUs;
    }

    public int getDurationUk() {
        return this.durationUk;
    }

    public Boolean getRecord() {
        return this.record;
    }

    public Integer getBestRecordScore() {
        return this.bestRecordScore;
    }

    public Integer getLastRecordScore() {
        return this.lastRecordScore;
    }

    public String getLastRecordPath() {
        return this.lastRecordPath;
    }

    public String getNote() {
        return this.note;
    }

    public Long getFavoriteDateLong() {
        return this.favoriteDateLong;
    }

    public final void setFavoriteDateLong(Long favoriteDateLong) {
        this.favoriteDateLong = favoriteDateLong;
    }

    public final int getPracticeCount() {
        return this.practiceCount;
    }

    /**
     * There is no range check, so a negative count is stored as given.
     */
    public final void setPracticeCount(int exercisesCount) {
        this.practiceCount = exercisesCount;
    }

    public final void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Reads the seventeen values in the order writeToParcel writes them. The three required
     * strings go through checkNotNull, so a Parcel carrying null for person, gender or content
     * throws instead of building a Thing that hashCode would fail on.
     */
    public Thing(Parcel parcel) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "parcel");
        this.levelId = parcel.readInt();
        String personValue = parcel.readString();
        kotlin.jvm.internal.Intrinsics.checkNotNull(personValue);
        this.person = personValue;
        String genderValue = parcel.readString();
        kotlin.jvm.internal.Intrinsics.checkNotNull(genderValue);
        this.gender = genderValue;
        String contentValue = parcel.readString();
        kotlin.jvm.internal.Intrinsics.checkNotNull(contentValue);
        this.content = contentValue;
        // readValue returns an Object. Anything that is not a Boolean, including a written null,
        // becomes null instead of raising a ClassCastException at the cast.
        Object favoriteValue = parcel.readValue(Boolean.class.getClassLoader());
        if (!(favoriteValue instanceof Boolean)) {
            favoriteValue = null;
        }
        this.favorite= (Boolean) favoriteValue;
        this.englishBow = parcel.readString();
        this.englishPos = parcel.readString();
        this.durationDf = parcel.readInt();
        this.durationUs = parcel.readInt();
        this.durationUk = parcel.readInt();
        Object recordValue = parcel.readValue(Boolean.class.getClassLoader());
        if (!(recordValue instanceof Boolean)) {
            recordValue = null;
        }
        this.record = (Boolean) recordValue;
        Object bestScoreValue = parcel.readValue(Integer.class.getClassLoader());
        // The scores follow the same pattern: a non-Integer value becomes null, so a missing score
        // reads back as null and not as 0.
        this.bestRecordScore = bestScoreValue instanceof Integer ? (Integer) bestScoreValue : null;
        Object lastScoreValue = parcel.readValue(Integer.class.getClassLoader());
        this.lastRecordScore = lastScoreValue instanceof Integer ? (Integer) lastScoreValue : null;
        this.lastRecordPath = parcel.readString();
        this.note = parcel.readString();
        // written with writeValue, so it has to be read back with readValue
        Object favoriteDateValue = parcel.readValue(Long.class.getClassLoader());
        this.favoriteDateLong = favoriteDateValue instanceof Long ? (Long) favoriteDateValue : null;
        // practiceCount comes last, matching its position at the end of writeToParcel.
        this.practiceCount = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Compares the sixteen constructor fields one by one, using null-safe areEqual for reference
     * fields, and returns false at the first difference. practiceCount is never compared. Because
     * the class is final, instanceof is enough to keep equality symmetric.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Thing)) {
            return false;
        }
        Thing thing =(Thing)other;
        if (this.levelId != thing.getLevelId()) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.person, thing.getPerson())) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.gender, thing.getGender())) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.content, thing.getContent())) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.favorite, thing.getFavorite())) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.englishBow, thing.getEnglishBow())) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.englishPos, thing.getEnglishPos())) {
            return false;
        }
        if (this.durationDf != thing.getDurationDf()) {
            return false;
        }
        if (this.durationUs != thing.getDurationUs()) {
            return false;
        }
        if (this.durationUk != thing.getDurationUk()) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.record, thing.record)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.bestRecordScore, thing.bestRecordScore)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.lastRecordScore, thing.lastRecordScore)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.lastRecordPath, thing.lastRecordPath)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.note, thing.note)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.favoriteDateLong, thing.favoriteDateLong)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier hash over the same fields equals uses, in the same order,
        // with 0 for each null nullable field. Leaving out practiceCount keeps equal objects
        // hashing alike. Example: with levelId 2 the first step is 2*31 = 62, and person's hash is
        // added to that; int overflow wraps silently.
        int result = ((((levelId*31 + person.hashCode())*31 + gender.hashCode())*31 + content.hashCode())*31 + (favorite ==null?0: favorite.hashCode()))*31;
        result = (result+ (englishBow == null ? 0 : englishBow.hashCode()))*31;
        result = (result+ (englishPos == null ? 0 : englishPos.hashCode()))*31;
        result = (((result+ this.durationDf)*31 + this.durationUs)*31 + this.durationUk)*31;
        result = (result+ (record == null ? 0 : record.hashCode()))*31;
        result = (result+ (bestRecordScore == null ? 0 : bestRecordScore.hashCode()))*31;
        result = (result+ (lastRecordScore == null ? 0 : lastRecordScore.hashCode()))*31;
        result = (result+ (lastRecordPath == null ? 0 : lastRecordPath.hashCode()))*31;
        result = (result+ (note == null ? 0 : note.hashCode()))*31;
        result = (result+ (favoriteDateLong == null ? 0 : favoriteDateLong.hashCode()));
        return result;
    }

    @Override
    public String toString() {
        // Shows the same sixteen fields. favorite and record appear under the labels isFavorite
        // and isRecord, and practiceCount is not shown.
        return "Thing(levelId=" + levelId + ", person=" + person + ", gender=" + gender + ", content=" + content +
                ", isFavorite=" + favorite + ", englishBow=" + englishBow + ", englishPos=" + englishPos + ", durationDf=" +
                durationDf + ", durationUs=" + durationUs + ", durationUk=" + durationUk + ", isRecord=" + record + ", bestRecordScore=" + bestRecordScore +
                ", lastRecordScore=" + lastRecordScore + ", lastRecordPath=" + lastRecordPath + ", note=" + note + ", favoriteDateLong=" + favoriteDateLong + ")";
    }

    /**
     * Nullable Boolean, Integer and Long fields go through writeValue, which writes a type tag
     * first so a null can be recognised on reading. Required strings and ints are written
     * directly. This order is the wire format that Thing(Parcel) reads.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeInt(this.levelId);
        parcel.writeString(this.person);
        parcel.writeString(this.gender);
        parcel.writeString(this.content);
        parcel.writeValue(this.favorite);
        parcel.writeString(this.englishBow);
        parcel.writeString(this.englishPos);
        parcel.writeInt(this.durationDf);
        parcel.writeInt(this.durationUs);
        parcel.writeInt(this.durationUk);
        parcel.writeValue(this.record);
        parcel.writeValue(this.bestRecordScore);
        parcel.writeValue(this.lastRecordScore);
        parcel.writeString(this.lastRecordPath);
        parcel.writeString(this.note);
        parcel.writeValue(this.favoriteDateLong);
        parcel.writeInt(this.practiceCount);
    }

    /**
     * Android uses this creator to rebuild Thing objects. The marker constructor only forwards to
     * the private one, and CREATOR passes null for the marker.
     */
    public static final class ThingCreator implements Parcelable.Creator<Thing> {
        private ThingCreator() {
        }

        public ThingCreator(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public Thing createFromParcel(Parcel parcel) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new Thing(parcel);
        }

        public Thing[] newArray(int size) {
            return new Thing[size];
        }
    }

    /**
     * Android finds this public static field by the name CREATOR when unparcelling.
     */
    public static final ThingCreator CREATOR = new ThingCreator(null);

}
