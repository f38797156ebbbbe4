package unnamed;

/**
 * EventBus event: closes FileListActivity.
 */
public class FileListEvent {
}
