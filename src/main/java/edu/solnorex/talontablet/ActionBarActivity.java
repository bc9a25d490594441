package edu.solnorex.talontablet;

import roboguice.activity.RoboFragmentActivity;

/**
 * Base of the screens with the action-bar menu. The app uses the platform action bar, so this only
 * supplies RoboGuice injection and the support fragment manager.
 */
public abstract class ActionBarActivity extends RoboFragmentActivity {
}
