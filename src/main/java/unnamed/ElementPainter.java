/*
 * Paints and measures a set of widgets: text buttons, labels, check boxes, radio boxes, select
 * boxes, multi-line text areas, text fields with caret and hint, and the border of a tabbed pane.
 * Most paint methods first call the inherited paint for the background, then layoutTextBox places
 * the icon and text by anchor and direction, and drawLine clips, truncates or scrolls the text.
 * Check marks and select arrows are built from triangles whose corners roundToPixel scales from a
 * 16-unit grid. Each method that changes the Graphics2 translation, color or clip sets it back
 * before returning, so calls can follow one another on the same context. As a ComponentListener,
 * the class installs itself on buttons and starts or stops text scrolling when children are added
 * or removed.
 */
package unnamed;

public final class ElementPainter extends AbstractRenderer
  implements ComponentListener
{
  /**
   * Interval handed to setScrolling in onChildAdded when a button's text is wider than its room.
   */
  private long scrollInterval = 50;
  /**
   * Gate for accept: while false, components are not given this painter.
   */
  private boolean flag = true;

  public final void accept(final UiComponent component)
  {
    if (!flag)
      {
        return;
      }
    
    // Only BaseButton instances get this painter; any other component passes through untouched.
    if (component instanceof BaseButton)
      {
        ((BaseButton)component).setPainter(this);
      }
  }
  
  public final void paintLabel(Graphics2 gfx, ClickableButton label)
  {
    // The label's icon is chosen from its state by labelIcon, and zero reserved width means the
    // text starts right at the left inset.
    layoutTextBox(gfx, label, labelIcon(label), null, 0);
  }

  public final void paintCheckBox(Graphics2 gfx, CheckBox button)
  {
    BoxStyle style = button.getSkin();
    // The box is a square as tall as the whole button, and the same value plus the gap is reserved
    // to the left of the text.
    int wh = button.getHeight();
    FixedPoint mult = null;
    FixedPoint maxVal = null;
    int boxY = 0;
    int bevelColor = 0;
    layoutTextBox(gfx, button, labelIcon(button), null, wh + button.getGap());
    
    // Active boxes fill with the highlight color and get a shadow bevel; inactive ones use the
    // base color with a face-colored bevel.
    if (button.isActive())
    {
        gfx.setColor(style.getHighlightColor());
        bevelColor = style.getShadowColor();
    }
    else
    {
        gfx.setColor(style.getBaseColor());
        bevelColor = style.getFaceColor();
    }
    
    FixedPoint dimWH = new FixedPoint(16L);
    int _x = button.getX() + style.getInset(1);
    // Vertically centers a wh-high square in the content area between the top and bottom insets;
    // for example a height of 20 with insets 2 and 2 gives getY() + 2 + 8 - 10.
    int _y = button.getY() + style.getInset(0) + (button.getHeight() - style.getInset(0) - style.getInset(2)) / 2 - wh / 2;
    
    // Everything below is drawn relative to the box corner; the translation is undone at the end
    // of the method.
    gfx.translate(_x, _y);
    
    maxVal = new FixedPoint(104L, -2);
    // Each box edge is a grid coordinate scaled by 16 and the box size through roundToPixel.
    int boxX = roundToPixel(maxVal, dimWH, wh); // boxes are drawn in 16x16 grid
    mult = new FixedPoint(4L);
    
    boxY = roundToPixel(mult, dimWH, wh);
    
    maxVal = new FixedPoint(109515L, -4);
    int boxW = roundToPixel(maxVal, dimWH, wh);
    mult = new FixedPoint(10L);
    
    int boxH = roundToPixel(mult, dimWH, wh);
    
    // The bevel's second color is a lighter or darker variant of the first, so it stays visible on
    // both light and dark skins.
    int lst = contrastColor(bevelColor);
    
    // The bevel is inset one pixel on each side and drawn before the filled rounded box.
    gfx.drawBevel(bevelColor, lst, boxX + 1, boxY + 1, boxW - 2, boxH - 1, false);
    gfx.fillRoundRect(boxX, boxY, boxW, boxH, 5, 5);
    
    // The mark is drawn twice: first in near-black one pixel lower as a shadow, then in the saved
    // fill color at the original position, with the color and offset restored in between.
    if (button.isSelected())
    {
        int color = gfx.getColor();
        gfx.setColor(0x111111);
        gfx.translate(0, 1);
        paintCheckMark(gfx, wh, wh);
        gfx.setColor(color);
        gfx.translate(0, -1);
        paintCheckMark(gfx, wh, wh);
    }
    
    // Undoes the earlier translation so later painting on this Graphics2 is not shifted.
    gfx.translate(-_x, -_y);
  }


  /**
   * Builds a check mark from two filled triangles that share two corners, with coordinates
   * relative to the current translation and scaled to w by h.
   */
  private static void paintCheckMark(final Graphics2 gfx, final int w, final int h)
  {
    FixedPoint xValue = null;
    FixedPoint yValue = null;
    FixedPoint dimWH = new FixedPoint(16L);
    xValue = new FixedPoint(20450495L, -7);
    int val0 = roundToPixel(xValue, dimWH, w);
    yValue = new FixedPoint(94227722L, -7);
    int val1 = roundToPixel(yValue, dimWH, h);
    xValue = new FixedPoint(58675725L, -7);
    int val2 = roundToPixel(xValue, dimWH, w);
    yValue = new FixedPoint(13921746L, -6);
    int val3 = roundToPixel(yValue, dimWH, h);
    xValue = new FixedPoint(58675725L, -7);
    int val4 = roundToPixel(xValue, dimWH, w);
    yValue = new FixedPoint(11L);
    int val5 = roundToPixel(yValue, dimWH, h);
    // First triangle of the mark; its second and third corners are reused by the next triangle.
    gfx.fillTriangle(val0, val1,
                     val2, val3,
                     val4, val5);
    xValue = new FixedPoint(1438995L, -5);
    int val6 = roundToPixel(xValue, dimWH, w);
    yValue = new FixedPoint(88766801L, -8);
    int val7 = roundToPixel(yValue, dimWH, h);
    // Second triangle shares the corners (val2, val3) and (val4, val5), so the two pieces join
    // into one mark.
    gfx.fillTriangle(val6, val7,
                     val2, val3,
                     val4, val5);
  }

  // Scales value * mult / maxVal to whole pixels, rounding the remainder up from the threshold.
  private static int roundToPixel(final FixedPoint value, final FixedPoint mult, final int maxVal)
  {
    FixedPoint result = value.multiply(mult);
    result = result.divide(maxVal);
    // The integer part is kept, and the fractional remainder is compared with the threshold from
    // FixedPoint.ONE.scale(2L) to decide whether to add one.
    int whole = (int)result.toInt();
    FixedPoint half = FixedPoint.ONE.scale(2L);
    int res = whole;
    if (result.subtract(new FixedPoint(whole)).isAtLeast(half))
      {
        res = whole + 1;
      }
    
    return res;
  }


  /**
   * Plain text buttons use their own icon and reserve no width for a box.
   */
  public final void paintTextBox(Graphics2 gfx, BaseButton button)
  {
    layoutTextBox(gfx, button, button.getIcon(), null, 0);
  }

  public final void paintRadio(Graphics2 gfx, RadioBox button)
  {
    BoxStyle style = button.getSkin();
    
    int wh = button.getHeight();
    
    // Reserves wh + gap to the left of the text for the circle.
    layoutTextBox(gfx, button, labelIcon(button), null, wh + button.getGap());
    
    if (button.isActive())
    {
        gfx.setColor(style.getHighlightColor());
    }
    else
    { 
        gfx.setColor(style.getBaseColor());
    }
    
    // The circle's diameter is the button height minus top and bottom insets, and it starts at the
    // top-left inset without translating.
    int ow = wh - (style.getInset(0) + style.getInset(2));
    int _x = (button.getX() + style.getInset(1) );
    int _y = button.getY() + style.getInset(0);
    
    gfx.drawArc(_x, _y, ow, ow, 0, 360);
    
    if (button.isSelected())
    {
        int c = gfx.getColor();
        int highlight = contrastColor(c);
        // The selected dot sits 3 pixels in from the circle's corner with a diameter 5 smaller,
        // filled with the current color and its contrast variant.
        gfx.fillDot(c, highlight, _x + 3, _y + 3, ow - 5, ow - 5);
    }
  }

  public final void paintSelectBox(final Graphics2 gfx, SelectBox button)
  {
    BoxStyle style = button.getSkin();
    
    int leftInset = style.getInset(1);
    int rightInset = style.getInset(3);
    
    // Paints the background before the cell and arrow button are drawn on top of it.
    paint(gfx, button);
    
    IndexedList list = button.getItems();
    CellFactory cellFactory = button.getCellFactory();
    Object item = list.get(list.getSelectedIndex());
    int h = style.getFont().getHeight();
    
    // A cell for the selected item is drawn only when the list has items; it is built by the cell
    // factory as selected when the box is active.
    if (list.size() > 0)
    {
      UiComponent cell = cellFactory.create(button, item, list.getSelectedIndex(), button.isActive());
      cell.setX(button.getX() + (leftInset));
      cell.setY(button.getY() + (style.getInset(0)));
      // The cell's width leaves room for the arrow button, which is font height wide, plus twice
      // the right inset and the left inset.
      cell.setWidth(button.getWidth() - (h) - rightInset * 2 - leftInset);
      cell.setHeight(button.getHeight() - style.getInset(0) - style.getInset(2));
      cell.attach(gfx);
    }
    
    gfx.setColor(style.getFaceColor());
    int y = button.getY();
    int h1 = button.getHeight();
    int w = h + 2;
    // The arrow button sits at the right edge, h + 2 wide and as tall as the box, matching the
    // extra width measureSelectBox adds.
    int x = button.getX() + button.getWidth() - (h) - rightInset - 2;
    int c = gfx.getColor();
    int l = contrastColor(c);
    
    // The bevel and the outline use the face color and its contrast variant; the outline is one
    // pixel shorter so it stays inside the box.
    gfx.drawBevel(gfx.getColor(), l, x, y, w, h1, false);
    gfx.setColor(c);
    gfx.drawRect(x, y, w, h1 - 1);
    w -= 1;
    h1 -= 1;
    
    FixedPoint factor = new FixedPoint(16L);
    
    // Coordinates are made relative to one pixel inside the arrow button, and the first triangle
    // drawn there in near-black is the shadow.
    gfx.translate(x + 1, y + 1);
    gfx.setColor(0x111111);
    
    FixedPoint maxVal = new FixedPoint(25652081L, -7);
    int b = roundToPixel(maxVal, factor, w);
    maxVal = new FixedPoint(44753664L, -7);
    int a = roundToPixel(maxVal, factor, h1);
    maxVal = new FixedPoint(82872691L, -7);
    int v = roundToPixel(maxVal, factor, w);
    maxVal = new FixedPoint(10L);
    int t = roundToPixel(maxVal, factor, h1);
    maxVal = new FixedPoint(13516078L, -6);
    int r = roundToPixel(maxVal, factor, w);
    gfx.fillTriangle(b, a, v, t, r, a);
    
    // Moving back one pixel draws the arrow in the face color above its shadow, and the last
    // translate cancels both offsets: x + 1 - 1 - x = 0.
    gfx.translate(-1, -1);
    gfx.setColor(c);
    gfx.fillTriangle(b, a, v, t, r, a);
    gfx.translate(-x, -y);
  }
  
  /**
   * Returns a contrasting RGB color: if all three channels are above 128 each is halved, otherwise
   * each is doubled and capped at 255. For example 0xC0C0C0 gives 0x606060, 0x404040 gives
   * 0x808080, and 0xFF0000 stays 0xFF0000 because its green is not above 128. Bits above the low
   * 24 are dropped.
   */
  private static int contrastColor(final int c)
  {
    int r = c >> 16 & 0x000000FF;
    int g = c >> 8 & 0x000000FF;
    int b = c & 0x000000FF;

    if ((r > 128) &&
        (g > 128) &&
        (b > 128))
      {
        r = Math.max(r >> 1, 0);
        g = Math.max(g >> 1, 0);
        b = Math.max(b >> 1, 0);
      }
    else
      {
        // Doubling is capped at 255 so a channel cannot carry into the next channel's byte.
        r = Math.min(r << 1, 0x000000FF);
        g = Math.min(g << 1, 0x000000FF);
        b = Math.min(b << 1, 0x000000FF);
      }

    int ret = ( ( r << 16 ) & 0x00FF0000 ) |
        ( ( g << 8  ) & 0x0000FF00 ) |
        ( b & 0x000000FF );

    return ret;
  }
  
  public final void paintTextLines(final Graphics2 gfx, TextArea component)
  {
    // Paints the background, then draws each line at its own row without wrapping.
    paint(gfx, component);
    
    int numRows = component.getLineCount();
    int clipX = gfx.getClipX();
    int clipY = gfx.getClipY();
    int clipW = gfx.getClipWidth();
    int clipH = gfx.getClipHeight();
    FontMetrics font = component.getSkin().getFont();
    int h = font.getHeight();

    // Rows are spaced by font height plus the component's padding, so row i starts at the top
    // inset plus (padding + h) * i.
    for (int i = 0; i < numRows; i++)
      {
        int _x = component.getX() + component.getSkin().getInset(1);
        int _y = component.getY() + component.getSkin().getInset(0)+ (component.getPadding() + h) * i;
        
        // Rows outside the current clip are skipped, which avoids building strings for lines that
        // would not show.
        if (Region.rectsOverlap(_x, _y, component.getWidth(), h,
                                clipX, clipY, clipW, clipH))
          {
            String textStr = component.getLine(i);
            String textStrReal = "";
            
            // The PASSWORD flag replaces each character with '*', keeping the row length.
            if ((component.getFlags() & javax.microedition.lcdui.TextField.PASSWORD) == javax.microedition.lcdui.TextField.PASSWORD)
              {
                for (int k = 0; k < textStr.length(); k++)
                  {
                    textStrReal += "*";
                  }
              }
            else
              {
                textStrReal = textStr;
              }
            
            gfx.drawString(textStrReal, _x, _y);
          }
      }
  }

  public final Dimension measureLabel(final ClickableButton label)
  {
    // Measures against the plain icon and both action icons, so the size fits whichever icon
    // labelIcon shows in any state.
    return measureContent(label, new ClickAction[] {label.getIcon(),
                                                    label.getCurrentAction(),
                                                    label.getDefaultAction()}, null);
  }

  public final Dimension measureCheckBox(final CheckBox button)
  {
    // Sized like a label, plus one font height of width for the box drawn at the left.
    Dimension d = measureContent(button, new ClickAction[] {button.getIcon(),
                                                            button.getCurrentAction(),
                                                            button.getDefaultAction()}, null);
    int w = d.getWidth();
    int h = button.getSkin().getFont().getHeight();
    
    // The width added is the font height without the gap, while paintCheckBox reserves button
    // height plus gap.
    d.setWidth(w + h);
    
    return d;
  }

  public final Dimension measureTextBox(final BaseButton button)
  {
    return measureContent(button, new ClickAction[] {button.getIcon()}, null);
  }
  
  private static Dimension measureContent(final BaseButton button, 
                                          final ClickAction[] parts, final ClickAction extra) 
  {
    int w = 0;
    int h = 0;
    BoxStyle style = button.getSkin();
    int gap = button.getGap();
    
    // Takes the largest width and height of the non-null parts, so the icon area fits the biggest
    // of them.
    for (int i = 0; i < parts.length; i++) 
      {
        ClickAction part = parts[i];
        
        if (part != null)
          {
            w = Math.max(w, part.getWidth());
            h = Math.max(h, part.getHeight());
          }
      }

    String text = button.getText();
    FontMetrics font = null;
    
    if ((font = style.getFont()) == null)
      {
        System.out.println("Missing font for " + button);
        font = FontMetrics.getDefault();
      }
    
    // Directions 0 and 2 stack text and icon, adding the font height; directions 1 and 3 place
    // them side by side, adding the text width. Other direction values add nothing for the text.
    if (text != null && text.length() > 0)
      {
        switch (button.getDirection())
          {
          case 0:
          case 2:
            {
              w = Math.max(w, font.stringWidth(text));
              h += font.getHeight();
              break;
            }
            
          case 1:
          case 3:
            {
              w += font.stringWidth(text);
              h = Math.max(h, font.getHeight());
              break;
            }
          }
      }
    
    // The extra part is placed beside the content, adding its width plus the gap.
    if (extra != null)
      {
        w += extra.getWidth() + gap;
        h = Math.max(h, extra.getHeight());
      }
    
    // The gap between icon and text is counted only when the first part and non-empty text are
    // both present. Example: a 16x16 icon, text 40 wide and 12 high, direction 1, gap 2 and all
    // insets 3 give w = 16 + 40 + 2 + 6 = 64 and h = 16 + 6 = 22.
    if (parts[0] != null && text != null && text.length() > 0)
      {
        switch (button.getDirection())
          {
          case 0:
          case 2:
            {
              h += gap;
              break;
            }
            
          case 1:
          case 3:
            {
              w += gap;
              break;
            }
          }
      }

    // Insets are added only to a non-zero side, so an empty button measures 0 by 0.
    if (h != 0)
      {
        h += style.getInset(0) + style.getInset(2); // Add insets
      }

    if (w != 0)
      {
        w += style.getInset(3) + style.getInset(1);
      }

    return new Dimension(w, h);
  }

  public final Dimension measureStack(StackBox list)
  {
    int w = 0;
    int h = 0;
    int selW;
    int selH;
    IndexedList data = list.getItems();
    int visibleRows = data.size();
    
    // Only the first five items are measured to estimate row size; the remaining rows are assumed
    // to have the same size.
    int max = Math.min(5, visibleRows);
    
    CellFactory rendererComponentFactory = list.getCellFactory();
    
    for (int i = 0; i < max; i++)
      {
        UiComponent rendererComponent = rendererComponentFactory.create
          (list, data.get(i), i, false);
        h = Math.max(h, rendererComponent.getDefaultHeight());
        w = Math.max(w, rendererComponent.getDefaultWidth());
      }
    
    selH = h;
    selW = w;
    
    // Item 0 is measured again as selected, since the selected row may draw larger.
    if (visibleRows > 0)
      {
        UiComponent rendererComponent = rendererComponentFactory.create
          (list, data.get(0), 0, true);
        selH = Math.max(h, rendererComponent.getDefaultHeight());
        selW = Math.max(w, rendererComponent.getDefaultWidth());
      }
    
    int hsi = list.getSkin().getInset(0) + list.getSkin().getInset(2);
    int wsi = list.getSkin().getInset(3) + list.getSkin().getInset(1);
    
    if (visibleRows == 0)
      {
        return new Dimension(wsi, hsi);
      }
    else
      {
        // Direction 0 stacks rows vertically: one selected row plus (h + gap) for each of the
        // rest. Three rows 20 high, a selected height of 24, gap 2 and vertical insets 4 give 24 +
        // 22 * 2 + 4 = 72. Other directions lay the rows out horizontally in the same way.
        if (list.getDirection() == 0)
          {
            return new Dimension(selW + wsi, selH + (h + list.getGap()) * (visibleRows - 1) + hsi);
          }
        else
          {
            return new Dimension(selW + (w + list.getGap()) * (visibleRows - 1) + wsi, selH + hsi);
          }
      }
  }

  public final Dimension measureRadio(final RadioBox button)
  {
    Dimension d = measureContent(button, new ClickAction[] {button.getIcon(),
                                                            button.getCurrentAction(),
                                                            button.getDefaultAction()}, null);
    int w = d.getWidth();
    int h = button.getSkin().getFont().getHeight();
    
    d.setWidth(w + h);
    
    return d;
  }

  public final Dimension measureTextLines(final TextArea component)
  {
    FontMetrics font = component.getSkin().getFont();
    int w = 0;
    
    // A single-row area is as wide as its current text; multi-row areas use a width of columns
    // times the width of 'W'.
    if (component.getMinRows() == 1)
      {
        w = font.stringWidth(component.getText());
      }
    else
      {
        w = font.stringWidth("W") * component.getColumns();
      }
    
    // Each row gets 2 pixels above the font height; with font height 10 and 3 rows this gives 36,
    // so minHeight (30) does not raise it.
    int h = (font.getHeight() + 2) * component.getMinRows();
    
    String testStr = "";
    
    for (int i = 0; i < component.getColumns(); i++)
      {
        testStr += 'W';
      }
    
    int minWidth = font.stringWidth(testStr);
    // minWidth is the width of a string of columns 'W' characters, so the width never drops below
    // the column count.
    int minHeight = font.getHeight() * component.getMinRows();

    w = Math.max(w, minWidth);
    h = Math.max(h, minHeight);
    
    return new Dimension(w + component.getSkin().getInset(3) + component.getSkin().getInset(1),
                         h + component.getSkin().getInset(0) + component.getSkin().getInset(2));
  }
  
  private void layoutTextBox(final Graphics2 gfx, final BaseButton button, 
                             final ClickAction icon, final ClickAction secondaryIcon,
                             int secondaryIconWidth)
  {
    // Paints the background, then computes a text origin (x, y) from the anchor and direction and
    // draws the icon and text relative to it.
    paint(gfx, button);
    
    int gap = button.getGap();
    String text = button.getText();
    BoxStyle skin = button.getSkin();
    FontMetrics fontMetrics = skin.getFont();
    
    if (text == null)
      {
        text = "";
      }
    
    // A secondary icon is drawn at the left inset and vertically centered, and its width plus the
    // gap replaces the passed reserve.
    if (secondaryIcon != null)
      {
        int h = secondaryIcon.getWidth();
        int _y = button.getY() + button.getSkin().getInset(0) + (button.getHeight() - button.getSkin().getInset(0) - button.getSkin().getInset(2)) / 2 - h / 2;
        secondaryIconWidth = h + gap;
        
        gfx.drawIcon(secondaryIcon, button.getX() + button.getSkin().getInset(1), _y);
      }
    
    int x = button.getX() + button.getSkin().getInset(1) + secondaryIconWidth;
    int y = button.getY() + button.getSkin().getInset(0);
    
    // Anchor 1 only centers vertically. Anchor 4 centers both ways and anchor 3 right-aligns; both
    // clamp x so content never starts left of the left inset plus reserve. Other anchors keep the
    // top-left origin.
    if (button.getAnchor() == 1)
      {
        switch (button.getDirection())
          {
          case 0: 
          case 2:
            { 
              y += (button.getHeight() - (button.getSkin().getInset(0) + button.getSkin().getInset(2) + (icon != null ? icon.getHeight() + gap : 0) + button.getSkin().getFont().getHeight())) / 2;
              break; 
            }
          case 1:
          case 3:
            { 
              y += (button.getHeight() - (button.getSkin().getInset(0) + button.getSkin().getInset(2) + Math.max(icon != null ? icon.getHeight() : 0, button.getSkin().getFont().getHeight()))) / 2;
              break; 
            }
          }
      }
    else if (button.getAnchor() == 4)
      {
        switch (button.getDirection())
          {
          case 0: 
          case 2:
            {
              // Horizontal centering uses the wider of icon and text for stacked directions, or
              // their summed widths for side-by-side ones in the next case.
              x += (button.getWidth() - (secondaryIconWidth + skin.getInset(1) + skin.getInset(3) + Math.max(icon != null ? icon.getWidth() : 0, fontMetrics.stringWidth(text)))) / 2; x = Math.max(x, button.getX() + skin.getInset(1) + secondaryIconWidth);
              y += (button.getHeight() - (skin.getInset(0) + skin.getInset(2) + (icon != null ? icon.getHeight() + gap : 0) + fontMetrics.getHeight())) / 2;
              break; 
            }
          case 1:
          case 3:
            {
              x += (button.getWidth() - (secondaryIconWidth + skin.getInset(1) + skin.getInset(3) + (icon != null ? icon.getWidth() : 0) + fontMetrics.stringWidth(text))) / 2; x = Math.max(x, button.getX() + skin.getInset(1) + secondaryIconWidth);
              y += (button.getHeight() - (skin.getInset(0) + skin.getInset(2) + Math.max(icon != null ? icon.getHeight() : 0, fontMetrics.getHeight()))) / 2;
              break;
            }
          }
      }
    else if (button.getAnchor() == 3)
      {
        switch (button.getDirection())
          {
          case 0: 
          case 2:
            {
              // Right alignment places the content's right edge at the right inset, then clamps x
              // back to the left edge when the content is wider than the button.
              x = button.getX() + button.getWidth() - skin.getInset(3) - secondaryIconWidth - Math.max(icon != null ? icon.getWidth() : 0, fontMetrics.stringWidth(text)); x = Math.max(x, button.getX() + skin.getInset(1) + secondaryIconWidth);
              y += (button.getHeight() - (skin.getInset(0) + skin.getInset(2) + (icon != null ? icon.getHeight() + gap : 0) + fontMetrics.getHeight())) / 2;
              break; 
            }
          case 1:
          case 3:
            {
              x = button.getX() + button.getWidth() - skin.getInset(3) - (secondaryIconWidth + (icon != null ? icon.getWidth() + gap : 0) + fontMetrics.stringWidth(text)); x = Math.max(x, button.getX() + skin.getInset(1) + secondaryIconWidth);
              y += (button.getHeight() - (skin.getInset(0) + skin.getInset(2) + Math.max(icon != null ? icon.getHeight() : 0, fontMetrics.getHeight()))) / 2;
              break; 
            }
          }
      }

    // Width left for text: the content width minus a side-by-side icon and minus either the
    // secondary icon or the reserved box space.
    int w = button.getWidth() - skin.getInset(3) - skin.getInset(1);
    
    if (icon != null && (button.getDirection() == 3 || button.getDirection() == 1))
      {
        w -= icon.getWidth();
      }
    
    if (secondaryIcon != null)
      {
        w -= secondaryIcon.getWidth();
      }
    else
      {
        w -= secondaryIconWidth;
      }
    
    // Without an icon only the text line is drawn at the computed origin.
    if (icon == null)
      {
        drawLine(gfx, button, text, x, y, w, secondaryIconWidth);
        
        return;
      }
    
    int fontHeight = button.getSkin().getFont().getHeight();
    int textWidth = button.getSkin().getFont().stringWidth(text);
    int height = 0;
    int width = 0;
    int textX = 0;
    int iconX = 0;
    int dif = 0;
    int val = 0;
    int textDx = 0;
    int dif1 = 0;
    width = icon.getWidth();
    height = icon.getHeight();
    
    // Direction 1 puts text then icon to its right, 0 puts text above icon, 2 puts icon above
    // text, and 3 puts icon then text to its right. In every case the narrower or shorter item is
    // centered on the larger one.
    switch (button.getDirection())
      {
      // The icon's x is the drawn text width returned by drawLine or drawAligned, plus the gap.
      case 1:
        if (height > fontHeight)
          {
            val = (height - fontHeight) / 2;
            iconX = x + drawAligned(gfx, button, text, x, y, val, height, w, secondaryIconWidth);
            iconX += gap;
            gfx.drawIcon(icon, iconX, y);
          }
        else
          {
            dif1 = (fontHeight - height) / 2;
            iconX = x + drawLine(gfx, button, text, x, y, w, secondaryIconWidth);
            iconX += gap;
            gfx.drawIcon(icon, iconX, y + dif1);
          }
        break;
        
      // Text is drawn first and the icon goes one font height plus the gap below it; when the icon
      // is wider, the text is shifted right by half the difference.
      case 0:
        if (width > textWidth)
          {
            textDx = (width - textWidth) / 2;
            drawLine(gfx, button, text, x + textDx, y, w, secondaryIconWidth);
            gfx.drawIcon(icon, x, y + fontHeight + gap);
          }
        else
          {
            dif = (textWidth - width) / 2;
            drawLine(gfx, button, text, x, y, w, secondaryIconWidth);
            gfx.drawIcon(icon, x + dif, y + fontHeight + gap);
          }
        break;
        
      // Icon on top, text one icon height plus the gap below, with the narrower of the two
      // centered.
      case 2:
        width = icon.getWidth();
        
        if (width > textWidth)
          {
            textX = (width - textWidth) / 2;
            gfx.drawIcon(icon, x, y);
            drawLine(gfx, button, text, x + textX, y + height + gap, w, secondaryIconWidth);
          }
        else
          {
            gfx.drawIcon(icon, x + (textWidth - width) / 2, y);
            drawLine(gfx, button, text, x, y + height + gap, w, secondaryIconWidth);
          }
        break;
        
      // Icon at x, text after it at x + icon width + gap; when the icon is taller, drawAligned
      // places the text within the icon's height.
      case 3:
        
        if (height > fontHeight)
          {
            dif1 = (height - fontHeight) / 2;
            gfx.drawIcon(icon, x, y);
            drawAligned(gfx, button ,text, x + width + gap, y, dif1, height, w, secondaryIconWidth);
          }
        else 
          {
            dif1 = (fontHeight - height) / 2;
            gfx.drawIcon(icon, x, y + dif1);
            drawLine(gfx, button, text, x + width + gap, y, w, secondaryIconWidth);
          }
        break;
      }
  }
  
  /**
   * Align 0 draws at the top, 4 centers the font height on `height`, and any other value offsets
   * by `offsetY`.
   */
  private int drawAligned(final Graphics2 gfx, final BaseButton button, 
                          final String text, final int _x, final int _y,
                          final int offsetY, final int height, final int width, final int iconWidth)
  {
    // Each branch returns drawLine's drawn width, which direction 1 uses to place the icon after
    // the text.
    switch (button.getAlign())
      {
      case 0:
        
        return drawLine(gfx, button, text, _x, _y, width, iconWidth);
        
      case 4:
        
        return drawLine(gfx, button, text, _x,
                        _y + (height) / 2 - button.getSkin().getFont().getHeight()/2, width, iconWidth);

      default:
        
        return drawLine(gfx, button, text, _x, _y + offsetY, width, iconWidth);
      }
  }
  
  private int drawLine(final Graphics2 gfx, final BaseButton button, 
                       final String text, final int _x, final int _y,
                       final int width, final int iconWidth)
  {
    BoxStyle skin = button.getSkin();
    int clipX = gfx.getClipX();
    int clipY = gfx.getClipY();
    int clipW = gfx.getClipWidth();
    int clipH = gfx.getClipHeight();
    
    int x = 0;
    
    // For direction 3 the text column is measured from the right edge of the button, so it lines
    // up after the icon.
    if (button.getDirection() == 3)
      {
        x = button.getX() + (button.getWidth() - skin.getInset(1) - width);
        gfx.setClip(button.getX() + (button.getWidth() - skin.getInset(1) - width),
                    clipY, width, clipH);
      }
    else
      {
        x = _x + iconWidth;
      }
    
    // The clip covers only the text column, so scrolled or overlong text cannot paint over
    // neighbors; the caller's clip is saved above and restored after drawing.
    gfx.setClip(x, clipY, width, clipH);
    
    // For scrolling text, an offset that has moved past the column width is reset so the text
    // comes back in from the left side.
    if (button.isScrollable())
      {
        if (button.getScrollOffset() > 0)
          {
            if (button.getScrollOffset() > width)
              {
                button.setScrollOffset(_x - button.getX() - skin.getFont().stringWidth(text));
              }
          }
        else if (_x + button.getScrollOffset() + skin.getFont().stringWidth(text) < x)
          {
            // Once the text has scrolled fully past the left edge of the column, the offset jumps
            // so the text re-enters from the right side.
            button.setScrollOffset(width - (_x - x));
          }
      }
    
    FontMetrics font = button.getSkin().getFont();
    String textStr = text;
    
    // Truncation applies only to non-scrolling text that is too wide and only when the column has
    // positive width.
    if (!button.isScrollable())
      {
        if (font.stringWidth(textStr) > width && width > 0)
          {
            if (button.allowTruncate())
              {
                String strDots = "...";
                int prefixLength = 1;
                String prefix = textStr.substring(0, 1);
                int dotsWidth = font.stringWidth(strDots);
                
                // Grows the prefix until prefix plus "..." no longer fits, then drops one
                // character. With width 50, "..." at 9 and 6-pixel characters, the loop stops at 7
                // characters (42 + 9 = 51), and 6 characters plus dots (45) are drawn.
                while (font.stringWidth(prefix) + dotsWidth < width)
                  {
                    prefixLength++;
                    
                    if (prefixLength >= textStr.length())
                      {
                        break;
                      }
                    
                    prefix = textStr.substring(0, prefixLength);
                  }
                
                textStr = textStr.substring(0, prefixLength - 1) + strDots;
              }
          }
      }
    
    // The scroll offset shifts the text horizontally; for non-scrolling buttons the offset is
    // whatever the button returns.
    gfx.drawString(textStr, button.getScrollOffset() + _x, _y);
    int w = Math.min(font.stringWidth(textStr), width);
    // Restores the caller's clip, since the clip set above is only for this text line.
    gfx.restoreClip(clipX, clipY, clipW, clipH);
    
    return w;
  }
  
  private static ClickAction labelIcon(final ClickableButton button)
  {
    ClickAction icon = null;
    
    // State 0 prefers the current action icon, state 1 the default action icon, and both fall back
    // to the plain icon. State 2 always uses the plain icon, and any other state gives null.
    switch (button.getState())
      {
      case 0: 
        {
          if ((icon = button.getCurrentAction()) == null)
            {
              icon = button.getIcon();
            }
          
          break;
        }
        
      case 1: 
        {
          if ((icon = button.getDefaultAction()) == null)
            {
              icon = button.getIcon();
            }
          
          break;
        }
        
      case 2: 
        {
          icon = button.getIcon();
          
          break;
        }
      }
    
    return icon;
  }

  /**
   * Measures every item, the selected one as selected. Adds font height plus 2
   * for the arrow button.
   */
  public final Dimension measureSelectBox(final SelectBox box)
  {
    int w = 0;
    int h = 0;
    IndexedList data = box.getItems();
    CellFactory cellFactory = box.getCellFactory();
    int visibleRows = data.size();
    
    for (int i = 0; i < visibleRows; i++)
      {
        Object value = data.get(i);
        UiComponent c = cellFactory.create(box, value, i, data.getSelectedIndex() == i);
        h = Math.max(h, c.getDefaultHeight());
        w = Math.max(w, c.getDefaultWidth());
      }
    
    int wht = (w + (box.getSkin().getFont().getHeight()));
    
    wht += 2;
    wht += box.getSkin().getInset(3) + box.getSkin().getInset(1);
    // The height is the tallest cell plus the vertical insets; the arrow button adds no height
    // because it spans the box.
    int ht = h + box.getSkin().getInset(0) + box.getSkin().getInset(2);
    
    return new Dimension(wht, ht);
  }

  /**
   * The ScrollThumb constructor takes maxSize before minSize and gap last. When `inverted` is set,
   * the passed `skin` has its foreground changed as well.
   */
  public final UiComponent createPopupButton(final TabbedPane component, String key, 
                                             final ClickAction action, boolean inverted, 
                                             boolean passive, final BoxStyle skin,
                                             final BoxStyle style, int offset,
                                             int gap, final Dimension minSize,
                                             final Dimension maxSize)
  {
    ScrollThumb button = new ScrollThumb(this, key , component, inverted, passive, skin,
                                         style, offset, maxSize, minSize, gap);
    // The button starts hidden, and its border is cleared before the background is set, then
    // copied from the pane.
    button.setHidden(true);
    button.getSkin().setBorder(null);
    button.setIcon(action);
    
    // Inverted buttons take the pane's highlight color as background; the others take its base
    // color.
    if (inverted)
      {
        button.getSkin().setBackground(component.getSkin().getHighlightColor());
      }
    else
      {
        button.getSkin().setBackground(component.getSkin().getBaseColor());
      }
    
    button.getSkin().setBorder(component.getSkin().getBorder());
    button.getSkin().setFont(component.getSkin().getFont());
    
    if (inverted)
      {
        skin.setForeground(skin.getFaceColor());
      }
    
    // Anchor 4 makes layoutTextBox center the icon and text both ways.
    button.setAnchor(4);
    
    return button;
  }
  
  public final void paintBorder(final TabbedPane pane, final Graphics2 gfx, 
                                final Region bounds, final Dimension maxSize, 
                                final int tabCount, final int selectedTab, 
                                final Dimension tabSize, final int scrollY,
                                final int scrollX)
  {
    int x = bounds.getX();
    int y = bounds.getY();
    int w = bounds.getSize().getWidth();
    int h = bounds.getSize().getHeight();
    int maxW = maxSize.getWidth();
    int maxH = maxSize.getHeight();
    int tabW = tabSize.getWidth();
    int tabH = tabSize.getHeight();
    int padding = pane.getPadding();
    
    // Fills the whole area with the face color inside the pane's border, then draws padding strips
    // in the base color over it.
    gfx.setColor(pane.getSkin().getFaceColor());
    gfx.fillBorderRect(x, y, w, h, pane.getSkin().getBorder());
    gfx.setColor(pane.getSkin().getBaseColor());
    
    int side = pane.getTabPlacement();
    
    // Placements other than 0 and 2 put the tabs in a vertical column: top and bottom strips are
    // drawn, plus one side strip. xOffset marks the side where the tab column joins the content.
    if (side != 0 && side != 2) 
      {
        gfx.fillRect(x, y, w, padding);
        gfx.fillRect(x, y + h - padding, w, padding);
        int xOffset = x;
        
        if (side == 3)
          {
            gfx.fillRect(x, y, padding, h);
            xOffset += (w - padding);
          }
        else
          {
            gfx.fillRect((x + w) - padding, y, padding, h);
          }
        
        // Below the last tab, the column is closed by a strip running from maxH - padding down to
        // the bottom.
        if (maxH < h)
          {
            gfx.fillRect(xOffset,  y + maxH - padding, padding, h - maxH + padding);
          }
        
        // Each unselected tab gets a strip at its row, shifted by scrollX, so only the selected
        // tab stays open to the content.
        for (int i = 0; i < tabCount; i++)
          {
            if (i != selectedTab)
              {
                gfx.fillRect(xOffset, y - scrollX + (tabH * i), padding, tabH + padding);
              }
          }
      }
    else
      {
        // Placements 0 and 2 put the tabs in a horizontal row: left and right strips are drawn,
        // and yOffset marks the edge where the tabs meet the content.
        gfx.fillRect(x, y, padding, h);
        gfx.fillRect((x + w) - padding, y, padding, h);
        int yOffset = y;
        
        // With placement 2 the tab edge is at the bottom and the top strip is filled; otherwise
        // the bottom strip is filled and the tab edge is at the top.
        if (side == 2)
          {
            yOffset += (h - padding);
            gfx.fillRect(x, y, w, padding);
          }
        else
          {
            gfx.fillRect(x, (y + h) - padding, w, padding);
          }
        
        if (maxW < w)
          {
            gfx.fillRect(x + maxW - padding, yOffset, w - maxW, padding);
          }
        
        for (int i = 0; i < tabCount; i++)
          {
            if (i != selectedTab)
              {
                gfx.fillRect(x - scrollY + (tabW * i), yOffset, tabW + padding, padding);
              }
          }
      }
  }

  /**
   * With the PASSWORD flag set, every character becomes '*'. If isRevealLast is set, all but the last
   * character do. Empty text with reveal-last returns "". Unflagged text is returned as is.
   */
  private static String maskedText(final TextField tf)
  {
    String text = tf.getText();
    String str = "";
    
    // Every branch returns a string as long as the text, so caret indices can index the masked
    // string directly.
    if ((tf.getFlags() & javax.microedition.lcdui.TextField.PASSWORD) == javax.microedition.lcdui.TextField.PASSWORD)
      {
        if (!tf.isRevealLast())
          {
            for (int i = 0; i < text.length(); i++)
              {
                str += "*";
              }
            
            return str;
          }
        else 
          {
            if (text.length() > 0)
              {
                for (int i = 0; i < text.length() - 1; i++)
                  {
                    str += "*";
                  }
                
                return new StringBuffer(String.valueOf(str)).append(text.charAt(text.length() - 1)).toString();
              }
          }
      }
    else
      {
        str = text;
      }
    
    return str;
  }
  
  public final void paintTextField(final Graphics2 gfx, final TextField tf)
  {
    paint(gfx, tf);
    // The masked string is used for both drawing and measuring, so a caret position in the text
    // lines up with what is drawn.
    String textStr = maskedText(tf);
    BoxStyle skin = tf.getSkin();
    int xOffset = 0;
    int x = 0;
    int caretPos = tf.getCaretPos();
    FontMetrics font = tf.getSkin().getFont();
    
    // A caret at position 0 needs no horizontal shift, so xOffset stays 0.
    if (caretPos > 0)
      {
        String text = textStr.substring(0, caretPos);
        x = font.stringWidth(text);
        int editX = tf.getX() + skin.getInset(1);
        int editX0 = editX + x;
        
        if (tf.getWidth() > (font.getHeight() << 1) && editX0 >= (tf.getWidth() - font.getHeight()))
          {
            // Shifts left until the caret is less than two font heights from the right edge. For
            // example, width 100, font height 10 and caret x 90 give xOffset = -11, since -11 + 90
            // < 80. The outer test ensures the target is positive, so the loop ends.
            while (xOffset + x >= tf.getWidth() - (font.getHeight() << 1))
              {
                xOffset--;
              }
          }
      }
    
    gfx.drawString(textStr, tf.getX() + xOffset + skin.getInset(1), tf.getY() + skin.getInset(0));
    textStr = tf.getHint();
    int hintWidth = font.stringWidth(textStr);

    // The hint is shown only when trailing text is enabled and the hint fits in half the field
    // width.
    if (tf.hasTrailingText() && tf.getWidth()/2 > hintWidth)
      {
        int _x = tf.getX() + skin.getInset(1);
        
        // The hint goes to the right end while the caret is in the left half, otherwise to the
        // left, so it stays away from the caret.
        if (x < tf.getWidth()/2)
          {
            _x = _x + tf.getWidth() - hintWidth - skin.getInset(3) - skin.getInset(1);
          }

        gfx.setColor(skin.getHighlightColor());
        // A translucent highlight rectangle (alpha 140) is drawn behind the hint before the hint
        // text is drawn in the shadow color.
        gfx.fillTranslucentRect(_x, 
                                tf.getY() + skin.getInset(0),
                                hintWidth, 
                                tf.getHeight(),
                                (byte)140);
        
        gfx.setColor(skin.getShadowColor());
        gfx.drawString(textStr, _x, tf.getY() + skin.getInset(0));
      }
  }

  public final Dimension measureTextField(final TextField tf)
  {
    // A text field is measured as a text area from its rows, columns and text.
    return measureTextLines(tf);
  }


  public final void paintCaret(final Graphics2 gfx, final TextField tf)
  {
    BoxStyle skin = tf.getSkin();
    FontMetrics font = skin.getFont();
    String text = maskedText(tf);
    int textWidth = 0;
    int caretPos = -1;
    
    // The caret's x is the width of the masked text before it, the same measure paintTextField
    // uses.
    if ((caretPos = tf.getCaretPos()) > 0)
      {
        String leftText = text.substring(0, caretPos);
        textWidth = font.stringWidth(leftText);
      }
    
    int x = (tf.getX() + skin.getInset(1) + textWidth);
    int y = (tf.getY() + skin.getInset(0));
    int xOffset = 0;
    
    // The entry test and loop match paintTextField, so the caret shifts left by exactly the same
    // amount as the text.
    if (tf.getWidth() > (font.getHeight() << 1) && x >= tf.getWidth() - font.getHeight())
      {
        while (xOffset + textWidth >= tf.getWidth() - (font.getHeight() << 1))
          {
            xOffset--;
          }
      }
    
    // The caret is a vertical line one font height tall in the highlight color; the previous color
    // is put back afterwards.
    int color = gfx.getColor();
    gfx.setColor(skin.getHighlightColor());
    gfx.drawLine(x + xOffset, y, x + xOffset, y + font.getHeight());
    gfx.setColor(color);
  }

  /**
   * If the text is wider than the room left after insets, side icon and the radio or check box
   * space, setScrolling is called. When that room is zero or less, nothing is done.
   */
  public final void onChildAdded(final UiComponent parent)
  {
    if (parent instanceof BaseButton)
      {
        BaseButton button = (BaseButton)parent;
        BoxStyle skin = button.getSkin();
        int w = skin.getFont().stringWidth(button.getText());
        int wx = button.getWidth() - skin.getInset(3) - skin.getInset(1);
        ClickAction ix = button.getIcon();
        
        if (button instanceof ClickableButton)
          {
            ix = labelIcon((ClickableButton)button);
          }
        
        // Side-by-side icons (directions 1 and 3) take their width from the text room.
        if (ix != null && (button.getDirection() == 3 || button.getDirection() == 1))
          {
            wx -= ix.getWidth();
          }
        
        int icon = 0;
        
        if (button instanceof RadioBox)
          {
            int h = skin.getFont().getHeight();
            icon = h + button.getGap();
          }
        
        if (button instanceof CheckBox)
          {
            int h = skin.getFont().getHeight();
            icon = h + button.getGap();
          }
        
        // Check and radio boxes also reserve font height plus gap. Example: text 120 wide, button
        // 100 wide with insets 4 and 4, and a box of 12 + 4, leave room 76, so scrolling starts.
        wx -= icon;
        
        if (w > wx && wx > 0)
          {
            button.setScrolling(scrollInterval, true);
          }
      }
  }
  
  /**
   * Scrollable buttons stop scrolling when a child is removed.
   */
  public final void onChildRemoved(final UiComponent parent)
  {
    // Non-scrolling buttons are left alone, so stopScrolling is called only on ones that scroll.
    if (parent instanceof BaseButton && 
        ((BaseButton)parent).isScrollable())
      {
        ((BaseButton)parent).stopScrolling();
      }
  }
}
