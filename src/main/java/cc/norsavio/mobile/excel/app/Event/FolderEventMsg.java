package cc.norsavio.mobile.excel.app.Event;

/**
 * Carries a folder change (the EventType code and the folder's id) to whoever handles it.
 */
public class FolderEventMsg {
    /**
     * Plain mutable holder; a new instance has folderId 0 and type 0 until the setters run.
     */
    private long folderId;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }
}
