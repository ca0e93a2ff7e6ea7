/*
 * Holds one talk entry as plain data: speaker, gender, content text, British and American phonetic
 * fields, English definition and title, file paths, durations, practice state, and word data such
 * as IPA, lemma and translation. Setters and getters only store and return fields, with no checks.
 * The Parcel constructor and writeToParcel copy all 26 fields in one fixed order so a Talk can be
 * passed between Android components.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Talk implements Parcelable {
    private String id;
    private String person; //人物
    private String gender; //性别
    private String content; //内容
    private String englishBow; //英式音标
    private String englishPos; //美式音标
    private String englishDef; //英文定义
    private String englishTitle; //英文标题

    private String audioPath;
    private String imagePath;
    private String recordPath;
    private String note;
    /**
     * Durations are kept as strings, so callers parse or display them as given; lengthMs holds the
     * numeric length separately.
     */
    private String durationDf; //持续时长
    private String durationUs; //美式持续时长
    private String subtitlePath;
    private String mediaPath;
    /**
     * Stays 0 until setFavoriteDate is called.
     */
    private long favoriteDate;
    /**
     * -1 is the starting value until setLengthMs is called. The Parcel carries it unchanged, so a
     * receiver can tell an unset length from a length of 0.
     */
    private long lengthMs = -1L;
    private int level;
    /**
     * state, count and favorite start at 0, 0 and false. They travel across the Parcel with the
     * other fields.
     */
    private int state = 0;
    private int count = 0;
    private boolean favorite = false;
    private String ipa;
    private String lemma;
    private String translation;
    private String rawText;


    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setRawText(String rawText){
        this.rawText = rawText;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public void setEnglishDef(String englishDef) {
        this.englishDef = englishDef;
    }

    public void setEnglishPos(String englishPos) {
        this.englishPos = englishPos;
    }

    public void setEnglishBow(String englishBow) {
        this.englishBow = englishBow;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDurationDf(String durationDf) {
        this.durationDf = durationDf;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEnglishTitle() {
        return englishTitle;
    }


    public long getLengthMs() {
        return lengthMs;
    }

    public long getFavoriteDate() {
        return favoriteDate;
    }

    public String getNote() {
        return note;
    }



    public String getAudioPath() {
        return audioPath;
    }

    public String getIpa(){
        return ipa;
    }

    public String getLemma(){
        return lemma;
    }

    public String getTranslation() {
        return translation;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public String getPerson() {
        return person;
    }

    public String getEnglishDef() {
        return englishDef;
    }

    public String getEnglishPos() {
        return englishPos;
    }

    public String getEnglishBow() {
        return englishBow;
    }

    public String getContent() {
        return content;
    }

    public String getDurationDf() {
        return durationDf;
    }

    public String getGender() {
        return gender;
    }


    public String getDurationUs() {
        return durationUs;
    }


    public void setEnglishTitle(String englishTitle) {
        this.englishTitle = englishTitle;
    }


    public void setLevel(int level) {
        this.level = level;
    }

    public void setLengthMs(long lengthMs) {
        this.lengthMs = lengthMs;
    }


    public void setFavoriteDate(long favoriteDate) {
        this.favoriteDate = favoriteDate;
    }


    public void setNote(String note) {
        this.note = note;
    }


    public Talk() {
    }



    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so adding or moving a field on only one side shifts every later value into the wrong
     * field or type. Strings written as null come back null.
     */
    protected Talk(Parcel in) {
        id = in.readString();
        person = in.readString();
        gender = in.readString();
        content = in.readString();
        englishBow = in.readString();
        englishPos = in.readString();
        englishDef = in.readString();
        durationDf = in.readString();
        durationUs = in.readString();
        lengthMs = in.readLong();
        audioPath = in.readString();
        note = in.readString();
        recordPath = in.readString();
        imagePath = in.readString();
        englishTitle = in.readString();
        level = in.readInt();
        favoriteDate = in.readLong();
        state = in.readInt();
        subtitlePath = in.readString();
        count = in.readInt();
        mediaPath = in.readString();
        // favorite is stored as one byte. Any nonzero byte reads back as true, and writeToParcel
        // writes only 1 or 0.
        favorite = in.readByte() != 0;
        ipa = in.readString();
        lemma = in.readString();
        translation = in.readString();
        rawText = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild a Talk from a Parcel and to allocate arrays of Talk.
     */
    public static final Creator<Talk> CREATOR = new Creator<Talk>() {
        @Override
        public Talk createFromParcel(Parcel in) {
            return new Talk(in);
        }

        @Override
        public Talk[] newArray(int size) {
            return new Talk[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor that needs special marshalling.
        return 0;
    }

    /**
     * A new field must be appended here and at the same position in the Parcel constructor;
     * otherwise every value after it is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(person);
        dest.writeString(gender);
        dest.writeString(content);
        dest.writeString(englishBow);
        dest.writeString(englishPos);
        dest.writeString(englishDef);
        dest.writeString(durationDf);
        dest.writeString(durationUs);
        dest.writeLong(lengthMs);
        dest.writeString(audioPath);
        dest.writeString(note);
        dest.writeString(recordPath);
        dest.writeString(imagePath);
        dest.writeString(englishTitle);
        dest.writeInt(level);
        dest.writeLong(favoriteDate);
        dest.writeInt(state);
        dest.writeString(subtitlePath);
        dest.writeInt(count);
        dest.writeString(mediaPath);
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeString(ipa);
        dest.writeString(lemma);
        dest.writeString(translation);
        dest.writeString(rawText);
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setIpa(String ipa){
        this.ipa = ipa;
    }

    public void setLemma(String lemma){
        this.lemma =lemma;
    }
}
