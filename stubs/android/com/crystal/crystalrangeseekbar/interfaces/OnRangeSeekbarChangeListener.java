// Stand-in for the CrystalRangeSeekbar widget library: told of every change of the range.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
