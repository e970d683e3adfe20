/*
 * Declares twenty-seven int constants that together use every value from 2131165184 to 2131165210
 * once. Twenty have literal initializers. The other seven are assigned in the static initializer,
 * so they are not constant variables: msg_connecting, msg_error, msg_waiting, msg_waiting_for and
 * the three voip_ server-address fields.
 */
package agentto;

public final class StringIds3 {
    /**
     * The four cloudConnector_ fields hold 2131165197 to 2131165200, but the first three are
     * declared in descending value order: 2131165199, 2131165198, 2131165197.
     */
    public static final int cloudConnector_adnpClient_serverAddress = 2131165199;
    public static final int cloudConnector_asymmetrickey_webServiceUrl = 2131165198;
    public static final int cloudConnector_device_webServiceUrl = 2131165197;
    public static final int cloudConnector_push_sender_id = 2131165200;
    /**
     * The six msg_ fields span 2131165201 to 2131165206. By value their order is connecting,
     * waiting, error, waiting_for, peer_no_ptt, pttunavailable_explained, which differs from
     * declaration order.
     */
    public static final int msg_connecting;
    public static final int msg_error;
    public static final int msg_peer_no_ptt = 2131165205;
    public static final int msg_pttunavailable_explained = 2131165206;
    public static final int msg_waiting;
    public static final int msg_waiting_for;
    public static final int mvc_done = 2131165185;
    public static final int mvc_view_dateFormatter_date = 2131165194;
    public static final int mvc_view_dateFormatter_dateFormatt = 2131165196;
    public static final int mvc_view_dateFormatter_date_fullversion = 2131165191;
    public static final int mvc_view_dateFormatter_hour_min = 2131165193;
    public static final int mvc_view_dateFormatter_hour_min_fullversion = 2131165190;
    public static final int mvc_view_dateFormatter_minute_ago = 2131165192;
    public static final int mvc_view_dateFormatter_minute_ago_fullversion = 2131165189;
    public static final int mvc_view_dateFormatter_yesterday = 2131165195;
    public static final int mvc_whereIAm = 2131165184;
    public static final int technology_mvc_view_done = 2131165188;
    public static final int technology_mvc_view_not_informed_yet = 2131165187;
    public static final int technology_mvc_view_what_is_the_problem = 2131165186;
    public static final int voip_proxyClient_serverAddress;
    public static final int voip_pttbutton_favoritePlacesWebServiceUrl = 2131165210;
    public static final int voip_sipClient_serverAddress;
    public static final int voip_streaming_media_serverAddress;

    static {
        msg_connecting = 2131165201;
        msg_error = 2131165203;
        msg_waiting = 2131165202;
        msg_waiting_for = 2131165204;
        voip_proxyClient_serverAddress = 2131165207;
        voip_sipClient_serverAddress = 2131165208;
        voip_streaming_media_serverAddress = 2131165209;
    }
}
