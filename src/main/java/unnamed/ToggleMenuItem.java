/*
 * Menu option with two outcomes: when the owner's key-pressed flag is set, selecting it only
 * clears the flag; otherwise it clears the owner's content, marks its menu active and rebuilds its
 * buttons.
 */
package unnamed;

final class ToggleMenuItem extends Option {
    private MainMenu owner;

    ToggleMenuItem(MainMenu owner, String title) {
        super(title);
        this.owner = owner;
    }

    public final void onSelect(RegistrationIdBuilder builder) {
        if (MainMenu.isKeyPressed(this.owner)) {
            MainMenu.setKeyPressed(this.owner, false);
        } else {
            MainMenu.getContent(this.owner).clear();
            MainMenu.setMenuActive(this.owner, true);
            this.owner.rebuildButtons();
        }

    }
}
