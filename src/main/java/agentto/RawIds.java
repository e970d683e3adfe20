package agentto;

/**
 * Integer constants that identify raw resources, one per name, with values rising by one in the
 * alphabetical order of the names. A resource opened by one of these ids is found only if the
 * value matches the resource table the app is built with. The values are therefore kept exactly as
 * listed.
 */
public final class RawIds {
    public static final int a=0x7f060000;
    public static final int base_flag=0x7f060001;
    public static final int c=0x7f060002;
    public static final int categories_json=0x7f060003;
    public static final int flag=0x7f060004;
    public static final int flag_low=0x7f060005;
    public static final int frame3d=0x7f060006;
    public static final int hm=0x7f060007;
    public static final int incident=0x7f060008;
    public static final int mm=0x7f060009;
    public static final int n=0x7f06000a;
    public static final int picture_frame=0x7f06000b;
    public static final int picture_frame2=0x7f06000c;
    public static final int picture_frame3=0x7f06000d;
    public static final int ptt_end=0x7f06000e;
    public static final int ptt_error=0x7f06000f;
    public static final int ptt_success=0x7f060010;
    public static final int ptt_trying=0x7f060011;
    public static final int s=0x7f060012;
    public static final int shell_central_sensors_host_scheduler_default=0x7f060013;
    public static final int shell_central_sensors_host_statemachine_default=0x7f060014;
    public static final int siren=0x7f060015;
    public static final int t=0x7f060016;
}
