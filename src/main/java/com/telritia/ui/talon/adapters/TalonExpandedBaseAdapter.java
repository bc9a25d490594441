package com.telritia.ui.talon.adapters;

import android.widget.BaseExpandableListAdapter;

/**
 * Base adapter for expandable list views in Talon
 */
public abstract class TalonExpandedBaseAdapter extends BaseExpandableListAdapter {

}
