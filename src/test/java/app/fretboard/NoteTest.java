/*
 * Unit tests for Note's name, octave and scale helpers, plus one check of
 * FretboardView.setNewTuning. Robolectric supplies the Context that the view needs.
 */
package app.fretboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoteTest {

    @Test
    public void namesAndOctavesWrapFromBToC() {
        assertEquals("C", Note.nextName("B"));
        assertEquals("B", Note.nextName("A#"));
        // B3 to C4 raises the octave, while A#3 to B3 keeps it.
        assertEquals(4, Note.nextOctave("B3"));
        assertEquals(3, Note.nextOctave("A#3"));
        assertEquals("A#", new Note("A#3").name);
    }

    @Test
    public void scaleFollowsRootAndMode() {
        // D Dorian: D E F G A B C
        assertArrayEquals(new int[] {2, 4, 5, 7, 9, 11, 0}, Note.scale("D", "Dorian"));
        // A Aeolian starts at STEPS[5], so 9 plus 2,1,2,2,1,2 gives 11,0,2,4,5,7.
        assertArrayEquals(new int[] {9, 11, 0, 2, 4, 5, 7}, Note.scale("A", "Aeolian"));
    }

    @Test
    public void unknownNameHasNoIndex() {
        assertEquals(-1, Note.indexOf("Z"));
    }

    @Test
    public void tuningCodeRenamesOnlyItsStrings() {
        FretboardView board = new FretboardView(RuntimeEnvironment.getApplication());
        // noteGrid[s].get(f) is string s at fret f, and only the first two strings are checked
        // against the code's notes.
        board.setNewTuning("X4Z3");
        assertEquals("D#", board.noteGrid[0].get(0).name);
        assertEquals("E", board.noteGrid[0].get(1).name);
        // A#3, B3, then C4 up the second string
        assertEquals("C", board.noteGrid[1].get(2).name);
        assertEquals(4, board.noteGrid[1].get(2).octave);
        // The strings after the code keep standard tuning
        assertEquals("G", board.noteGrid[2].get(0).name);
        assertEquals(3, board.noteGrid[2].get(0).octave);
    }
}
