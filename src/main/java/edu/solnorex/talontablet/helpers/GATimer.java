/*
 * Measures how long a discussion topic is viewed and sends that duration as a tracking event.
 * startTimer marks the start. dispatchTime takes the elapsed time, truncates it to whole seconds
 * and reports it. Without a startTimer call, the start is when this singleton was constructed.
 */
package edu.solnorex.talontablet.helpers;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import edu.solnorex.talontablet.TrackingActivity;

import java.util.Date;

@Singleton
public class GATimer extends TrackingActivity{
    protected Date startTime = new Date();
    protected Date endTime = new Date();
    protected int topicDurationInSec;

    @Inject
    public GATimer() {
    }

    public void startTimer() {
        this.startTime = new Date();
    }

    public void dispatchTime() {
        this.endTime = new Date();
        long diff = endTime.getTime() - startTime.getTime();
        // Integer division truncates, so 2999 ms becomes 2 seconds.
        diff = diff / 1000;
        topicDurationInSec = (int) diff;
        trackClick("Discussions", "Topic View", "Duration", topicDurationInSec);
    }
}
