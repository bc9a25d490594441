/*
 * Binds each Resource to a resources_row by showing the drawable for its image id in the row's
 * image view; the other Resource fields are not read here.
 */
package edu.solnorex.talontablet.adapters;

import android.view.View;
import android.widget.ImageView;

import com.telritia.ui.talon.adapters.TalonBaseAdapter;
import com.google.inject.Inject;

import edu.solnorex.talontablet.R;

public class ResourcesAdapter extends TalonBaseAdapter<Resource> {
	
	@Inject
	public ResourcesAdapter(){
		super(R.layout.resources_row);		
	}
	@Override
	public void populateView(View view, Resource element) {
		((ImageView)view.findViewById(R.id.resourceImage)).setImageDrawable(view.getResources().getDrawable(element.getImageId()));
		
	}
	
}
