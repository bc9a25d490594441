/*
 * Fills an article_row for each Articles item with its title and author text.
 */
package edu.solnorex.talontablet.adapters;

import android.view.View;

import com.telritia.services.talon.contracts.Articles;
import com.telritia.ui.talon.adapters.TalonBaseAdapter;

import edu.solnorex.talontablet.R;

public class ArticleAdapter extends TalonBaseAdapter<Articles>
{
    public ArticleAdapter() 
    {
        super(R.layout.article_row);
    }

    @Override
    public void populateView(View view, Articles vData)
    {
        setTextViewsText(R.id.articleTitle, vData.getTitle());        
        setTextViewsText(R.id.articleAuthor, vData.getAuthor());
    }
}
