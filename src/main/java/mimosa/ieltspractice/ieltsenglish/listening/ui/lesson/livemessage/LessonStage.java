/*
 * Each stage carries its own int code, so callers use getValue rather than ordinal(); the two
 * agree only while the declaration order is kept.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.livemessage;

/**
 * Lesson stages with fixed int codes 0 to 5. getValue returns the code, which here matches
 * declaration order.
 */
public enum LessonStage {

    LESSON_LEVEL_NONE(0),
    LESSON_LEVEL_LIVE(1),
    LESSON_LEVEL_SENT(2),
    LESSON_LEVEL_EXAM(3),
    LESSON_LEVEL_ROLE(4),
    LESSON_LEVEL_FINISH(5);

    private final int value;

    LessonStage(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
