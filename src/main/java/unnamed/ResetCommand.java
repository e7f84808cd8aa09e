package unnamed;

final class ResetCommand extends Option {
	private MainMenu menu;
	
	ResetCommand(MainMenu menu, String label) {
		super(label);
		
		this.menu = menu;
	}
	
	public final void onSelect(RegistrationIdBuilder source) {
		MainMenu.getContent(menu).confirm();
	}
}
