/*
 * Draws a guitar neck of six strings and frets 0 to 24 and marks the notes of a chosen scale on
 * it. The constructor fills noteGrid with one list of 25 Note objects per string, each fret
 * derived from the one before through Note.nextName and Note.nextOctave, and setNewTuning later
 * rewrites those same objects in place. onMeasure fixes the width from the fret spacing and the
 * string area from the given height. onDraw paints the neck, reapplies the tuning field, then
 * marks scale notes in one of three ways chosen by position. The fields tuning, scaleRoot,
 * scaleMode and position are set from outside, and drawComplete lets those callers wait out a
 * draw.
 */
package app.fretboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

public class FretboardView extends View {

    /**
     * Full measured height in pixels; the strip between boardTop and this holds the fret numbers.
     */
    public float boardBottom;
    /**
     * Bottom of the string area: the measured height minus 16 dp, set in onMeasure and used by
     * every vertical position.
     */
    public float boardTop;
    public float boardWidth;
    /**
     * Set in onMeasure to half of one seventh of boardTop, less 2 dp, so dots on neighbouring
     * strings keep a gap.
     */
    public float dotRadius;
    /**
     * Two characters per string, read by setNewTuning at the start of each marking pass; null
     * keeps the current note names.
     */
    public String tuning;
    public String scaleRoot;
    public String scaleMode;
    public String overlayRoot;
    public String overlayMode;
    /**
     * Set true by the selection runnables before postInvalidate and cleared after each draw;
     * nothing in this class reads it.
     */
    public boolean needsRedraw;
    /**
     * Selects the marking mode: 0 marks the whole scale, 1 to 5 a five-fret window, 6 to 12 three
     * scale notes per string and above 12 four per string. Volatile, so a write from another
     * thread is seen by the next draw.
     */
    public volatile int position;
    /**
     * First fret of the window for positions 1 to 5, or -1 when there is no window; only the last
     * branch of onDraw reads it.
     */
    public int highlightIndex;
    public String[] tuningNames;
    /**
     * False for the whole of onDraw and true once it returns; the selection runnables poll it
     * before changing fields.
     */
    public boolean drawComplete;
    /**
     * Pixels per dp, from the display metrics; e.g. density 2 makes fretSpacing 200 px.
     */
    public float density;
    public float scaledDensity;
    public Paint paint;
    public int fretSpacing;
    /**
     * Six lists indexed by string then fret, 25 entries each; string 0 starts on E4 and is drawn
     * at the top.
     */
    public ArrayList<Note>[] noteGrid;
    /**
     * Open-string notes parsed from tuningNames; used only to seed noteGrid.
     */
    public Note[] stringNotes;

