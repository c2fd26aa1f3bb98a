// Stand-in for the skydoves ColorPickerView library's colour envelope: holds one ARGB colour.
package com.skydoves.colorpickerview;

public class ColorEnvelope {
    private final int color;

    public ColorEnvelope(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
