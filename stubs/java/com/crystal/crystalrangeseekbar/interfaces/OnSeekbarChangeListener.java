// Stand-in for crystalrangeseekbar's OnSeekbarChangeListener (com.crystal:crystalrangeseekbar, not served by any
// registry).
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnSeekbarChangeListener {
    void valueChanged(Number value);
}
