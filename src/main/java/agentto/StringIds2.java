/*
 * Names int string identifiers: thirteen fields set at declaration and four cloudConnector fields
 * assigned in a static initializer. Together they cover 2131165184 to 2131165200 with no gaps.
 */
package agentto;

public final class StringIds2 {
  /**
   * Values are not in declaration order: the fullversion variants sit below the short ones,
   * minute_ago_fullversion 2131165189, hour_min_fullversion 2131165190 and date_fullversion
   * 2131165191, then minute_ago 2131165192, hour_min 2131165193 and date 2131165194.
   */
  public static final int mvc_done                                 = 2131165185;
  
  public static final int mvc_view_dateFormatter_date              = 2131165194;
  
  public static final int mvc_view_dateFormatter_dateFormatt       = 2131165196;
  
  public static final int mvc_view_dateFormatter_date_fullversion  = 2131165191;
  
  public static final int mvc_view_dateFormatter_hour_min          = 2131165193;
  
  public static final int mvc_view_dateFormatter_hour_min_fullversion = 2131165190;
  
  public static final int mvc_view_dateFormatter_minute_ago        = 2131165192;
  
  public static final int mvc_view_dateFormatter_minute_ago_fullversion = 2131165189;
  
  public static final int mvc_view_dateFormatter_yesterday         = 2131165195;
  
  public static final int mvc_whereIAm                             = 2131165184;
  
  public static final int technology_mvc_view_done                 = 2131165188;
  
  public static final int technology_mvc_view_not_informed_yet     = 2131165187;
  
  public static final int technology_mvc_view_what_is_the_problem  = 2131165186;
  
  static {
    // These four blank finals are assigned here rather than at declaration, which Java allows
    // before their textual position because each use is an assignment target. As a result they are
    // not constant expressions and cannot serve as switch case labels, unlike the fields above.
    cloudConnector_adnpClient_serverAddress = 2131165199;
    cloudConnector_asymmetrickey_webServiceUrl = 2131165198;
    cloudConnector_device_webServiceUrl = 2131165197;
    cloudConnector_push_sender_id = 2131165200;
  }
  
  /**
   * The four cloudConnector values, 2131165197 to 2131165200, continue the sequence of the fields
   * declared with initializers.
   */
  public static final int cloudConnector_adnpClient_serverAddress;
  
  public static final int cloudConnector_asymmetrickey_webServiceUrl;
  
  public static final int cloudConnector_device_webServiceUrl;
  
  public static final int cloudConnector_push_sender_id;
}
