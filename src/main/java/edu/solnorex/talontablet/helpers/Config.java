/*
 * Reads the app's settings from three raw property resources and serves each one through a getter
 * for the IConfig interface. The constructor does all the work once: it opens the common,
 * university and environment streams, loads them into one Properties object, copies each key into
 * a field, then closes the streams. The getters only return those fields, so values are fixed
 * after construction, and as a Guice singleton one instance is shared by everything the injector
 * builds.
 */
package edu.solnorex.talontablet.helpers;

import android.content.res.Resources;

import com.telritia.services.talon.helpers.IConfig;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import edu.solnorex.talontablet.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import roboguice.inject.ResourcesProvider;
import roboguice.util.Ln;

/**
 * Configuration values are loaded from the common, university and environment raw resources,
 * in that order.
 */
@Singleton
public class Config implements IConfig {
    /**
     * Each string field holds the property of the same name, or null if no loaded resource defines
     * that key or if loading stopped early on an IOException.
     */
    private String serviceUrl;
    private String snapUrl;
    private String apiVersion;
    private String device;
	private String databaseName;
	/**
	 * databaseVersion and eulaVersion keep Java's default of 0 when loading fails before they are
	 * parsed.
	 */
	private int databaseVersion;
	private int eulaVersion;
    private String campusName;
    private String rssFeedUrl;
    private String rssFeedBaseUrl;
    private String faqUrl;
    private String analyticsAccount;
    private String supportNumber;
    private String facebookUrl;
    private String twitterUrl;
	private String writingCenterUrl;
    private String constellationPackageName;
    private String canvasPackageName;
    private String canvasDomainName;
    private String youtubeUrl;
    private String jpocUrl;
    private String crashReporterId;
    private String tutorialUrl;
    private String publicKey;
    private String forgotPasswordUrl;

    @Inject
    public Config(ResourcesProvider resourcesProvider)
    {
        // All three streams are opened before the try block so the finally block can close each of
        // them.
        Resources res = resourcesProvider.get();
        InputStream commonStream = res.openRawResource(R.raw.common);
        InputStream uniStream = res.openRawResource(R.raw.university);
        InputStream envStream = res.openRawResource(R.raw.environment);
        Properties properties = new Properties();

        try {
            // Loading into one Properties object in this order lets a key in university replace
            // the same key from common, and environment replace both. For example, if serviceUrl
            // appears in common and in environment, the environment value wins. If one load throws
            // an IOException, the later loads are skipped.
            properties.load(commonStream);
            properties.load(uniStream);
            properties.load(envStream);

            serviceUrl = properties.getProperty("serviceUrl");
            snapUrl = properties.getProperty("snapUrl");
            apiVersion = properties.getProperty("apiVersion");
            device = properties.getProperty("device");
            databaseName = properties.getProperty("databaseName");
            // Integer.valueOf throws NumberFormatException when the key is missing (a null
            // argument) or is not a decimal integer. That exception is not caught here, so
            // construction fails rather than defaulting to 0.
            databaseVersion = Integer.valueOf(properties.getProperty("databaseVersion"));
            eulaVersion = Integer.valueOf(properties.getProperty("eulaVersion"));
            campusName = properties.getProperty("campusName");
            rssFeedUrl = properties.getProperty("rssFeedUrl");
            rssFeedBaseUrl = properties.getProperty("rssFeedBaseUrl");
            faqUrl = properties.getProperty("faqUrl");
            analyticsAccount = properties.getProperty("analyticsAccount");
            supportNumber = properties.getProperty("supportNumber");
            facebookUrl = properties.getProperty("facebookUrl");
            twitterUrl = properties.getProperty("twitterUrl");
            writingCenterUrl = properties.getProperty("writingCenterUrl");
            constellationPackageName = properties.getProperty("constellationPackageName");
            canvasPackageName = properties.getProperty("canvasPackageName");
            canvasDomainName = properties.getProperty("canvasDomainName");
            youtubeUrl = properties.getProperty("youtubeUrl");
            jpocUrl = properties.getProperty("jpocUrl");
            crashReporterId = properties.getProperty("crashReporterId");
            tutorialUrl = properties.getProperty("tutorialUrl");
            publicKey = properties.getProperty("publicKey");
            forgotPasswordUrl = properties.getProperty("forgotPasswordUrl");
        }
        catch(IOException e)
        {
            // The failure is only logged at verbose level and the object is still built, with
            // every field not yet reached left null or 0.
            Ln.v("Unable to open config files.");
        }
        finally
        {
            // The three resource streams are closed whether or not the loads succeeded.
            try {
                commonStream.close();
                uniStream.close();
                envStream.close();
            }
            catch(IOException e)
            {
            }
        }
    }

    public String getServiceUrl() {
        return serviceUrl;
    }
    
    public String getSnapUrl() {
        return snapUrl;
    }
    
    public String getApiVersion() {
        return apiVersion;
    }
    
    public String getDevice() {
        return device;
    }
    
	public String getDatabaseName() {
		return databaseName;
	}
	
	public int getDatabaseVersion() {
		return databaseVersion;
	}
	
	public String getCampusName() {
		return campusName;
	}
	
	public String getRssFeedUrl() {
		return rssFeedUrl;
	}
	
	public String getRssFeedBaseUrl() {
		return rssFeedBaseUrl;
	}

	@Override
	public String getFaqUrl() {
		return faqUrl;
	}

	public String getAnalyticsAccount() {
		return analyticsAccount;
	}
	
	public String getSupportNumber() {
		return supportNumber;
	}
	
	public int getEulaVersion() {
		return eulaVersion;
	}
	
	public String getFacebookUrl() {
	    return facebookUrl;
	}
	
	public String getTwitterUrl() {
	    return twitterUrl;
	}
	
	public String getWritingCenterUrl() {
		return writingCenterUrl;
	}
    
    @Override
    public String getConstellationPackageName() {
        return constellationPackageName;
    }
    
    public String getYoutubeUrl() {
        return youtubeUrl;
    }
    
    public String getJPOCUrl() { return jpocUrl; }

    public String getCrashReporterId() { return crashReporterId; }

    public String getTutorialUrl() { return tutorialUrl; }
    
    @Override
    public String getPublicKey() { return publicKey; }
    
    @Override
    public String getCanvasPackageName() {
        return canvasPackageName;
    }
    
    @Override
    public String getCanvasDomainName() {
        return canvasDomainName;
    }

    public String getForgotPasswordUrl() { return forgotPasswordUrl; }
}
