/*
 * Fills a contact_advisor_row for each Contact with the first and last name joined by one space,
 * and the contact type in the advisorType view.
 */
package edu.solnorex.talontablet.adapters;

import android.view.View;

import com.telritia.services.talon.contracts.Contact;
import com.telritia.ui.talon.adapters.TalonBaseAdapter;

import edu.solnorex.talontablet.R;

public class AdvisorAdapter extends TalonBaseAdapter<Contact>
{
    public AdvisorAdapter() 
    {
        super(R.layout.contact_advisor_row);
    }

    @Override
    public void populateView(View view, Contact vData)
    {
        setTextViewsText(R.id.advisorName, vData.getFirstName() + " " + vData.getLastName());        
        setTextViewsText(R.id.advisorType, vData.getType());
    }
}
