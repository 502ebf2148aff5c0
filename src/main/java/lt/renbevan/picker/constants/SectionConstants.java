/*
 * Section ids: CORE is -1, and the rest run from 0 to 6 without gaps, with DASHBOARD first and
 * PRODUCTION last.
 */
package lt.renbevan.picker.constants;

public class SectionConstants {
    public static final int CORE = -1;
    public static final int DASHBOARD = 0;
    public static final int INFO = 1;
    public static final int ORDER = 2;
    public static final int INVENTORY = 3;
    public static final int RECEIVE = 4;
    public static final int RELOCATE = 5;
    public static final int PRODUCTION = 6;
}
