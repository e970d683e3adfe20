/*
 * Holds one int constant per named animation and has no behaviour of its own. The 23 values are
 * consecutive and one apart, from appear_overshoot to slow_fade_out. The names are listed in
 * alphabetical order, so each constant's value follows from its position in the list.
 */
package agentto;

public final class AnimationResources {
  /**
   * Lowest value in the run. Each later constant is this value plus its position, so slow_fade_out
   * is 22 higher.
   */
  public static final int appear_overshoot = 2130968576;
  public static final int cycle_alpha = 2130968577;
  public static final int cycle_scale_center = 2130968578;
  public static final int fast_fade_in = 2130968579;
  public static final int grow_from_bottom = 2130968580;
  public static final int grow_from_bottomleft_to_topright = 2130968581;
  public static final int grow_from_bottomright_to_topleft = 2130968582;
  public static final int grow_from_top = 2130968583;
  public static final int grow_from_topleft_to_bottomright = 2130968584;
  public static final int grow_from_topright_to_bottomleft = 2130968585;
  public static final int rail = 2130968586;
  public static final int rotate_infinte = 2130968587;
  public static final int shrink_from_bottom = 2130968588;
  public static final int shrink_from_bottomleft_to_topright = 2130968589;
  public static final int shrink_from_bottomright_to_topleft = 2130968590;
  public static final int shrink_from_top = 2130968591;
  public static final int shrink_from_topleft_to_bottomright = 2130968592;
  public static final int shrink_from_topright_to_bottomleft = 2130968593;
  public static final int slide_in_left = 2130968594;
  public static final int slide_in_right = 2130968595;
  public static final int slide_out_left = 2130968596;
  public static final int slide_out_right = 2130968597;
  public static final int slow_fade_out = 2130968598;
}
