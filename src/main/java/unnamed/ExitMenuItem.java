/*
 * Menu option whose selection calls openSettings on the MainMenu that owns it.
 */
package unnamed;

final class ExitMenuItem extends Option {

    private MainMenu owner;

    ExitMenuItem(MainMenu owner, String buttonLabel) {
        super(buttonLabel);
        this.owner = owner;
    }

    public final void onSelect(RegistrationIdBuilder builder) {
        this.owner.openSettings();
    }
}
