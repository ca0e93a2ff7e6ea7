/*
 * Holds one translation of a level's content into a language code, plus a mutable position.
 * Identity covers only the id, the language code and the content. A Parcel carries all four
 * fields, and the Parcel constructor rejects a null langCode or content.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LevelTrans implements Parcelable {

	private final int levelId;

	private final String langCode;

	private final String content;

	/**
	 * position is mutable and is left out of equals, hashCode and toString, yet it is written to
	 * and read from the parcel.
	 */
	private int position;

	/**
	 * Accepts nulls for langCode and content, but hashCode then throws NullPointerException,
	 * because it dereferences both.
	 */
	public LevelTrans(int levelId, String langCode, String content) {
		this.levelId = levelId;
		this.langCode = langCode;
		this.content = content;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Compares levelId, then langCode, then content. Two nulls in the same field count as equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof LevelTrans)) return false;

		LevelTrans that = (LevelTrans) o;

		if (levelId != that.levelId) return false;
		if (!Intrinsics.areEqual(langCode, that.langCode))
			return false;
		return Intrinsics.areEqual(content, that.content);
	}

	public String getContent() {
		return content;
	}

	public String getLangCode() {
		return langCode;
	}

	public int getLevelId() {
		return levelId;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Example: levelId 1, langCode "a" (hash 97) and content "b" (hash 98) give 1*31+97 = 128,
	 * then 128*31+98 = 4066.
	 */
	@Override
	public int hashCode() {
		int result = levelId;
		result = 31 * result + langCode.hashCode();
		result = 31 * result + content.hashCode();
		return result;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public String toString() {
		return ("LevelTrans(levelId=" + levelId + ", langCode=" + langCode + ", content=" + content + ')');
	}

	/**
	 * Reads levelId, langCode, content and position in write order. checkNotNull throws
	 * NullPointerException if either string was written as null, so parceled copies always hold
	 * non-null strings.
	 */
	public LevelTrans(@NonNull Parcel parcel) {
		int readLevelId = parcel.readInt();
		String readLangCode = parcel.readString();
		Intrinsics.checkNotNull(readLangCode);
		String readContent = parcel.readString();
		Intrinsics.checkNotNull(readContent);
		levelId = readLevelId;
		langCode = readLangCode;
		content = readContent;
		position = parcel.readInt();
	}

	/**
	 * Android uses this through the static CREATOR field to rebuild instances with the Parcel
	 * constructor.
	 */
	public static final class LevelTransCreator implements Parcelable.Creator<LevelTrans> {
		@Override
		@NonNull
		public LevelTrans createFromParcel(@NonNull Parcel parcel) {
			return new LevelTrans(parcel);
		}

		@Override
		@NonNull
		public LevelTrans[] newArray(int i) {
			return new LevelTrans[i];
		}

		private LevelTransCreator() {
		}

		public /* synthetic */ LevelTransCreator(DefaultConstructorMarker marker) {
			this();
		}
	}

	@Override
	public void writeToParcel(@NonNull Parcel parcel, int flags) {
		// The order here (int, string, string, int) is exactly what the Parcel constructor
		// expects.
		parcel.writeInt(levelId);
		parcel.writeString(langCode);
		parcel.writeString(content);
		parcel.writeInt(position);
	}

	public static final LevelTransCreator CREATOR = new LevelTransCreator(null);
}
