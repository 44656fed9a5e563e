/*
 * Builds the app's Retrofit services, one per backend base URL from BuildConfig, all on the same
 * NetworkService interface.
 */
package com.bradetro.hoantran.itro_host.network;

public class NetworkModule {

    /** The services Kotlin callers read as properties (NetworkModule.service etc.). */
    public static final NetworkService service = getService();
    /**
     * Like service, these fields are set once when the class initializes. The getters below do not
     * return them: each getter call goes through its client factory and calls create again.
     */
    public static final NetworkService mapService = getMapService();
    public static final NetworkService cmndService = getCMNDService();

    private NetworkModule() {

    }

    public static NetworkService getService() {
        return RetrofitClient.getClient(BuildConfig.BASEURL).create(NetworkService.class);
    }
    public static NetworkService getMapService() {
        return RetrofitMapClient.getGoogleMapClient(BuildConfig.GOOGLEMAPURL).create(NetworkService.class);
    }
    public static NetworkService getCMNDService() {
        return RetrofitCMNDClient.getGoogleCMNDClient(BuildConfig.CMNDURL).create(NetworkService.class);
    }
    /**
     * The resident, support and QR-code services have no field of their own and are reached only
     * through these getters.
     */
    public static NetworkService getResidentService() {
        return RetrofitResidentClient.getResidentService(BuildConfig.RESIDENTURL).create(NetworkService.class);
    }
    public static NetworkService getSupportService() {
        return RetrofitSupportClient.getSupportService(BuildConfig.SUPPORTURL).create(NetworkService.class);
    }
    public static NetworkService getQrcodeService() {
        return RetrofitQrcodeClient.getQrcodeClient(BuildConfig.QRCODEURL).create(NetworkService.class);
    }
}
