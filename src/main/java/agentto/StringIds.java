/*
 * Named int constants copied into each reading class at compile time, so changed values take
 * effect there only after recompiling.
 */
package agentto;

public final class StringIds {
 
    public static final int mvc_whereIAm = 2131165184;

    public static final int mvc_done = 2131165185;
    
    public static final int technology_mvc_view_what_is_the_problem = 2131165186;

    public static final int technology_mvc_view_not_informed_yet = 2131165187;
    
    public static final int technology_mvc_view_done = 2131165188;
    
    /**
     * The values fill 2131165184 to 2131165196 without gaps, but several dateFormatter pairs are
     * declared in swapped numeric order, such as this one at 2131165190 before
     * minute_ago_fullversion at 2131165189.
     */
    public static final int mvc_view_dateFormatter_hour_min_fullversion = 2131165190;
    
    public static final int mvc_view_dateFormatter_minute_ago_fullversion = 2131165189;
    
    public static final int mvc_view_dateFormatter_date_fullversion = 2131165191;
    
    public static final int mvc_view_dateFormatter_hour_min = 2131165193;
    
    public static final int mvc_view_dateFormatter_minute_ago = 2131165192;
    
    public static final int mvc_view_dateFormatter_yesterday = 2131165195;
    
    public static final int mvc_view_dateFormatter_date = 2131165194;
    
    public static final int mvc_view_dateFormatter_dateFormatt = 2131165196;
}
