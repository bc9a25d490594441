/*
 * Contract that lets callers refresh, close and relayout a tray without knowing its subclass.
 */
package edu.solnorex.talontablet.trays;

public interface ITray {

    public void update();

    public void close();

    public void redraw();
    
    public void stopAllTasks();
    
    public void setOrientation();
}
