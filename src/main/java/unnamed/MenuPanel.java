/*
 * Renders a text log with a clock, an optional status text and a footer image on top, and lets the
 * user drive a numbered menu or a choice dialog by game keys, soft keys, digits or touch. Text
 * arrives through onText or onTextValue, is wrapped into EffectChain lines and capped at 50.
 * onItems followed by onStart opens the menu, and onNamedItems opens the dialog. attach paints
 * everything and records the hit regions that onPointerPressed tests, so touch works only after a
 * paint. Confirming goes through activateEntry, while cancelling resets state, calls clearItems
 * and may send a message on the game session.
 */
package unnamed;

import cn.evrilio.pirates.AppUtils;
import cn.evrilio.pirates.Defaults;
import cn.evrilio.pirates.Pirates;

import javax.microedition.lcdui.Canvas;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Shows a scrolling log of wrapped lines, with two overlays on top: a numbered menu (menuItems, shown
 * while open) and a choice dialog (choices). The menu takes precedence, so choices are painted and
 * take keys only while the menu is inactive. Touch regions are rebuilt on every paint.
 */
public final class MenuPanel extends WrappedTextItem implements ResponseListener {
    /**
     * How many lines the view is scrolled back from the newest; 0 shows the end of the log. attach
     * reads it only when the log overflows the panel.
     */
    private int scrollOffset = 0;
    /**
     * Held by the overflow paint loop, and by the paging and drag handlers while they change
     * scrollOffset.
     */
    private Object lock = new Object();
    /**
     * Both constructors leave this null, and onTextValue returns early on null, so the one-time
     * title write in attach adds no line.
     */
    private String title = null;
    /**
     * Highlighted menu row; each path in this class that closes the menu puts it back to 0.
     */
    private int selectedIndex = 0;
    private int subSelectedIndex = 0;
    private Option[] menuItems = null;
    /**
     * Set by onStart and cleared when the menu closes; the menu shows only while this is true and
     * menuItems is non-empty.
     */
    private boolean open = false;
    /**
     * Menu box size, recomputed on every paint while the menu is shown.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Highlighted dialog row; reset to 0 whenever the dialog is confirmed, cancelled or stopped.
     */
    private int choiceIndex = 0;
    /**
     * Non-null means a dialog is pending, though it is painted and reaches keys and touch only
     * while the menu is inactive.
     */
    private Option[] choices = null;
    private boolean titleShown = false;
    /**
     * Wrapped log lines as EffectChain objects, oldest first, never more than 50 once onTextValue
     * returns.
     */
    private Vector lines = new Vector();
    /**
     * Dialog hit regions keyed by Option, cleared and refilled on each paint of the dialog.
     */
    private Hashtable choiceRects = new Hashtable();
    /**
     * Dialog hit box from the last paint, -1 before the first; its y range starts 30 px below the
     * painted box top, matching the row regions.
     */
    private int choiceMinX = -1;
    private int choiceMaxX = -1;
    private int choiceMinY = -1;
    private int choiceMaxY = -1;
    /**
     * Set true only by onPointerPressed; activateEntry and the cancel paths set it back to false.
     */
    private boolean subMode = false;
    private int subMinX = -1;
    private int subMaxX = -1;
    private int subMinY = -1;
    private int subMaxY = -1;
    private Hashtable subItemRects = new Hashtable();
    /**
     * Menu hit regions keyed by Option, cleared and refilled on each menu paint.
     */
    private Hashtable itemRects = new Hashtable();
    /**
     * Menu hit box from the last paint, -1 before the first; the y range runs from 30 px below the
     * box top to 28 px below its bottom.
     */
    private int listMinX = -1;
    private int listMaxX = -1;
    private int listMinY = -1;
    private int listMaxY = -1;
    /**
     * Position of the current press, -1 when no pointer is down; drag scrolling does nothing
     * unless both are set.
     */
    private int pointerX = -1;
    private int pointerY = -1;
    /**
     * Image drawn at the top right on each paint while non-null; set through onEvent.
     */
    private ClickAction footer = null;

    public MenuPanel() {
        this(null);
    }

