/*
 * Shows an HTML string as a titled dialog: callers pass title, body and category through the
 * setters, and onCreateView builds a WebView from them. A link tapped inside the page is not
 * followed in place; the WebViewClient cleans the URL and hands it to an ACTION_VIEW intent so
 * another app opens it. Category news loads the body against the RSS feed base URL, and any other
 * category loads it with no base.
 */
package edu.solnorex.talontablet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telritia.services.talon.helpers.IConfig;
import com.telritia.ui.talon.errors.ResetPasswordErrorHandler;
import com.telritia.ui.talon.helpers.IActivityStarter;
import com.telritia.ui.talon.helpers.IAlertBuilder;
import com.telritia.ui.talon.helpers.IIntentProxy;
import com.telritia.ui.talon.helpers.IProgressDialogBuilder;
import com.google.inject.Inject;

public class WebViewModalFragment extends TrackingDialogFragment
{    
    @Inject protected IProgressDialogBuilder progressDialogBuilder;
    @Inject protected IAlertBuilder alertBuilder;
    @Inject protected ResetPasswordErrorHandler resetPasswordErrorHandler;
    @Inject protected IConfig config;
    @Inject protected IIntentProxy intentProxy;
    @Inject protected IActivityStarter activityStarter;
    
    private String content;
    private String category;
    private String title;
    
    /**
     * Name handed to removePreviousAndShowByName, so every instance of this dialog is shown under
     * the same name.
     */
    static final String WEB_VIEW_MODAL_FRAGMENT = "WebViewModalFragment";
     
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // No dialog title bar is drawn; the title goes into the layout's modal_title view instead.
        setStyle(STYLE_NO_TITLE, 0);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        cancelOnTouchOutside();
        
        View modalView = inflater.inflate(R.layout.webview_modal, container, false);

        WebView webView = (WebView)modalView.findViewById(R.id.modal_webview);
        WebViewClient webViewClient = new WebViewClient() 
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) 
            {
                //Strip the feed base url and escaped quotes, then open the link externally
                String fixedUrl = url.replaceFirst(config.getRssFeedBaseUrl() + "/%22", "");
                // Once the feed prefix and its encoded quote are removed, any remaining %22 is
                // dropped too, and a value that then starts with two slashes gets http: in front,
                // so a protocol-relative link gains an explicit scheme.
                fixedUrl = fixedUrl.replaceAll("%22", "");
                if(fixedUrl.startsWith("//") && !fixedUrl.startsWith("http://"))
                    fixedUrl = "http:" + fixedUrl;

                Intent intent = intentProxy.getIntent(Intent.ACTION_VIEW, Uri.parse(fixedUrl));
                activityStarter.startActivity(intent);
                // Returning true tells the WebView not to load the URL itself, so the page inside
                // the dialog never changes.
                return true;
            }
        };
        webView.setWebViewClient(webViewClient);
        
        // A null category takes the else branch, where relative links have no base and about:blank
        // is the history URL.
        if (category != null && category.equals("news"))
            webView.loadDataWithBaseURL(config.getRssFeedBaseUrl(), content, "text/html", "utf-8", null);
        else
            webView.loadDataWithBaseURL(null, content,"text/html", "utf-8", "about:blank");
        
        TextView titleTextView = (TextView)modalView.findViewById(R.id.modal_title);
        titleTextView.setText(title);
        return modalView;
    }

    @Override
    public void removePreviousAndShow()
    {
        removePreviousAndShowByName(WEB_VIEW_MODAL_FRAGMENT);
    }
    
    /**
     * Title, content and category are read only in onCreateView, so set them before the dialog is
     * shown; later changes don't reach a view already built.
     */
    public void setTitle(String title)
    {        
        this.title = title;
    }

    public void setContent(String content)
    {
        this.content = content;
        
    }

    public void setCategory(String category)
    {
        this.category = category;
    }
    
}
