/*
 * Menu option whose selection cancels the content of the MainMenu it was created for.
 */
package unnamed;

final class CancelCommand extends Option {
	private MainMenu menu;
	
	CancelCommand(MainMenu menu, String label) {
		super(label);
		
		this.menu = menu;
	}
	
	public final void onSelect(RegistrationIdBuilder source) {
		MainMenu.getContent(menu).cancel();
	}
}