    /**
     * The argument is not stored; title is set to null.
     */
    private MenuPanel(String title) {
        this.title = null;
    }

    /**
     * Paints in order: background, log, the menu or the dialog, the status text, the clock and the
     * footer, so later items cover earlier ones. It also rebuilds the hit regions that
     * onPointerPressed relies on, and restores the caller's colour at the end.
     */
    public final void attach(Graphics2 g) {
        super.attach(g);
        g.setFont(this.metrics);

        // clear the background
        int previousColor = g.getColor();
        g.setColor(0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setColor(previousColor);

        int savedColor = g.getColor();
        // 65280 is 0x00FF00, the green onText also uses for new lines; savedColor keeps the
        // caller's colour for the end of the paint.
        g.setColor(65280);
        // The title is appended on the first paint only; titleShown keeps later paints from adding
        // it again.
        if (!this.titleShown) {
            this.titleShown = true;
            this.onTextValue(this.title, 65280);
        }

        Vector lines = this.lines;
        // Lines are centred horizontally against the screen width, not against the panel's
        // own origin.
        int startX = (this.screenManager.getScreenWidth() - this.getWidth()) / 2;
        // If the log fits, lines are drawn top-down from y 2; otherwise they are drawn bottom-up
        // from the last full row, so the newest lines, less scrollOffset, stay in view.
        if (!this.exceedsHeight(lines)) {
            int linesOffset = 2;
            int i = 0;
            while (i < lines.size()) {
                EffectChain effectChain = (EffectChain) lines.elementAt(i);
                effectChain.applyAll(g, this.metrics, startX, linesOffset);
                i++;
                linesOffset += this.gap + this.metrics.getHeight();
            }
        } else {
            int linesOffset = this.getHeight() - this.metrics.getHeight();
            synchronized (this.lock) {
                for (int i = lines.size() - 1 - this.scrollOffset; i >= 0 && i < lines.size() && linesOffset >= 0; i--, linesOffset -= this.gap + this.metrics.getHeight()) {
                    EffectChain effectChain = (EffectChain) lines.elementAt(i);
                    effectChain.applyAll(g, this.metrics, startX, linesOffset);
                }
            }
        }

        if (this.isMenuActive()) {
            int fontHeight = this.metrics.getHeight();
            // One font height per row plus 5 px above each row and below the last: 3 items with a
            // 12 px font give 36 + 20 = 56 px.
            this.height = fontHeight * this.menuItems.length + 5 * (this.menuItems.length + 1);
            // Width is the widest numbered label plus 10 px on each side; the box sits at the left
            // edge, flush with the panel bottom.
            int textWidth = this.measureWidth(this.metrics, this.menuItems);
            int top = this.getHeight() - this.height;
            this.width = textWidth + 20;
            g.setColor(5592405);
            g.fillRect(0, top, this.width, this.height);
            int textY = top + 5;
            this.listMinX = 0;
            this.listMaxX = this.listMinX + this.width;
            // The hit box and the row regions are stored 28 px (plus 2) lower than the painted
            // rows, and onPointerPressed compares the touch coordinates it receives directly
            // against these values.
            this.listMinY = top + 28 + 2;
            this.listMaxY = top + this.height + 28;
            int rowBottom = top + 2 + 28;
            int rowWidth = this.width;
            int rowHeight = fontHeight + 5;
            this.itemRects.clear();
            int i = 0;
            while (i < this.menuItems.length) {
                // Regions are keyed by the Option. Equal options listed twice keep only the last
                // region.
                this.itemRects.put(this.menuItems[i], new Region(0, rowBottom, new Dimension(rowWidth, rowHeight)));
                // The selected row gets a 0x99CC00 bar, and its label switches to the box grey
                // (0x555555) so it reads on the bar; other labels are white.
                if (i == this.selectedIndex) {
                    g.setColor(10079232);
                    g.fillRect(0, rowBottom - 5 - rowHeight, rowWidth, rowHeight);
                }

                g.setColor(i == this.selectedIndex ? 5592405 : 16777215);
                // Numbers start at 1 to match keys 1 to 9, which select indexes 0 to 8.
                g.drawString(new StringBuffer(String.valueOf(i + 1)).append(". ").append(this.menuItems[i].getLabel()).toString(), 6, textY);
                if (this.menuItems[i] instanceof PlainButton) {
                    // arrow marking an entry with a submenu
                    int arrowX = this.width - 8;
                    int arrowY = textY + this.metrics.getHeight() / 2;
                    g.fillTriangle(arrowX, arrowY, arrowX - 4, arrowY - 4, arrowX - 4, arrowY + 4);
                }

                i++;
                // Row stride is font height plus 5, the same step the height formula uses, so the
                // last label ends 5 px above the box bottom.
                textY += this.metrics.getHeight() + 5;
                rowBottom += rowHeight;
            }
        }

        this.paintSubHeader(g);
        this.paintChoices(g);

        // The status text is right-aligned on a black strip 12 px wider than the text, drawn after
        // the overlays so it stays above them.
        if (this.text != null) {
            int textWidth = this.metrics.stringWidth(this.text);
            g.setColor(0);
            g.fillRect(this.getWidth() - textWidth - 12, 0, textWidth + 12, this.metrics.getHeight() + 6);
            int textX = this.getWidth() - textWidth - 6;
            g.setColor(16777215);
            g.drawString(this.text, textX, 3);
        }

        // The clock at top left is formatted from the current time on each paint, so it only
        // advances when something triggers a repaint.
        String time = AppUtils.formatTime(Calendar.getInstance());
        int timeWidth = this.metrics.stringWidth(time);
        g.setColor(0);
        g.fillRect(1, 0, timeWidth + 12, this.metrics.getHeight() + 6);
        g.setColor(16777215);
        g.drawString(time, 1, 3);

        // The footer uses the same right-aligned x formula as the status text and is drawn after
        // it, so it covers the text where they overlap.
        if (this.footer != null) {
            int footerWidth = this.footer.getWidth();
            int footerX = this.getWidth() - footerWidth - 6;
            g.drawImage(this.footer, footerX, 3);
        }

        g.setColor(savedColor);
    }

    /**
     * Draws the choice dialog only while the menu is inactive. A non-null dialogTitle takes an
     * extra header row above the numbered choices.
     */
    private void paintChoices(Graphics2 g) {
        if (!this.isMenuActive() && this.choices != null) {
            int rowCount = this.choices.length;
            if (this.dialogTitle != null) {
                rowCount++;
            }

            int fontHeight = this.metrics.getHeight();
            int rowHeight = fontHeight + 5;
            // Same sizing as the menu, with the title counted as a row: 2 choices plus a title
            // with a 12 px font give 36 + 20 = 56 px.
            int boxHeight = fontHeight * rowCount + 5 * (rowCount + 1);
            int textWidth = this.measureWidth(this.metrics, this.choices);
            // The box is centred horizontally: with a 240 px panel and 100 px of text, boxX is 60
            // and the 120 px box ends at 180.
            int boxX = (this.getWidth() - textWidth) / 2 - 10;
            // A top of -1 means no position is set yet. The first paint centres the box
            // vertically, and later paints reuse the stored top, so the box does not jump.
            if (this.dialogTop == -1) {
                this.dialogTop = (this.getHeight() - boxHeight) / 2;
            }

            int top = this.dialogTop;
            // Top of the highlighted row, one row lower when a title is shown.
            int selectedTop = top + rowHeight * (this.dialogTitle != null ? this.choiceIndex + 1 : this.choiceIndex);
            int selectedBottom = selectedTop + rowHeight;
            // keep the selected row on screen
            while (selectedTop < 0) {
                selectedTop += rowHeight;
                top += rowHeight;
                selectedBottom += rowHeight;
            }

            // If the row's bottom passes the panel bottom, the box moves up one row at a time.
            // Example: panel 200, rowHeight 17, top 150, index 3, no title: bottom 218 becomes
            // 201, then 184, and top ends at 116.
            while (selectedBottom > this.getHeight()) {
                selectedBottom -= rowHeight;
                top -= rowHeight;
            }

            // Stored so the next paint starts from the shifted position instead of recentring.
            this.dialogTop = top;
            int boxWidth = textWidth + 20;
            g.setColor(5592405);
            g.fillRect(boxX, top, boxWidth, boxHeight);
            int textX = boxX + 10;
            int textY = top + 5;
            this.choiceRects.clear();
            int rowX = boxX;
            // Row regions start 28 px below the box top, one row further down when a title is
            // shown; the title itself gets no region, so touching it selects nothing.
            int rowBottom = top + 28;
            int rowWidth = boxWidth;
            this.choiceMinX = boxX;
            this.choiceMaxX = boxX + boxWidth;
            this.choiceMinY = top + 2 + 28;
            this.choiceMaxY = top + boxHeight + 28;
            if (this.dialogTitle != null) {
                g.setColor(16777215);
                g.drawString(this.dialogTitle, textX, textY);
                textY += this.metrics.getHeight() + 5;
                rowBottom += rowHeight;
            }

            int i = 0;
            while (i < this.choices.length) {
                this.choiceRects.put(this.choices[i], new Region(rowX, rowBottom, new Dimension(rowWidth, rowHeight)));
                if (i == this.choiceIndex) {
                    g.setColor(10079232);
                    g.fillRect(rowX, rowBottom - 2 - rowHeight, rowWidth, rowHeight);
                }

                g.setColor(i == this.choiceIndex ? 5592405 : 16777215);
                g.drawString(new StringBuffer(String.valueOf(i + 1)).append(". ").append(this.choices[i].getLabel()).toString(), textX, textY);
                i++;
                textY += this.metrics.getHeight() + 5;
                rowBottom += rowHeight;
            }
        }
    }

    private void paintSubHeader(Graphics2 g) {
        if (this.isMenuActive() && this.menuItems[this.selectedIndex] instanceof PlainButton) {
            PlainButton button = (PlainButton) this.menuItems[this.selectedIndex];
        }
    }

    /**
     * Every key, touch and paint decision checks this first, so a closed menu, or one with no
     * items, leaves keys and touch to the dialog or the log.
     */
    private boolean isMenuActive() {
        return this.open && this.menuItems != null && this.menuItems.length > 0;
    }

    /**
     * Labels are measured with a "9. " prefix as a sample number. dialogTitle counts toward the
     * width whenever it is set, even for the menu.
     */
    private int measureWidth(FontMetrics metrics, Option[] items) {
        int maxW = 0;
        for (int i = 0; i < items.length; ++i) {
            int w;
            if ((w = metrics.stringWidth("9. " + items[i].getLabel())) > maxW) {
                maxW = w;
            }
        }
        int t;
        if (this.dialogTitle != null && (t = metrics.stringWidth(this.dialogTitle)) > maxW) {
            return t;
        }
        return maxW;
    }

    /**
     * Activates entry pos. A pos of -1 means index 9 and is accepted only when there are at least
     * 10 entries; anything below -1 or past the end is ignored. For the menu, all state is reset
     * before onSelect runs. For choices, the handler runs before choices and dialogTitle are
     * cleared.
     */
    private void activateEntry(int pos) {
        // The digit handlers pass keyCode - KEY_NUM1, so key 0 (KEY_NUM0, one below KEY_NUM1)
        // arrives as -1, and lower key codes arrive below -1 and are dropped here.
        if (pos < -1) {
            return;
        }
        if (this.isMenuActive()) {
            Option selected;
            if (this.subMode) {
                PlainButton subMenu = (PlainButton) this.menuItems[this.selectedIndex];
                // the submenu's entry list is always null here
                Option[] subItems = null;
                if (pos >= subItems.length) {
                    return;
                }
                if (pos == -1 && subItems.length < 10) {
                    return;
                }
                if (pos == -1) {
                    pos = 9;
                }
                selected = subItems[pos];
            } else {
                if (pos >= this.menuItems.length) {
                    return;
                }
                if (pos == -1 && this.menuItems.length < 10) {
                    return;
                }
                if (pos == -1) {
                    pos = 9;
                }
                selected = this.menuItems[pos];
            }
            this.subMode = false;
            this.open = false;
            this.selectedIndex = 0;
            this.subSelectedIndex = 0;
            this.invalidate();
            // Each handler gets a new RegistrationIdBuilder wrapping the chosen option.
            selected.onSelect(new RegistrationIdBuilder(selected));
        } else if (this.choices != null) {
            if (pos >= this.choices.length) {
                return;
            }
            if (pos == -1 && this.choices.length < 10) {
                return;
            }
            if (pos == -1) {
                pos = 9;
            }
            Option child = this.choices[pos];
            // choiceIndex, choices and dialogTitle are cleared after the handler returns, so a
            // dialog opened from inside the handler through onNamedItems is closed again by the
            // lines below.
            child.onSelect(new RegistrationIdBuilder(child));
            this.choiceIndex = 0;
            this.choices = null;
            this.dialogTitle = null;
            this.invalidate();
        }
        // Runs after either branch and also when no overlay is open; the out-of-range returns
        // above skip it and leave the overlay open.
        this.clearItems();
    }

    /**
     * UP and DOWN move with wraparound, and FIRE activates. In choice mode the raw key code is
     * checked after the switch as well: the right soft key cancels, the left one confirms, and any
     * other key is tried as a digit.
     */
    public final void onKeyPressed(int keyCode) {
        if (this.isMenuActive()) {
            int action;
            int digitIndex;
            if (this.subMode) {
                action = this.screenManager.getGameAction(keyCode);
                PlainButton subMenu = (PlainButton) this.menuItems[this.selectedIndex];
                // the submenu's entry list is always null here
                Option[] subItems = null;
                switch (action) {
                    case Canvas.UP: {
                        --this.subSelectedIndex;
                        if (this.subSelectedIndex < 0) {
                            this.subSelectedIndex = subItems.length - 1;
                        }
                        this.invalidate();
                        break;
                    }
                    case Canvas.LEFT: {
                        this.subMode = false;
                        this.subSelectedIndex = 0;
                        this.invalidate();
                        break;
                    }
                    case Canvas.DOWN: {
                        ++this.subSelectedIndex;
                        if (this.subSelectedIndex >= subItems.length) {
                            this.subSelectedIndex = 0;
                        }
                        this.invalidate();
                        break;
                    }
                    case Canvas.FIRE: {
                        this.activateEntry(this.subSelectedIndex);
                        break;
                    }
                    default:
                        break;
                }
                if (keyCode == Defaults.RIGHT_SOFT_KEY) {
                    this.open = false;
                    this.subSelectedIndex = 0;
                    this.selectedIndex = 0;
                    this.subMode = false;
                    this.invalidate();
                    this.clearItems();
                } else if (keyCode == Defaults.LEFT_SOFT_KEY) {
                    this.activateEntry(this.subSelectedIndex);
                } else {
                    digitIndex = keyCode - Canvas.KEY_NUM1;
                    this.activateEntry(digitIndex);
                }
            } else {
                action = this.screenManager.getGameAction(keyCode);
                switch (action) {
                    case Canvas.UP: {
                        --this.selectedIndex;
                        if (this.selectedIndex < 0) {
                            this.selectedIndex = this.menuItems.length - 1;
                        }
                        this.invalidate();
                        return;
                    }
                    case Canvas.RIGHT: {
                        Option item;
                        if ((item = this.menuItems[this.selectedIndex]) instanceof PlainButton) {
                            PlainButton subMenu = (PlainButton) item;
                        }
                        return;
                    }
                    case Canvas.DOWN: {
                        ++this.selectedIndex;
                        if (this.selectedIndex >= this.menuItems.length) {
                            this.selectedIndex = 0;
                        }
                        this.invalidate();
                        return;
                    }
                    case Canvas.FIRE: {
                        if (!(this.menuItems[this.selectedIndex] instanceof PlainButton)) {
                            this.activateEntry(this.selectedIndex);
                            break;
                        }
                        PlainButton subMenu = (PlainButton) this.menuItems[this.selectedIndex];
                        return;
                    }
                    // A digit key that the device maps to a game action, such as UP or FIRE, is
                    // handled by that case above and never reaches the soft-key and digit checks
                    // below.
                    default: {
                        if (keyCode == Defaults.RIGHT_SOFT_KEY) {
                            this.open = false;
                            this.subSelectedIndex = 0;
                            this.selectedIndex = 0;
                            this.subMode = false;
                            this.invalidate();
                            this.clearItems();
                            return;
                        }
                        if (keyCode == Defaults.LEFT_SOFT_KEY) {
                            if (!(this.menuItems[this.selectedIndex] instanceof PlainButton)) {
                                this.activateEntry(this.selectedIndex);
                                break;
                            }
                            PlainButton subMenu = (PlainButton) this.menuItems[this.selectedIndex];
                            return;
                        }
                        // Keys 1 to 9 map to indexes 0 to 8. An entry that has a submenu is
                        // not activated by its digit.
                        digitIndex = keyCode - Canvas.KEY_NUM1;
                        if (digitIndex >= 0 && digitIndex < this.menuItems.length) {
                            if (this.menuItems[digitIndex] instanceof PlainButton) {
                                PlainButton subMenu = (PlainButton) this.menuItems[digitIndex];
                                break;
                            }
                            this.activateEntry(digitIndex);
                        }
                        break;
                    }
                }
            }
            // Menu handling never falls through to the dialog or the log, even when a dialog is
            // also pending.
            return;
        }
        if (this.choices != null) {
            int action = this.screenManager.getGameAction(keyCode);
            switch (action) {
                case Canvas.UP: {
                    --this.choiceIndex;
                    if (this.choiceIndex < 0) {
                        this.choiceIndex = this.choices.length - 1;
                    }
                    this.invalidate();
                    break;
                }
                case Canvas.DOWN: {
                    ++this.choiceIndex;
                    if (this.choiceIndex >= this.choices.length) {
                        this.choiceIndex = 0;
                    }
                    this.invalidate();
                    break;
                }
                case Canvas.FIRE: {
                    this.activateEntry(this.choiceIndex);
                    break;
                }
                default:
                    break;
            }
            // Cancel drops the dialog without running a handler, and sends "cnt" on the session
            // only when Pirates.status is 1.
            if (keyCode == Defaults.RIGHT_SOFT_KEY) {
                this.choices = null;
                this.choiceIndex = 0;
                if (Pirates.status == 1) {
                    Pirates.getInstance().getSession().send("cnt");
                }
                this.invalidate();
                this.clearItems();
            } else if (keyCode == Defaults.LEFT_SOFT_KEY) {
                this.activateEntry(this.choiceIndex);
            } else {
                // Key 0 gives -1 here and selects the tenth choice when there are at least 10;
                // activateEntry ignores other out-of-range values.
                int digitIndex = keyCode - Canvas.KEY_NUM1;
                this.activateEntry(digitIndex);
            }
        } else {
            // With no overlay, the keys scroll the log. UP goes one line back, DOWN one line
            // forward, and LEFT and RIGHT move a page of capacity lines. The offset is clamped to 0
            // through lines.size() - capacity.
            int action = this.screenManager.getGameAction(keyCode);
            switch (action) {
                case Canvas.UP: {
                    int capacity = this.visibleLineCount(this.metrics);
                    int maxOffset = this.lines.size() - capacity;
                    // UP moves toward older lines and stops at lines.size() - capacity; with 30
                    // lines and a capacity of 10 it stops at 20.
                    if (this.scrollOffset < maxOffset) {
                        ++this.scrollOffset;
                        this.invalidate();
                    }
                    break;
                }
                case Canvas.LEFT: {
                    int capacity = this.visibleLineCount(this.metrics);
                    synchronized (this.lock) {
                        // LEFT jumps a page back, clamped to maxOffset and then to 0, so a log
                        // shorter than a page, where maxOffset is negative, ends at 0.
                        this.scrollOffset += capacity;
                        int maxOffset = this.lines.size() - capacity;
                        if (this.scrollOffset > maxOffset) {
                            this.scrollOffset = maxOffset;
                        }
                        if (this.scrollOffset < 0) {
                            this.scrollOffset = 0;
                        }
                    }
                    this.invalidate();
                    break;
                }
                case Canvas.RIGHT: {
                    int capacity = this.visibleLineCount(this.metrics);
                    synchronized (this.lock) {
                        // RIGHT jumps a page toward the newest lines and stops at 0.
                        this.scrollOffset -= capacity;
                        if (this.scrollOffset < 0) {
                            this.scrollOffset = 0;
                        }
                    }
                    this.invalidate();
                    break;
                }
                case Canvas.DOWN: {
                    if (this.scrollOffset > 0) {
                        --this.scrollOffset;
                        this.invalidate();
                    }
                }
            }
        }
    }

    /**
     * Adds text to the log in the default green.
     */
    public final void onText(String text) {
        this.onTextValue(text, 65280);
    }

    /**
     * Splits on newlines, wraps each part with wrapText, appends the pieces, then drops the oldest
     * until 50 remain: 48 lines plus a message that wraps to 5 keeps the newest 50 of 53.
     * scrollOffset is not adjusted, so a scrolled-back view moves toward newer text as lines
     * arrive.
     */
    public final void onTextValue(String text, int color) {
        if (text == null) {
            return;
        }
        String[] lines = AppUtils.split(text, "\n");
        for (int i = 0; i < lines.length; ++i) {
            Vector wrappedAppendix = this.wrapText(lines[i], this.metrics, color);
            for (int j = 0; j < wrappedAppendix.size(); ++j) {
                this.lines.addElement(wrappedAppendix.elementAt(j));
            }
        }
        while (this.lines.size() > 50) {
            this.lines.removeElementAt(0);
        }
        this.invalidate();
    }

    /**
     * Only stores the array; onStart must also run before the menu shows, and null or empty items
     * keep it hidden.
     */
    public final void onItems(Option[] items) {
        this.menuItems = items;
    }

    /**
     * Opens the menu set by onItems; with no items, isMenuActive stays false.
     */
    public final void onStart() {
        this.open = true;
        this.invalidate();
    }

    /**
     * Null items are ignored and any current dialog stays. Otherwise the title and entries are
     * replaced and the game view is marked as showing a dialog. choiceIndex and dialogTop keep
     * their values, so a box that is already placed is reused.
     */
    public final void onNamedItems(String name, Option[] items) {
        if (items == null) {
            return;
        }
        this.dialogTitle = name;
        this.choices = items;
        Pirates.getInstance().getGameView().setDialogActive(true);
        this.invalidate();
    }

    /**
     * Cancels the open overlay: the menu is closed and reset, or the dialog is dropped without
     * running a handler and "?" is sent when a session exists. The menu wins when both are set.
     */
    public final void onStop() {
        super.onStop();
        if (this.isMenuActive()) {
            this.open = false;
            this.subSelectedIndex = 0;
            this.selectedIndex = 0;
            this.subMode = false;
            this.invalidate();
            this.clearItems();
        } else if (this.choices != null) {
            this.choices = null;
            this.choiceIndex = 0;
            if (Pirates.getInstance().getSession() != null) {
                Pirates.getInstance().getSession().send("?");
            }
            this.invalidate();
            this.clearItems();
        }
    }

    /**
     * Confirms the highlighted menu entry unless it has a submenu; with no menu shown, it confirms
     * the highlighted dialog choice.
     */
    public final void onFinish() {
        super.onFinish();
        if (this.isMenuActive()) {
            if (!(this.menuItems[this.selectedIndex] instanceof PlainButton)) {
                this.activateEntry(this.selectedIndex);
            } else {
                PlainButton subMenu = (PlainButton) this.menuItems[this.selectedIndex];
            }
        } else if (this.choices != null) {
            this.activateEntry(this.choiceIndex);
        }
    }

    /**
     * Hit-tests the regions stored by the last paint, with x inclusive at both edges and y
     * strictly inside. A plain menu entry is activated at once, while a submenu entry is only
     * highlighted; a touched choice is activated. A touch outside every region only records the
     * press.
     */
    public final void onPointerPressed(int x, int y) {
        super.onPointerPressed(x, y);
        this.pointerX = x;
        this.pointerY = y;
        if (this.isMenuActive()) {
            if (this.menuItems == null || this.menuItems.length <= 0) {
                return;
            }
            if (x >= this.listMinX && x <= this.listMaxX && y >= this.listMinY && y <= this.listMaxY) {
                for (int i = 0; i < this.menuItems.length; ++i) {
                    Object r;
                    if ((r = this.itemRects.get(this.menuItems[i])) != null) {
                        Region region = (Region) r;
                        if (x >= region.getX() && x <= region.getX() + region.getSize().getWidth() && y > region.getY() && y < region.getY() + region.getSize().getHeight()) {
                            this.selectedIndex = i;
                            if (this.menuItems[i] instanceof Option && !(this.menuItems[i] instanceof PlainButton)) {
                                this.activateEntry(this.selectedIndex);
                                break;
                            } else {
                                this.invalidate();
                                break;
                            }
                        }
                    }
                }
            }

            if (x >= this.subMinX && x <= this.subMaxX && y >= this.subMinY && y <= this.subMaxY) {
                Option item;
                if ((item = this.menuItems[this.selectedIndex]) instanceof PlainButton) {
                    PlainButton subMenu = (PlainButton) item;
                    // the submenu's entry list is always null here
                    Option[] subItems = null;
                    for (int i = 0; i < subItems.length; ++i) {
                        Object r;
                        if ((r = this.subItemRects.get(subItems[i])) != null) {
                            Region region = (Region) r;
                            if (x >= region.getX() && x <= region.getX() + region.getSize().getWidth() && y > region.getY() && y < region.getY() + region.getSize().getHeight()) {
                                this.subSelectedIndex = i;
                                this.subMode = true;
                                this.activateEntry(this.subSelectedIndex);
                                break;
                            }
                        }
                    }
                }
            }
        } else if (this.choices != null) {
            if (x >= this.choiceMinX && x <= this.choiceMaxX && y >= this.choiceMinY && y <= this.choiceMaxY) {
                for (int i = 0; i < this.choices.length; ++i) {
                    Object r;
                    if ((r = this.choiceRects.get(this.choices[i])) != null) {
                        Region region = (Region) r;
                        if (x >= region.getX() && x <= region.getX() + region.getSize().getWidth() && y > region.getY() && y < region.getY() + region.getSize().getHeight()) {
                            this.choiceIndex = i;
                            this.activateEntry(this.choiceIndex);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Scrolls the log only when no overlay is open. Each drag event moves half a page, toward
     * older lines when y is above the press point and newer lines when below, whatever the
     * distance: capacity 10 gives steps of 5, capacity 1 gives 0. pointerY keeps the press
     * position, so each further event steps again.
     */
    public final void onPointerDragged(int x, int y) {
        super.onPointerDragged(x, y);

        if (!this.isMenuActive() && this.choices == null) {
            int dy = Math.abs(this.pointerY - y);
            if (this.pointerX == -1 || this.pointerY == -1 || dy == 0) {
                return;
            }

            int capacity = this.visibleLineCount(this.metrics);
            int scrollStep = capacity / 2 * (this.pointerY - y > 0 ? 1 : -1);
            int maxOffset = this.lines.size() - capacity;
            int oldOffset = this.scrollOffset;

            synchronized (this.lock) {
                this.scrollOffset += scrollStep;
                if (this.scrollOffset > maxOffset) {
                    this.scrollOffset = maxOffset;
                }
                if (this.scrollOffset < 0) {
                    this.scrollOffset = 0;
                }
            }
            if (oldOffset != this.scrollOffset) {
                this.invalidate();
            }
        }
    }

    /**
     * Clearing the press position makes drag events do nothing until the next press.
     */
    public final void onPointerReleased(int x, int y) {
        super.onPointerReleased(x, y);
        this.pointerX = -1;
        this.pointerY = -1;
    }

    /**
     * Stores the footer image for later paints; no repaint is requested here, and null removes the
     * image on the next paint.
     */
    public final void onEvent(ClickAction footer) {
        this.footer = footer;
    }
}
