/*
 * Two fixed lists of ACRA report fields. The first is a short set of device and version data; the
 * second adds package, build, file path, user email and installation id.
 */
package adplay.ir.api;

import org.acra.ReportField;

public final class FieldSets {
	public final static ReportField[] basicFields = new ReportField[] {
			ReportField.ANDROID_VERSION,
			ReportField.APP_VERSION_NAME,
			ReportField.BRAND,
			ReportField.PHONE_MODEL,
			ReportField.CUSTOM_DATA
	};
	
	public final static ReportField[] fullFields = new ReportField[] {
			ReportField.APP_VERSION_CODE,
			ReportField.APP_VERSION_NAME,
			ReportField.PACKAGE_NAME,
			ReportField.FILE_PATH,
			ReportField.PHONE_MODEL,
			ReportField.BRAND,
			ReportField.PRODUCT,
			ReportField.ANDROID_VERSION,
			ReportField.BUILD,
			ReportField.CUSTOM_DATA,
			ReportField.USER_EMAIL,
			ReportField.INSTALLATION_ID
	};
}
