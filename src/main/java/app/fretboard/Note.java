/*
 * Models notes by name and octave and derives scales as arrays of indices into NAMES. The
 * constructor splits a string such as "A#3", the static helpers step one semitone up with
 * wrap-around, and scale walks STEPS starting at the mode's offset.
 */
package app.fretboard;

import java.util.Arrays;

/**
 * One note of the board: a name from NAMES and an octave that goes up from B to C, so "E4" is the
 * E in octave 4. inScale is set by FretboardView while it draws.
 */
public class Note {

    public static final String[] NAMES = {"C","C#","D","D#","E","F","F#","G","G#","A","A#","B"};
    public static final String[] MODES = {"Ionian","Dorian","Phrygian","Lydian","Mixolydian","Aeolian","Locrian"};
    /** Semitones between the Ionian scale's notes. Each later mode starts one step further on. */
    public static final int[] STEPS = {2,2,1,2,2,2,1};

    public String name;
    public int octave;
    public boolean inScale;

    public Note(String nameAndOctave)
    {
        // Digits are stripped for the name and non-digits for the octave, so "A#3" gives "A#" and
        // 3. A string with no digits makes parseInt throw.
        this(nameAndOctave.replaceAll("\\d", ""), Integer.parseInt(nameAndOctave.replaceAll("\\D", "")));
    }

    public Note(String name, int octave)
    {
        this.name = name;
        this.octave = octave;
    }

    /** -1 for anything that is not one of the twelve names. */
    public static int indexOf(String name)
    {
        return Arrays.asList(NAMES).indexOf(name);
    }

    public static String nameAt(int index)
    {
        return NAMES[index];
    }

    /** The name one semitone up: B wraps to C. */
    public static String nextName(String name)
    {
        // An unknown name has index -1, so it yields C.
        return NAMES[(indexOf(name)+1) % NAMES.length];
    }

    /** The octave of the note one semitone up: "B3" gives 4, any other name keeps its octave. */
    public static int nextOctave(String nameAndOctave)
    {
        Note note = new Note(nameAndOctave);
        return note.name.equals("B") ? note.octave+1 : note.octave;
    }

    /** Indices into NAMES of the scale's notes, root first. */
    public static int[] scale(String root, String mode)
    {
        int first = Arrays.asList(MODES).indexOf(mode);
        int[] notes = new int[STEPS.length];
        notes[0] = indexOf(root);
        for (int q = 1; q < notes.length; q++) {
            // Each note adds the step at the mode's offset, modulo 12. D Dorian starts at 2, and
            // STEPS[1..6] of 2,1,2,2,2,1 give 4,5,7,9,11,0. An unknown mode makes first -1, so the
            // first step reads STEPS[-1] and throws.
            notes[q] = (notes[q-1]+STEPS[(first+q-1) % STEPS.length]) % NAMES.length;
        }
        return notes;
    }
}
