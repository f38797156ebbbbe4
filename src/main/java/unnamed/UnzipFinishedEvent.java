package unnamed;

/**
 * EventBus event: PdfToWordActivity finished unzipping a result.
 */
public class UnzipFinishedEvent {
}
