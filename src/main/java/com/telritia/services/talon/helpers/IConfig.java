/*
 * Read-only application settings. They cover service and link addresses, the campus name, the RSA
 * public key that Encryption Base64-decodes, database name and version, the EULA version and the
 * package names of other apps.
 */
package com.telritia.services.talon.helpers;

public interface IConfig {
	String getApiVersion();
	String getDevice();
	String getServiceUrl();
	String getCampusName();
	String getPublicKey();
	String getAnalyticsAccount();
	String getCrashReporterId();
	String getForgotPasswordUrl();
	String getDatabaseName();
	int getDatabaseVersion();
	int getEulaVersion();
	String getTutorialUrl();
	String getSupportNumber();
	String getCanvasDomainName();
	String getConstellationPackageName();
	String getCanvasPackageName();
	String getJPOCUrl();
	String getWritingCenterUrl();
	String getSnapUrl();
	String getTwitterUrl();
	String getFacebookUrl();
	String getRssFeedUrl();
	String getYoutubeUrl();
	String getFaqUrl();
	String getRssFeedBaseUrl();
}
