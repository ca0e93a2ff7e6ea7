/*
 * Immutable value holding one level row joined with its optional translation, as built by the
 * joined query in LevelWithTransDaoImpl. Every field is a nullable wrapper because the left join
 * can leave the translation fields empty and the level columns may also be NULL. Equality and
 * hashing cover all seven fields, so two instances match only when each field matches, nulls
 * included.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import kotlin.jvm.internal.Intrinsics;

public final class LevelWithTrans {
    private final String content;

    private final String trans_content;

    private final Integer _id;

    private final Integer level;

    private final Integer _trans_id;

    /**
     * Null when the stored flag is NULL; otherwise true for any nonzero stored value.
     */
    private final Boolean is_finish;

    private final Integer last_seen;

    public LevelWithTrans(String content, String trans_content, Integer _id, Integer level, Integer _trans_id, Boolean is_finish, Integer last_seen) {
        this.content = content;
        this.trans_content = trans_content;
        this._id = _id;
        this.level = level;
        this._trans_id = _trans_id;
        this.is_finish = is_finish;
        this.last_seen = last_seen;
    }

    public final Boolean getFinished() {
        return this.is_finish;
    }

    public final String getContent() {
        return this.content;
    }

    public final Integer getLast_seen() {
        return this.last_seen;
    }

    public final String getTrans_content() {
        return this.trans_content;
    }

    @Override
    public boolean equals(Object other) {
        // Intrinsics.areEqual treats two nulls as equal and otherwise uses equals, so a null field
        // never throws here.
        if (this == other) {
            return true;
        } else if (!(other instanceof LevelWithTrans)) {
            return false;
        } else {
            LevelWithTrans that = (LevelWithTrans) other;
            if (!Intrinsics.areEqual(this.content, that.content)) {
                return false;
            } else if (!Intrinsics.areEqual(this.trans_content, that.trans_content)) {
                return false;
            } else if (!Intrinsics.areEqual(this._id, that._id)) {
                return false;
            } else if (!Intrinsics.areEqual(this.level, that.level)) {
                return false;
            } else if (!Intrinsics.areEqual(this._trans_id, that._trans_id)) {
                return false;
            } else if (!Intrinsics.areEqual(this.is_finish, that.is_finish)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.last_seen, that.last_seen);
            }
        }
    }

    public final Integer get_id() {
        return this._id;
    }

    public final Integer get_trans_id() {
        return this._trans_id;
    }

    /**
     * Folds the fields in the same order as equals with multiplier 31, using 0 for null, so equal
     * objects get equal hashes. Example: content "a" (hash 97) with every other field null gives
     * 97*31 for content, then five more multiplications by 31 and a final add of 0, so 97 times 31
     * to the sixth.
     */
    public int hashCode() {
        String text = this.content;
        int lastSeenHash = 0;
        int contentHash = (text != null ? text.hashCode() : 0) * 31;
        text = this.trans_content;
        int result = ((text != null ? text.hashCode() : 0) + contentHash) * 31;
        Integer number = this._id;
        int idHash = (result + (number != null ? number.hashCode() : 0)) * 31;
        number = this.level;
        result = (idHash + (number != null ? number.hashCode() : 0)) * 31;
        number = this._trans_id;
        result = (result + (number != null ? number.hashCode() : 0)) * 31;
        Boolean finished = this.is_finish;
        result = (result + (finished != null ? finished.hashCode() : 0)) * 31;
        Integer lastSeen = this.last_seen;
        if (lastSeen != null) {
            lastSeenHash = lastSeen.hashCode();
        }

        return result + lastSeenHash;
    }

    /**
     * Lists every field under its column-style name, printing null fields as null.
     */
    public String toString() {
        return "LevelWithTrans(content=" + this.content + ", trans_content=" + this.trans_content + ", _id=" + this._id + ", level=" + this.level + ", _trans_id=" + this._trans_id + ", is_finish=" + this.is_finish + ", last_seen=" + this.last_seen + ")";
    }
}
