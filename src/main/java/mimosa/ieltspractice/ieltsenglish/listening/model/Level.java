/*
 * Models one level: a fixed id and content, six nullable status fields, and extra state for
 * progress, a translation and two lists. equals, hashCode and toString cover only the id, the
 * content and the six nullable fields. Parceling also carries the extra state, written in one
 * order that the Parcel constructor reads back field by field. LevelCreator, exposed as CREATOR,
 * rebuilds instances from a Parcel.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Level implements Parcelable {

	private final int levelId;
	private final String content;
	private Integer lastSeen;
	private Boolean isLive;
	private Boolean isSent;
	private Boolean isExam;
	private Boolean isRole;
	private Boolean isFinish;
	/**
	 * This field and the three below it are set only through setters or the parcel. They take no
	 * part in equals, hashCode or toString, so two Levels can be equal while their progress or
	 * lists differ.
	 */
	private int progress;
	private LevelTrans translation;
	private List<Thing> things;
	private List<ThingTrans> thingTrans;

	/**
	 * Sets the id, content and six flags. progress stays 0, while translation, things and
	 * thingTrans stay null until their setters run.
	 */
	public Level(int level, @NonNull String content, Integer lastSeen, Boolean isLive, Boolean isSent, Boolean isExam, Boolean isRole, Boolean isFinish) {
		levelId = level;
		this.content = content;
		this.lastSeen = lastSeen;
		this.isLive = isLive;
		this.isSent = isSent;
		this.isExam = isExam;
		this.isRole = isRole;
		this.isFinish = isFinish;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Intrinsics.areEqual treats two nulls as equal and otherwise calls equals. So null and
	 * Boolean.FALSE count as different, even though both might read as "not set".
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Level)) return false;
		Level level = (Level) o;
		if (levelId != level.levelId) return false;
		if (!Intrinsics.areEqual(content, level.content)) return false;
		if (!Intrinsics.areEqual(lastSeen, level.lastSeen)) return false;
		if (!Intrinsics.areEqual(isLive, level.isLive)) return false;
		if (!Intrinsics.areEqual(isSent, level.isSent)) return false;
		if (!Intrinsics.areEqual(isExam, level.isExam)) return false;
		if (!Intrinsics.areEqual(isRole, level.isRole)) return false;
		return Intrinsics.areEqual(isFinish, level.isFinish);
	}

	@NonNull
	public String getContent() {
		return content;
	}

	@Nullable
	public Integer getLastSeen() {
		return lastSeen;
	}

	public int getLevelId() {
		return levelId;
	}

	@Nullable
	public LevelTrans getTranslation() {
		return translation;
	}

	public List<Thing> getThings() {
		return things;
	}

	public List<ThingTrans> getThingTrans() {
		return thingTrans;
	}

	public int getProgress() {
		return progress;
	}

	@Nullable
	public Boolean getExam() {
		return isExam;
	}

	/**
	 * The hash is built up field by field as prev*31 + fieldHash, with null counting as 0, over
	 * the same fields equals uses. For example, if all six nullable fields are null, the result is
	 * (levelId*31 + content.hashCode()) * 31^6, with int overflow wrapping. content is
	 * dereferenced directly.
	 */
	@Override
	public int hashCode() {
		return (((((((((((levelId * 31 + content.hashCode()) * 31 + (lastSeen == null ? 0 : lastSeen.hashCode())) * 31) + (isLive == null ? 0 : isLive.hashCode())) * 31 + (isSent == null ? 0 : isSent.hashCode())) * 31 + (isExam == null ? 0 : isExam.hashCode())) * 31 + (isRole == null ? 0 : isRole.hashCode())) * 31) + (isFinish == null ? 0 : isFinish.hashCode()))));
	}

	@Nullable
	public Boolean getFinish() {
		return isFinish;
	}

	@Nullable
	public Boolean getLive() {
		return isLive;
	}

	@Nullable
	public Boolean getRole() {
		return isRole;
	}

	@Nullable
	public Boolean getSent() {
		return isSent;
	}

	public void setExam(@Nullable Boolean value) {
		isExam = value;
	}

	public void setFinish(@Nullable Boolean value) {
		isFinish = value;
	}

	public void setLastSeen(@Nullable Integer value) {
		lastSeen = value;
	}

	public void setTranslation(@Nullable LevelTrans value) {
		translation = value;
	}

	public void setLive(@Nullable Boolean value) {
		isLive = value;
	}

	public void setRole(@Nullable Boolean value) {
		isRole = value;
	}

	public void setSent(@Nullable Boolean value) {
		isSent = value;
	}


	@Override
	@NonNull
	public String toString() {
		// The string omits progress, translation and the lists, matching the fields that equals
		// uses.
		return ("Level(level=" + levelId + ", content=" + content + ", lastSeen=" + lastSeen + ", isLive=" + isLive + ", isSent=" + isSent + ", isExam=" + isExam + ", isRole=" + isRole + ", isFinish=" + isFinish + ')');
	}

	public void setThings(List<Thing> things) {
		this.things = things;
	}

	public void setThingTrans(List<ThingTrans> thingTrans) {
		this.thingTrans = thingTrans;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * Reads in exactly the order writeToParcel writes. Intrinsics.checkNotNull throws
	 * NullPointerException if content was written as null. The readValue results are narrowed with
	 * instanceof, so a null, or a value of another type, becomes null rather than causing a cast
	 * failure.
	 */
	public Level(@NonNull Parcel parcel) {
		int readLevel = parcel.readInt();
		String readContent = parcel.readString();
		Intrinsics.checkNotNull(readContent);
		Object readLastSeen = parcel.readValue(Integer.TYPE.getClassLoader());
		Object readIsLive = parcel.readValue(Boolean.TYPE.getClassLoader());
		Object readIsSent = parcel.readValue(Boolean.TYPE.getClassLoader());
		Object readIsExam = parcel.readValue(Boolean.TYPE.getClassLoader());
		Object readIsRole = parcel.readValue(Boolean.TYPE.getClassLoader());
		Object readIsFinish = parcel.readValue(Boolean.TYPE.getClassLoader());
		levelId = readLevel;
		content = readContent;
		lastSeen = readLastSeen instanceof Integer ? (Integer) readLastSeen : null;
		isLive = readIsLive instanceof Boolean ? (Boolean) readIsLive : null;
		isSent = readIsSent instanceof Boolean ? (Boolean) readIsSent : null;
		isExam = readIsExam instanceof Boolean ? (Boolean) readIsExam : null;
		isRole = readIsRole instanceof Boolean ? (Boolean) readIsRole : null;
		isFinish = readIsFinish instanceof Boolean ? (Boolean) readIsFinish : null;
		// progress, translation and the two lists come after the six tagged values. This matches
		// the write side, so any new field must go in the same position in both methods.
		progress = parcel.readInt();
		// A null translation written with writeParcelable comes back as null.
		LevelTrans trans = parcel.readParcelable(LevelTrans.class.getClassLoader());
		translation = trans;
		// createTypedArrayList returns null when writeTypedList was given null, so a null list
		// survives the round trip as null, not as an empty list.
		things = parcel.createTypedArrayList(Thing.CREATOR);
		thingTrans = parcel.createTypedArrayList(ThingTrans.CREATOR);
	}

	@Override
	public void writeToParcel(@NonNull Parcel parcel, int flags) {
		parcel.writeInt(Integer.valueOf(levelId));
		parcel.writeString(content);
		// writeValue stores a type tag before each value, which lets a null Integer or Boolean be
		// written and read back as null.
		parcel.writeValue(lastSeen);
		parcel.writeValue(isLive);
		parcel.writeValue(isSent);
		parcel.writeValue(isExam);
		parcel.writeValue(isRole);
		parcel.writeValue(isFinish);
		parcel.writeInt(progress);
		parcel.writeParcelable(translation, flags);
		parcel.writeTypedList(things);
		parcel.writeTypedList(thingTrans);
	}

	/**
	 * Android's Parcelable machinery reaches this creator through the static CREATOR field. It
	 * rebuilds each Level through the Parcel constructor.
	 */
	public static final class LevelCreator implements Parcelable.Creator<Level> {
		private LevelCreator() {
		}

		public /* synthetic */ LevelCreator(DefaultConstructorMarker marker) {
			this();
		}

		@Override
		@NonNull
		public Level createFromParcel(@NonNull Parcel parcel) {
			return new Level(parcel);
		}

		@Override
		@NonNull
		public Level[] newArray(int i) {
			return new Level[i];
		}
	}

	public static final LevelCreator CREATOR = new LevelCreator(null);
}
