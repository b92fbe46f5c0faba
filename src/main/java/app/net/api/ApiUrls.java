/*
 * Holds the auth API endpoints, each formed as BASE_URL plus a path. Static initialisation builds
 * these constants once, so a later assignment to BASE_URL changes the interceptors' host check but
 * not these URLs.
 */
package app.net.api;

public class ApiUrls {

	/**
	 * This field is non-final, and both interceptors test request URLs against its current value
	 * with contains.
	 */
	public static String BASE_URL = "https://api.auth-service.example/enc/apiauth/";

	private static final String idAuthApplUrl = BASE_URL + "idauthappl";

	private static final String idCpdlDataUrl = BASE_URL + "idcpdldata";

	private static final String idAuthDataUrl = BASE_URL + "idauthdata";

	public static final String sdkAuthUrl = BASE_URL + "sdkauth";

	public static final String licenseUrl = BASE_URL + "getlicense";

	public static final String niaSdkAuthUrl = BASE_URL + "niasdkauth";

	private static final String niaIdAuthApplUrl = BASE_URL + "niaidauthappl";

	public static final String idAuthBadgeUrl = BASE_URL + "idauthbadge";

	private static final String idActiveLiveUrl = BASE_URL + "idactivelive";

	public static final String activeLiveVerifyUrl = BASE_URL + "idactiveliveverifyhock";

	public static final String checkBusTokenUrl = BASE_URL + "checkbustoken";

	public static final String readCardUrl = BASE_URL + "readcard";
}
