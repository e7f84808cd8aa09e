/*
 * Menu option whose selection gets the Pirates instance from its owning MainMenu and calls
 * requestQuit on it.
 */
package unnamed;

final class SettingsMenuItem extends Option {

    private MainMenu owner;

    SettingsMenuItem(MainMenu owner, String label) {
        super(label);
        this.owner = owner;
    }

    public final void onSelect(RegistrationIdBuilder builder) {
        MainMenu.getPirates(this.owner).requestQuit();
    }
}
