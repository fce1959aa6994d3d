/*
 * Holds int constants that identify notification-related styles, so other code can refer to each
 * style by name instead of by its number.
 */
package androidx.fragment;

public final class R$style
{
    /**
     * A private constructor stops the class from being instantiated, so the constants are reached
     * only statically.
     */
    private R$style() {
    }
    
    /**
     * Constant initializers make these compile-time constants, which Java copies into any code
     * that uses them.
     */
    public static final int Widget_Compat_NotificationActionContainer = 2131821176;
    public static final int Widget_Compat_NotificationActionText = 2131821177;
    public static final int TextAppearance_Compat_Notification_Time = 2131820938;
    public static final int TextAppearance_Compat_Notification_Title = 2131820940;
    public static final int TextAppearance_Compat_Notification_Info = 2131820933;
    public static final int TextAppearance_Compat_Notification = 2131820932;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131820935;
}
