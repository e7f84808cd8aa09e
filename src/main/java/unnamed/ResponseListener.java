/*
 * Declares callbacks for text with an optional int, start, stop and finish, status updates, option
 * lists, messages and click events.
 */
package unnamed;

public interface ResponseListener {
    void onText(String text);

    void onTextValue(String text, int value);

    void onStart();

    void onStop();

    void onFinish();

    void onStatus(Updatable updatable);

    void onItems(Option[] items);

    void onNamedItems(String name, Option[] items);

    void onMessage(String message);

    void onEvent(ClickAction event);
}
