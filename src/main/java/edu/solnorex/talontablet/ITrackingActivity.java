/*
 * Declares two tracking calls: one records a screen by name, the other records a click by
 * category, action, label and integer value.
 */
package edu.solnorex.talontablet;

public interface ITrackingActivity {
    public void trackCreate(String screenName);
    public void trackClick(String category, String action, String label, int value);
}
