// Stand-in for the jaygoo RangeSeekBar library (com.jaygoo.widget), which the registry does not serve: one
// thumb of a RangeSeekBar and the value it stands at.
package com.jaygoo.widget;

public class SeekBar {
    float progress;

    public float getProgress() {
        return progress;
    }
}
