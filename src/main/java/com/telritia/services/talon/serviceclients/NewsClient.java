/*
 * Replaces the stored news alerts with the current entries of the configured syndication feed,
 * which is read with the Rome library. Each entry becomes one Alert in category news, carrying its
 * title and URI, its description as the summary, and its first content or else its description as
 * the message. The reader is opened here and closed in the finally block, and any exception while
 * reading or storing is reported as NewsReadingException.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Alert;
import com.telritia.services.talon.exceptions.NewsReadingException;
import com.telritia.services.talon.extensions.DateExtensions;
import com.telritia.services.talon.helpers.IConfig;
import com.telritia.services.talon.models.IAlertsDb;
import com.google.inject.Inject;
import com.sun.syndication.feed.synd.SyndContent;
import com.sun.syndication.feed.synd.SyndEntry;
import com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.io.SyndFeedInput;
import com.sun.syndication.io.XmlReader;

import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.List;

public class NewsClient implements INewsClient
{
    @Inject
    protected IConfig config;

    @Inject
    protected IAlertsDb alertsStorage;

    final long pacificTimeAdjustment = 28800000;

    @Override
    public void FetchAndPersist() throws NewsReadingException
    {
        XmlReader reader = null;
        try
        {
            URL feedUrl = new URL(config.getRssFeedUrl());
            reader = new XmlReader(feedUrl);
            SyndFeed feed = new SyndFeedInput().build(reader);

            // This holds for every list, so even an empty feed clears all stored news alerts.
            if (feed.getEntries().size() >= 0)
            {
                // Old alerts are deleted before any new one is added; if a later entry fails, the
                // deleted alerts stay gone and only the entries before it are stored.
                alertsStorage.deleteByType("news");
                
                for (Object o : feed.getEntries())
                {
                    SyndEntry entry = (SyndEntry) o;
                    Alert alert = new Alert();
                    
                    alert.setCategory("news");
                    alert.setStatusId(1);
                    // Published date is shifted by 16 hours
                    alert.setPostDate(DateExtensions.convertToIso8601(new Date(entry.getPublishedDate().getTime() + 57600000L)));
                    alert.setSubject(entry.getTitle());
                    alert.setUrl(entry.getUri());
                    // An entry with no published date or no description throws here or above, and
                    // the whole read ends as NewsReadingException.
                    alert.setSummary(entry.getDescription().getValue());
                    
                    String message = null;
                    // The first content's value is preferred; with no contents list, an empty one,
                    // or a null first value, the description is used instead, so contents [c1, c2]
                    // yield c1's value.
                    if (entry.getContents() != null)
                    {
                        @SuppressWarnings("unchecked")
                        List<SyndContent> contents = entry.getContents();

                        if (!contents.isEmpty())
                        {
                            message = contents.get(0).getValue();
                        }
                    }

                    if (message == null)
                    {
                        alert.setMessage(entry.getDescription().getValue());
                    }
                    else
                    {
                        alert.setMessage(message);
                    }
                    
                    alertsStorage.addAlert(alert);                    
                }
            }
        }
        catch (Exception e)
        {
            throw new NewsReadingException();
        }
        finally
        {
            // The reader and its stream are closed whether or not the feed was read in full.
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    // nothing more can be done with a reader that fails to close
                }
            }
        }
    }
}
