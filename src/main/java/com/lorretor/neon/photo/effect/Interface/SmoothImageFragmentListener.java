/*
 * Callback contract for smooth and white value changes and for an edit starting and completing.
 */
package com.lorretor.neon.photo.effect.Interface;

public interface SmoothImageFragmentListener {
    public void onSmoothChanged(float smooth);
    public void onWhiteChanged(float white);
    public void OnEditCompleted();
    public void onEditStarted();
}
