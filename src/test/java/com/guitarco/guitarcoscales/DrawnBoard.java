/*
 * Records drawing calls instead of painting them, so tests can check what FretboardView.draw
 * produced. texts and places grow together, so index q of one matches index q of the other.
 */
package com.guitarco.guitarcoscales;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/** A canvas that keeps what is drawn on it: texts with their places, lines, and circle colours. */
public class DrawnBoard extends Canvas {
    public final List<String> texts = new ArrayList<>();
    public final List<float[]> places = new ArrayList<>();
    public final List<float[]> lines = new ArrayList<>();
    public final List<Integer> circleColours = new ArrayList<>();

    public DrawnBoard() {
        // The 1x1 bitmap only gives the canvas a backing, and nothing is painted on it.
        super(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        texts.add(text);
        places.add(new float[] {x, y});
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        lines.add(new float[] {startX, startY, stopX, stopY});
    }

    @Override
    public void drawCircle(float cx, float cy, float radius, Paint paint) {
        // Only the colour is kept, so tests count circles by colour, not by position.
        circleColours.add(paint.getColor());
    }
}
