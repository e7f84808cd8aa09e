/*
 * Runnable that marks the owning GameCore as started, then sends "5" on the game session.
 */
package unnamed;

final class StartGameTask implements Runnable {
    private GameCore owner;

    StartGameTask(GameCore owner) {
        this.owner = owner;
    }

    public final void run() {
        GameCore.setStarted(owner, true);
        GameCore.getPirates().getSession().send("5");
    }
}
