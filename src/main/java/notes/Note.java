package notes;

import util.Triple;

/**
 * One row of the notes table: elapsed days, note text and row id.
 */
public class Note extends Triple<Integer, String, Long> {
    public Note(int elapsedDays, String notes, long rowId) {
        super(elapsedDays, notes, rowId);
    }
}
