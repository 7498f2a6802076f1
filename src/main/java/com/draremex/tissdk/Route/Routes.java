/*
 * Supplies the host and the path fragments used to build request URLs for the instance, words,
 * faces, face-group and package services. One lazily created shared Routes object exposes each
 * fragment through a getter. Every value is a static field, so all Routes objects return the same
 * strings. Some fragments end in a slash and others do not, so how a caller joins each one to an
 * id or query can differ per route.
 */
package com.draremex.tissdk.Route;

public class Routes {
    private static String Host = "https://api.dms.aodianyun.com";
    private static String sInstance = "/v1/tis/inst/";
    private static String sSendMsg = "/v1/tis/words/";
    private static String sGetMsgHistory="/v1/tis/words/";
    private static String sGetMsgPending="/v1/tis/words/";
    private static String sDelMsgPass="/v1/tis/words/";
    private static String sDelMsgDelete="/v1/tis/words/";
    private static String sAddFace="/v1/tis/faces/auto";
    private static String sSetFace="/v1/tis/faces/";
    private static String sDelFace="/v1/tis/faces/";
    private static String sGetFace="/v1/tis/faces";
    private static String sAddGroup="/v1/tis/faceGroups/auto";
    private static String sSetGroup="/v1/tis/faceGroups/";
    private static String sDelGroupById="/v1/tis/faceGroups/";
    private static String sGetGroup="/v1/tis/faceGroups";
    private static String sGetPackages="/v1/tis/packages";
    private static String sGetPackageById="/v1/tis/packages";


    private static Routes mInstance = null;

    /**
     * Does no work and always returns true, because the fields are already set by their static
     * initialisers.
     */
    public static boolean InitRoutes() {
        return true;
    }

    /**
     * Creates the shared object on the first call and returns that same object on every later
     * call.
     */
    public static Routes getInstance() {
        if (mInstance == null) {
            mInstance = new Routes();
        }

        return mInstance;
    }

    public String GetHost() {
        return Host;
    }

    public String GetInstRoute() {
        return sInstance;
    }
    /**
     * The getters from GetSendMsgRoute through GetDelMsgDeleteRoute all return an identical words
     * path string.
     */
    public String GetSendMsgRoute(){ return sSendMsg;}
    public String GetHistoryMsgRoute(){ return sGetMsgHistory;}
    public String GetPendingMsgRoute(){ return sGetMsgPending;}
    public String GetDelMsgPassRoute(){ return sDelMsgPass;}
    public String GetDelMsgDeleteRoute(){ return sDelMsgDelete;}
    public String GetAddFaceRoute(){ return sAddFace;}
    /**
     * The set-face and delete-face getters share one faces path; the set-group and delete-group
     * getters likewise share one group path.
     */
    public String GetSetFaceRoute(){ return sSetFace;}
    public String GetDelFaceRoute(){ return sDelFace;}
    /**
     * Unlike the set and delete paths, the gain and package paths have no trailing slash.
     */
    public String GetGainFaceRoute(){ return sGetFace;}
    public String GetAddGroupRoute(){ return sAddGroup;}
    public String GetSetGroupRoute(){ return sSetGroup; }
    public String GetDelGroupByGroupIdRoute(){ return sDelGroupById;}
    public String GetGainGroupRoute(){ return sGetGroup;}
    public String GetGainPackagesRoute(){ return sGetPackages;}
    public String GetGainPackagesByIdRoute(){ return sGetPackageById;}
}
