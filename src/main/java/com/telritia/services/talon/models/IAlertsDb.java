package com.telritia.services.talon.models;

import com.telritia.services.talon.contracts.Alert;

import java.util.List;

/**
 * Interface that defines the database dependency for alerts.
 */
public interface IAlertsDb {

	// The alert category strings.
	String ALERT_CATEGORY_ALERT = "alert";
	/**
	 * News and alerts are both stored as Alert rows. These category strings, not separate types,
	 * tell them apart.
	 */
	String ALERT_CATEGORY_NEWS = "news";
	
	// The status of an acknowledged alert.
	int ACKNOWLEDGED_STATUS = 2;
	
	/**
	 * Adds an alert to the database
	 * 
	 * @param alert The alert to add
	 */
	long addAlert(Alert alert);
	
	/**
	 * Fetches the unread alerts in the database.
	 * 
	 * @return returns the unread alerts
	 */
	List<Alert> fetchUnreadAlerts();
	
	List<Alert> fetchNews();
	
	List<Alert> fetchUnreadAlertsAndNews();

	/**
	 *  Delete alerts in the database by type.
	 * 
	 * @param type The alert type of the items to delete. 
	 */
	void deleteByType(String type);
	
	/**
	 * Takes the stored row id. The status it sets is shared with ACKNOWLEDGED_STATUS above.
	 */
	void setAcknowledged(long id);
}
