/*
 * Declares a EULA display call taking a result Handler, plus two result codes.
 */
package edu.solnorex.talontablet.helpers;

import android.os.Handler;

public interface IEulaBuilder {

	int EULA_ACCEPT = 9000;
	
	int EULA_DENY =9001;//user rejected EULA.
	
	void displayEula(Handler resultHandler);
	
}
