/*
 * Callback fired once crash reporting has finished, whether or not the reports were sent.
 */
package edu.solnorex.talontablet.helpers;

public interface ICrashReportingListener {
	public void onCrashReportCompleted();
}
