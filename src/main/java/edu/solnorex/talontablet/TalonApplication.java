/*
 * Declares the app's Application class, which adds nothing to Android's base.
 */
package edu.solnorex.talontablet;

import android.app.Application;

public class TalonApplication extends Application {
}
