/*
 * Holds int identifiers for application resources as static constants in a final class, read
 * without an instance; each value is one more than the one above it.
 */
package agentto;

/** 
 * Resource identifiers used by the application.
 */
public final class ResourceIds3 {
  public static final int authenticator =                                 0x7F050000;
  public static final int shell_central_settings =                        0x7F050001;
  public static final int shell_central_settings_dictionarysettings =     0x7F050002;
  public static final int shell_central_settings_dictionarysettings_nowords = 0x7F050003;
  public static final int shell_control_explorer_widget =                 0x7F050004;
  public static final int syncadapter =                                   0x7F050005;
}
