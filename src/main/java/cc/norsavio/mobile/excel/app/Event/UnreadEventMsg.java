package cc.norsavio.mobile.excel.app.Event;

/**
 * Marks that unread messages arrived; it carries nothing.
 */
public class UnreadEventMsg {
}
