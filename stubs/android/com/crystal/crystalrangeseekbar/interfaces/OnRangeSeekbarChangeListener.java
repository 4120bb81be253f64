// Stand-in for CrystalRangeSeekbar's change listener (the library isn't served here): told the selected
// minimum and maximum whenever they change.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {

    void valueChanged(Number minValue, Number maxValue);
}