    public FretboardView(Context context)
    {
        super(context);

        needsRedraw = false;

        position = 0;
        highlightIndex = -1;

        // Open notes listed top string first, matching the noteGrid and stringCenterY order.
        tuningNames  = new String[] {"E4","B3","G3","D3","A2","E2"};

        drawComplete = false;

        final Resources resources = this.getResources();
        // applyDimension with a value of 1 yields pixels per unit, so later sizes are plain
        // multiples of density or scaledDensity.
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1,resources.getDisplayMetrics());
        scaledDensity = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,1,resources.getDisplayMetrics());

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fretSpacing = (int)(100*density);


        // Raw arrays, since Java cannot create generic arrays; each slot is filled at fret 0
        // below.
        noteGrid = new ArrayList[6];
        stringNotes = new Note[6];

        for(int q = 0;q < stringNotes.length;q++) {
            stringNotes[q] = new Note(tuningNames[q]);
        }

        for (int q = 0; q < noteGrid.length; q++) {
            // w runs 0 to 24 inclusive, giving 25 frets per string; fret 0 creates the list, so
            // later frets can read get(w - 1).
            for (int w = 0; w <= 24; w++) {

                    if (w == 0) {
                        noteGrid[q] = new ArrayList<Note>();
                        // A new Note rather than the stringNotes object, so in-place edits by
                        // setNewTuning leave stringNotes untouched.
                        noteGrid[q].add(new Note(stringNotes[q].name, stringNotes[q].octave));
                    }
                else {
                    String letter = Note.nextName(noteGrid[q].get(w - 1).name);
                    // Note.nextOctave takes name and octave as one string, e.g. "B3" for a B in
                    // octave 3.
                    int number = Note.nextOctave(noteGrid[q].get(w - 1).name + noteGrid[q].get(w - 1).octave);
                        noteGrid[q].add(new Note(letter, number));
                }

            }
        }

    }


    /**
     * Right-hand line of a fret's cell, at (fret + 1) spacings. With 200 px spacing the nut (fret
     * 0) sits at 200 and fret 24's line at 5000.
     */
    public final float fretX(int fret)
    {
        return ((fret+1)*fretSpacing);
    }

    /**
     * Middle of the cell between the previous line and this one, which works out to (fret + 0.5)
     * spacings; fret 0 lands at 100 px, left of the nut, where open notes go.
     */
    public final float fretCenterX(int fret)
    {
        return (fretX(fret-1)+fretX(fret))/2.0f;
    }

    /**
     * s counts from 1; the string area is cut into sevenths and string s sits at s sevenths, e.g.
     * boardTop 700 puts string 1 at 100 and string 6 at 600.
     */
    public final float stringCenterY(int s)
    {
        return (boardTop/7.0f)*(s-1)+(boardTop/7.0f);
    }

    /**
     * Sets only the color; stroke and text settings already on the paint stay.
     */
    public final void applyHighlightPaint(Paint paint) {
        paint.setColor(Color.parseColor("#00C4B4"));
    }

    /**
     * Leaves text size as the caller set it; onDraw sets it before marking.
     */
    public final void applyLabelPaint(Paint paint) {
        paint.setColor(Color.parseColor("#121212"));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Fills the dot in the background color, writes the name centred vertically from its text
     * bounds, then strokes a ring in the matching highlight color. overlayIndex % 6 cycles the
     * palettes, so index 7 reuses the colors of index 1. The shared paint is left in label state
     * afterwards.
     */
    public void drawNote(Canvas canvas, Paint paint, Note note, float x, float y, Paint highlightPaint, int overlayIndex) {

        String[] color_highlight = new String[]{"#D4F9A4","#81C81E","#496F0B","#F0F024","#B9B90E","#6D6D09"};
        String[] color_background = new String[]{"#F5FDE8","#C5EE8B","#7DBE13","#F9F9AE","#F0F03D","#B9B90E"};

        paint.setColor(Color.parseColor(color_background[overlayIndex % 6]));
        canvas.drawCircle(x,y, dotRadius,paint);

        Rect textBounds = new Rect();
        applyLabelPaint(paint);
        paint.getTextBounds(note.name, 0, note.name.length(), textBounds);
        canvas.drawText(note.name,x,y+textBounds.height()/2.0f,paint);

        highlightPaint.setColor(Color.parseColor(color_highlight[overlayIndex % 6]));

        canvas.drawCircle(x, y, dotRadius, highlightPaint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first for its bookkeeping; setMeasuredDimension below replaces its
        // result.
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);

        // Width ignores the measure spec: 25 spacings plus 10 dp, e.g. 5020 px at density 2.
        boardWidth = (fretX(24)+10*density);
        boardTop = MeasureSpec.getSize(heightMeasureSpec);
        boardBottom = MeasureSpec.getSize(heightMeasureSpec);
        // Keeps 16 dp at the bottom for fret numbers. At height 400 px and density 2, boardTop is
        // 368 and dotRadius becomes 368 / 7 / 2 - 4, about 22.3 px.
        boardTop -= 16*density;
        dotRadius = (boardTop/7.0f)/2.0f;
        dotRadius -= 2*density;


        // Floors to whole pixels; the height is the full spec size, number strip included.
        setMeasuredDimension((int)Math.floor(boardWidth),(int)Math.floor(boardBottom));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Cleared first so a caller polling it waits until this pass ends.
        drawComplete = false;

        paint.setColor(Color.parseColor("#33FFFFFF"));
        // Shaded strip behind the fret numbers.
        canvas.drawRect(0,boardTop,boardWidth,boardBottom,paint);

        // 26 vertical lines, q 0 to 25; each number q is drawn half a spacing left of line q,
        // which is fretCenterX(q), under its own cell.
        for(int q = 0; q <= 25;q++)
        {
            float x = fretX(q);

            paint.setColor(Color.parseColor("#E0E0E0"));
            paint.setStrokeWidth(4*density);
            paint.setTextSize(13*scaledDensity);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(q),x-(fretSpacing/2.0f),boardBottom-3*density,paint);

            if(q == 0)
            {
                paint.setColor(Color.parseColor("#BB86FC"));
                paint.setStrokeWidth(8*density);

                canvas.drawLine(x,0,x,boardTop,paint);
            }
            else
            {
                paint.setColor(Color.parseColor("#E0E0E0"));
                paint.setStrokeWidth(4*density);
                canvas.drawLine(x,0,x,boardTop,paint);

                if(q == 11 || q == 23)
                {
                    paint.setColor(Color.parseColor("#4DFFFFFF"));
                    canvas.drawCircle(x+13*density,boardTop-13*density,5*density,paint);
                    // The second dot sits 16 dp right of the first: 29 dp from the line against 13
                    // dp.
                    canvas.drawCircle(x+3*density+26*density,boardTop-13*density,5*density,paint);
                }
                else if(q+1 == 3||q+1 == 5||q+1 == 7||q+1 == 9||q+1 == 15||q+1 == 17||q+1 == 19||q+1 == 21)
                {
                    paint.setColor(Color.parseColor("#4DFFFFFF"));
                    canvas.drawCircle(x+13*density,boardTop-13*density,5*density,paint);
                }

            }

        }

        // Stroke grows 0.7 dp per string, from 1.2 dp on string 1 to 4.7 dp on string 6.
        float lineWidthDp = 1.2f;
        for(int q = 1 ; q <= 6; q++)
        {
            final float y = stringCenterY(q);

            paint.setColor(Color.parseColor("#FFFFFF"));
            paint.setStrokeWidth(lineWidthDp*density);

            canvas.drawLine(0,y,boardWidth,y,paint);

            lineWidthDp = (float)(lineWidthDp+0.7);
        }

        // Rewrites noteGrid names from tuning on every draw, so a tuning set from outside shows on
        // the next invalidate.
        setNewTuning(tuning);

        // Without both root and mode only the bare neck is drawn; the flags are still reset so
        // waiters are released.
        if (scaleRoot == null || scaleMode == null) {
            needsRedraw = false;
            drawComplete = true;
            return;
        }

        // Its entries go to Note.nameAt; entry 0 is treated as the root, which gets an extra ring.
        int[] scaleNotes = Note.scale(scaleRoot, scaleMode);
        int[] overlayNotes = null;

        // The overlay needs both fields; otherwise overlayNotes stays null and every overlay step
        // is skipped.
        if(overlayMode != null && overlayRoot != null)
            overlayNotes = Note.scale(overlayRoot, overlayMode);

        // Stroke-only paint for the root ring and, through drawNote, the overlay rings.
        Paint highlightPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(Color.parseColor("#EDEDED"));
        highlightPaint.setStrokeWidth(4*density);
        highlightPaint.setStyle(Paint.Style.STROKE);

        applyLabelPaint(paint);
        // Scales labels with the string area, e.g. boardTop 700 px gives 37.5 px.
        paint.setTextSize(boardTop/18.667f);
        paint.setFakeBoldText(true);
        // Cap the label size on tall boards
        if (paint.getTextSize() > 56*scaledDensity) {
            // Past the 56 sp limit the size drops to 40 sp rather than to the limit: at
            // scaledDensity 2, anything over 112 px becomes 80 px.
            paint.setTextSize((int)(scaledDensity*40));
        }


        // Only positions 1 to 5 get a window; 0 and anything above 5 keep -1. A negative position
        // skips the scale walk and anchors on the root letter.
        int anchor = -1;
        if (this.position > 5) {
            anchor = -1;
        }
        else {
            if (this.position == 0) {
                anchor = -1;
            }
            else {
                final int[] rootScale = Note.scale(this.scaleRoot, this.scaleMode);
                // Kept when the walk finds no match: the root's own index.
                int letterNth = Note.indexOf(this.scaleRoot);
                // count starts at -1 and rises by one per step from w = 1, so without skips
                // position p is reached at w = p + 1. A step is not counted when note w's next
                // name is note w + 1 but note w + 1's next name is not note w + 2.
                int count = -1;
                if (this.position > 0) {
                    // Walk the scale twice to find the note that starts the selected position
                    final int[] doubledScale = new int[rootScale.length * 2];
                    // Copies the scale twice, e.g. 7 notes become 14, so the look-ahead at w + 1
                    // and w + 2 can run past one cycle.
                    for (int q = 0; q < rootScale.length * 2; ++q) {
                        if (q >= rootScale.length) {
                            doubledScale[q] = rootScale[q - rootScale.length];
                        }
                        else {
                            doubledScale[q] = rootScale[q];
                        }
                    }
                    for (int w = 1; w < rootScale.length * 2; ++w) {
                        String nextLetter = Note.nextName(Note.nameAt(doubledScale[w]));
                        if (nextLetter.equals(Note.nameAt(doubledScale[w + 1])) && !Note.nextName(Note.nameAt(doubledScale[w + 1])).equals(Note.nameAt(doubledScale[w + 2]))) {
                            --count;
                        }
                        ++count;
                        if (count == this.position) {
                            // letterNth now holds a scale value of the kind Note.nameAt takes
                            // below.
                            letterNth = doubledScale[w];
                            break;
                        }
                    }
                }
                int foundFret = 0;
                // Searches string index 4 from fret 4 for the first fret named like the chosen
                // note; the window starts one fret below it, e.g. a match at fret 7 gives anchor 6
                // and frets 6 to 10.
                for (int fret = 4; fret <= 26; ++fret) {
                    if (this.noteGrid[4].get(fret).name.equals(Note.nameAt(letterNth))) {
                        foundFret = fret;
                        break;
                    }
                }
                anchor = foundFret - 1;
            }
        }
        // Stored for the window tests in the last branch.
        this.highlightIndex = anchor;
        if (this.position > 5 && this.position <= 12) {
            // Positions 6 to 12 start at scale index position - 3, wrapped once. For a 7-note
            // scale, 6 gives 3 and 12 gives 9 - 7 = 2.
            int scaleIndex = this.position - 6 + 3;
            if (scaleIndex > scaleNotes.length - 1) {
                scaleIndex -= scaleNotes.length;
            }
            // Three scale notes per string, descending through the scale
            final ArrayList<Integer>[] positionNotes = new ArrayList[6];
            // With 7 notes and position 6 the indices start at 3 and fall by one with wrap: string
            // 0 gets 3, 2, 1, string 1 gets 0, 6, 5, string 2 gets 4, 3, 2, string 3 gets 1, 0, 6,
            // string 4 gets 5, 4, 3 and string 5 gets 2, 1, 0.
            for (int stringIndex = 0; stringIndex < this.noteGrid.length; ++stringIndex) {
                positionNotes[stringIndex] = new ArrayList<Integer>();
                for (int slot = 1; slot <= 3; ++slot) {
                    positionNotes[stringIndex].add(scaleIndex);
                    --scaleIndex;
                    // Wraps from below 0 to the last scale index, keeping the descent cyclic.
                    if (scaleIndex < 0) {
                        scaleIndex = scaleNotes.length - 1;
                    }
                }
            }
            for (int stringIndex = 0; stringIndex < this.noteGrid.length; ++stringIndex) {
                // Every fret whose name matches one of the string's slots is marked, with no fret
                // window, so each pattern repeats along the neck.
                for (int fret = 0; fret < this.noteGrid[stringIndex].size(); ++fret) {
                    final Note note = this.noteGrid[stringIndex].get(fret);
                    for (int slot = 0; slot < 3; ++slot) {
                        final String noteName = Note.nameAt(scaleNotes[positionNotes[stringIndex].get(slot)]);
                        if (note.name.equals(noteName)) {
                            this.applyHighlightPaint(this.paint);
                            final float noteX = this.fretCenterX(fret);
                            final float noteY = this.stringCenterY(stringIndex + 1);
                            float centerX = noteX;
                            // Filled dot first, then its label on top.
                            canvas.drawCircle(centerX, noteY, this.dotRadius, this.paint);
                            final Rect textBounds = new Rect();
                            this.applyLabelPaint(this.paint);
                            this.paint.getTextBounds(note.name, 0, note.name.length(), textBounds);
                            final String label = note.name;
                            float centerY = noteY;
                            canvas.drawText(label, centerX, centerY + textBounds.height() / 2.0f, this.paint);
                            // Root notes get an extra stroked ring over the dot.
                            if (note.name.equals(Note.nameAt(scaleNotes[0]))) {
                                highlightPaint.setColor(Color.parseColor("#EDEDED"));
                                canvas.drawCircle(this.fretCenterX(fret), this.stringCenterY(stringIndex + 1), this.dotRadius, highlightPaint);
                            }
                            // Overlay notes are drawn only where the scale already marked the
                            // note; drawNote then repaints the dot in the overlay palette.
                            if (overlayNotes != null) {
                                for (int overlayIndex = 0; overlayIndex < overlayNotes.length; ++overlayIndex) {
                                    if (note.name.equals(Note.nameAt(overlayNotes[overlayIndex])) && note.name.equals(noteName)) {
                                        this.drawNote(canvas, this.paint, note, this.fretCenterX(fret), this.stringCenterY(stringIndex + 1), highlightPaint, overlayIndex);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        else if (this.position > 12) {
            // Four-per-string positions start at position - 10, wrapped once. Position 13 gives
            // 3.
            int scaleIndex = this.position - 13 + 3;
            if (scaleIndex > scaleNotes.length - 1) {
                scaleIndex -= scaleNotes.length;
            }
            // Four scale notes per string, descending through the scale
            final ArrayList<Integer>[] positionNotes = new ArrayList[6];
            // Same build with four slots, 24 in all; for 7 notes and position 13 string 0 gets 3,
            // 2, 1, 0 and string 1 gets 6, 5, 4, 3.
            for (int stringIndex = 0; stringIndex < this.noteGrid.length; ++stringIndex) {
                positionNotes[stringIndex] = new ArrayList<Integer>();
                for (int slot = 1; slot <= 4; ++slot) {
                    positionNotes[stringIndex].add(scaleIndex);
                    --scaleIndex;
                    if (scaleIndex < 0) {
                        scaleIndex = scaleNotes.length - 1;
                    }
                }
            }
            // Marks exactly as the three-note branch, checking four slots per string.
            for (int stringIndex = 0; stringIndex < this.noteGrid.length; ++stringIndex) {
                for (int fret = 0; fret < this.noteGrid[stringIndex].size(); ++fret) {
                    final Note note = this.noteGrid[stringIndex].get(fret);
                    for (int slot = 0; slot < 4; ++slot) {
                        final String noteName = Note.nameAt(scaleNotes[positionNotes[stringIndex].get(slot)]);
                        if (note.name.equals(noteName)) {
                            this.applyHighlightPaint(this.paint);
                            final float noteX = this.fretCenterX(fret);
                            final float noteY = this.stringCenterY(stringIndex + 1);
                            float centerX = noteX;
                            canvas.drawCircle(centerX, noteY, this.dotRadius, this.paint);
                            final Rect textBounds = new Rect();
                            this.applyLabelPaint(this.paint);
                            this.paint.getTextBounds(note.name, 0, note.name.length(), textBounds);
                            final String label = note.name;
                            float centerY = noteY;
                            canvas.drawText(label, centerX, centerY + textBounds.height() / 2.0f, this.paint);
                            if (note.name.equals(Note.nameAt(scaleNotes[0]))) {
                                highlightPaint.setColor(Color.parseColor("#EDEDED"));
                                canvas.drawCircle(this.fretCenterX(fret), this.stringCenterY(stringIndex + 1), this.dotRadius, highlightPaint);
                            }
                            if (overlayNotes != null) {
                                for (int overlayIndex = 0; overlayIndex < overlayNotes.length; ++overlayIndex) {
                                    if (note.name.equals(Note.nameAt(overlayNotes[overlayIndex])) && note.name.equals(noteName)) {
                                        this.drawNote(canvas, this.paint, note, this.fretCenterX(fret), this.stringCenterY(stringIndex + 1), highlightPaint, overlayIndex);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        else {
            // Positions 0 to 5, and negatives, mark any scale note, filtered by the window.
            for (int stringIndex = 0; stringIndex < this.noteGrid.length; ++stringIndex) {
                for (int fret = 0; fret < this.noteGrid[stringIndex].size(); ++fret) {
                    final Note note = this.noteGrid[stringIndex].get(fret);
                    // inScale is reset and recomputed on every draw; nothing here reads it
                    // afterwards.
                    note.inScale = false;
                    for (int scaleIndex = 0; scaleIndex < scaleNotes.length; ++scaleIndex) {
                        if (note.name.equals(Note.nameAt(scaleNotes[scaleIndex]))) {
                            note.inScale = true;
                            // Only notes inside the highlighted five-fret window (or its octave) are drawn
                            if (this.highlightIndex == -1 || (fret >= this.highlightIndex && fret <= this.highlightIndex + 4) || (this.highlightIndex < 12 && this.highlightIndex + 4 >= 12 && (fret >= (this.highlightIndex + 12) % 24 || fret <= (this.highlightIndex + 16) % 24)) || (fret >= (this.highlightIndex + 12) % 24 && fret <= (this.highlightIndex + 16) % 24)) {
                                // With a 6-character scaleMode, a window and position 1, only
                                // frets anchor + 1 to anchor + 4 pass, which also drops the octave
                                // copy; e.g. anchor 6 leaves frets 7 to 10.
                                if (this.scaleMode.length() != 6 || this.highlightIndex == -1 || this.position != 1 || (fret >= this.highlightIndex + 1 && fret <= this.highlightIndex + 1 + 3)) {
                                    this.applyHighlightPaint(this.paint);
                                    final float noteX = this.fretCenterX(fret);
                                    final float noteY = this.stringCenterY(stringIndex + 1);
                                    float centerX = noteX;
                                    canvas.drawCircle(centerX, noteY, this.dotRadius, this.paint);
                                    final Rect textBounds = new Rect();
                                    this.applyLabelPaint(this.paint);
                                    this.paint.getTextBounds(note.name, 0, note.name.length(), textBounds);
                                    final String label = note.name;
                                    float centerY = noteY;
                                    canvas.drawText(label, centerX, centerY + textBounds.height() / 2.0f, this.paint);
                                    if (note.name.equals(Note.nameAt(scaleNotes[0]))) {
                                        highlightPaint.setColor(Color.parseColor("#EDEDED"));
                                        canvas.drawCircle(this.fretCenterX(fret), this.stringCenterY(stringIndex + 1), this.dotRadius, highlightPaint);
                                    }
                                }
                            }
                        }
                    }
                    // Overlay notes are checked on every fret whether or not they are in the
                    // scale, but only the main window counts here, not its octave copy.
                    if (overlayNotes != null) {
                        for (int overlayIndex = 0; overlayIndex < overlayNotes.length; ++overlayIndex) {
                            if (note.name.equals(Note.nameAt(overlayNotes[overlayIndex]))) {
                                if (this.highlightIndex == -1 || (fret >= this.highlightIndex && fret <= this.highlightIndex + 4)) {
                                    if (this.scaleMode.length() != 6 || this.highlightIndex == -1 || this.position != 1 || (fret >= this.highlightIndex + 1 && fret <= this.highlightIndex + 1 + 3)) {
                                        // Drawn after the scale dot so the overlay colors cover
                                        // it.
                                        this.drawNote(canvas, this.paint, note, this.fretCenterX(fret), this.stringCenterY(stringIndex + 1), highlightPaint, overlayIndex);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        needsRedraw = false;
        drawComplete = true;
    }

    /**
     * Each two characters give a letter and a one-digit octave for the next string, from string 0
     * down. A lone trailing character is ignored, and strings beyond the pairs keep their names.
     * parseInt throws NumberFormatException for a non-digit octave.
     */
    public void setNewTuning(String newTuning)
    {
        if(newTuning == null)
            return;
        int stringIndex = 0;
        String pair;
        String s;
        int octave;
        int fret;
        for (int i = 0; i < newTuning.length() - 1; i += 2, ++stringIndex) {
            pair = newTuning.substring(i, i + 2);
            s = pair.substring(0, 1);
            // Sharps are encoded as single letters in tuning strings
            if (Note.indexOf(s) < 0) {
                if (s.equals("Z")) {
                    s = "A#";
                }
                else if (s.equals("Y")) {
                    s = "C#";
                }
                else if (s.equals("X")) {
                    s = "D#";
                }
                else if (s.equals("W")) {
                    s = "F#";
                }
                else if (s.equals("V")) {
                    s = "G#";
                }
            }
            octave = Integer.parseInt(pair.substring(1));
            fret = 0;
            // Rebuilds the string from its open note in place, in fret order because each fret
            // derives from the one before; list sizes stay at 25.
            while (fret < noteGrid[stringIndex].size()) {
                if (fret == 0) {
                    noteGrid[stringIndex].get(fret).name = s;
                    noteGrid[stringIndex].get(fret).octave = octave;
                }
                else {
                    noteGrid[stringIndex].get(fret).name = Note.nextName(noteGrid[stringIndex].get(fret - 1).name);
                    noteGrid[stringIndex].get(fret).octave = Note.nextOctave(noteGrid[stringIndex].get(fret -1).name + noteGrid[stringIndex].get(fret -1).octave);

                }
                fret++;
            }
        }
    }
}
