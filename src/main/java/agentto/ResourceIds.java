/*
 * Holds fixed integer ids as public static final constants, so the compiler inlines them as
 * literal values wherever they are used.
 */
package agentto;

public final class ResourceIds {
	public static final int relationship_types_keys_male = 0x7f0d0001;

	public static final int shell_control_notifications_emptyViews = 0x7f0d0004;

	public static final int relationship_types_keys_female = 0x7f0d0002;

	public static final int shell_control_notification_types_stripe_titles = 0x7f0d0005;

	public static final int agenttoServices_bodyguard_service_relationship_panel_stripe_titles = 0x7f0d0000;

	public static final int relationship_types_keys_both = 0x7f0d0003;

	public static final int shell_control_notification_types = 0x7f0d0006;
}
