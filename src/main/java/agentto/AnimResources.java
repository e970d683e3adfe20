/*
 * Holds animation names as public static final int constants with fixed hex values, ascending and
 * distinct within one block. Java inlines such compile-time constants into every class that reads
 * them, so a changed value only takes effect once those classes are rebuilt. The class has no
 * methods or state.
 */
package agentto;

public final class AnimResources {

	public static final int cycle_alpha = 0x7f040001;
	public static final int cycle_scale_center = 0x7f040002;
	public static final int grow_from_bottom = 0x7f040004;
	public static final int grow_from_bottomleft_to_topright = 0x7f040005;
	public static final int grow_from_bottomright_to_topleft = 0x7f040006;
	public static final int grow_from_top = 0x7f040007;
	public static final int grow_from_topleft_to_bottomright = 0x7f040008;
	public static final int grow_from_topright_to_bottomleft = 0x7f040009;
	public static final int rail = 0x7f04000a;
	/**
	 * The name is spelled rotate_infinte, and any reference must use that exact spelling.
	 */
	public static final int rotate_infinte = 0x7f04000b;
	public static final int shrink_from_bottom = 0x7f04000c;
	public static final int shrink_from_bottomleft_to_topright = 0x7f04000d;
	public static final int shrink_from_bottomright_to_topleft = 0x7f04000e;
	public static final int shrink_from_top = 0x7f04000f;
	public static final int shrink_from_topleft_to_bottomright = 0x7f040010;
	public static final int shrink_from_topright_to_bottomleft = 0x7f040011;
	public static final int slide_in_left = 0x7f040012;
	public static final int slide_in_right = 0x7f040013;
	public static final int slide_out_left = 0x7f040014;
	public static final int slide_out_right = 0x7f040015;

}
