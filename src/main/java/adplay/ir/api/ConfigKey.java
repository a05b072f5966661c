/*
 * Names of the config JSON keys; callers use each constant's name() as the key string.
 */
package adplay.ir.api;

public enum ConfigKey
{
	applicationId,
	developerId,
	platform,
	nextTokenRequest,
	nextPopup,
	totalView,
	nextNotification,
	neverShowPopup,
	requestPeriod,
	ipApi,
	pingURL,
	laterPeriod,
	displayPeriod,
	notificationPeriod,
	newAdr,
	pluginVersion;
}
