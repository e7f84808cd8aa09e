package unnamed;

/**
 * Runs a list model's change notification on the event thread.
 */
final class ChangeEvent implements Runnable {
	private VectorListModel model;
	private int type;
	private int index;

	/**
	 * Keeps the type and index as they were when posted, for the listeners' later run.
	 */
	ChangeEvent(VectorListModel model, int type, int index) {
		this.model = model;
		this.type = type;
		this.index = index;
	}

	public final void run() {
		VectorListModel.notifyListeners(model, type, index);
	}
}
