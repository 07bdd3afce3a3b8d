/*
 * Implements an editable, scrollable multi-line text box that draws line numbers, a blinking
 * cursor and a scrollbar. Text lives as a list of per-line builders, and a shared cursor (line,
 * column) plus a scroll offset say where edits land and which lines are drawn. Key, character and
 * mouse handlers route into private helpers that change the lines and cursor, and most of them
 * then call ensureCursorVisible so the cursor's line stays on screen. Rendering reads the same
 * state and also advances the cursor blink timer. The list always holds at least one line, so the
 * cursor always indexes a valid line.
 */
package net.cynolia.client.widget;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_6379;
import net.minecraft.class_6382;
import net.minecraft.class_8016;
import net.minecraft.class_8023;

/**
 * A multi-line text input widget for Packet Inspector.
 * Supports scrolling, line numbers and basic text editing.
 */
@Environment(EnvType.CLIENT)
public class MultiLineTextFieldWidget implements class_4068, class_364, class_6379 {
    
    /**
     * Passed to every text draw, and its method_1727 results are used as pixel offsets for the
     * line-number gutter, click-to-column mapping and cursor placement.
     */
    private final class_327 textRenderer;
    private int x;
    private int y;
    private int width;
    private int height;
    
    /**
     * One builder per line, with no newline characters stored; the constructor, setText and the
     * delete logic keep at least one entry.
     */
    private final List<StringBuilder> lines = new ArrayList<>();
    /**
     * cursorLine indexes lines; cursorColumn ranges from 0 to that line's length and marks the gap
     * before the character at that index.
     */
    private int cursorLine = 0;
    private int cursorColumn = 0;
    /**
     * First line index drawn; ensureCursorVisible and the wheel handler are the code that moves
     * it.
     */
    private int scrollOffset = 0; // Scroll position in lines
    
    private boolean focused = false;
    private boolean visible = true;
    private boolean editable = true;
    
    // Cursor blink state
    private long lastCursorBlink = 0;
    /**
     * Flipped by the render pass after more than 500 ms, so the blink rate depends on how often
     * the widget is drawn.
     */
    private boolean cursorVisible = true;
    
    /**
     * One vertical step per line, shared by drawing, click-to-line mapping and the visible-line
     * count.
     */
    private static final int LINE_HEIGHT = 12;
    private static final int PADDING = 4;
    private static final int SCROLLBAR_WIDTH = 4;
    
    /**
     * Seeding one empty line makes getText return an empty string and makes cursor (0, 0) valid
     * from the start.
     */
    public MultiLineTextFieldWidget(class_327 textRenderer, int x, int y, int width, int height) {
        this.textRenderer = textRenderer;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        lines.add(new StringBuilder());
    }
    
    /**
     * Joins lines with '\n' and adds no trailing separator, e.g. lines "a", "" and "b" give
     * "a\n\nb", which setText splits back into the same three lines.
     */
    public String getText() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            result.append(lines.get(i));
            if (i < lines.size() - 1) {
                result.append("\n");
            }
        }
        return result.toString();
    }
    
    public void setText(String text) {
        lines.clear();
        if (text == null || text.isEmpty()) {
            lines.add(new StringBuilder());
        } else {
            // The -1 limit keeps trailing empty pieces, so "a\n" becomes lines "a" and "" and the
            // trailing newline survives a round trip through getText.
            String[] split = text.split("\n", -1);
            for (String line : split) {
                lines.add(new StringBuilder(line));
            }
        }
        // Any new text puts the cursor and view back at the first line, which is always valid
        // because at least one line was added.
        cursorLine = 0;
        cursorColumn = 0;
        scrollOffset = 0;
    }
    
    /**
     * Inserts at the cursor and advances the column; the cursor's line does not change, so no
     * scroll adjustment is needed.
     */
    private void insertCharacter(char c) {
        if (!editable) return;
        
        StringBuilder currentLine = lines.get(cursorLine);
        currentLine.insert(cursorColumn, c);
        cursorColumn++;
    }
    
    private void insertNewLine() {
        if (!editable) return;
        
        StringBuilder currentLine = lines.get(cursorLine);
        // Splits the line at the cursor and moves the tail to a new line, e.g. "abcd" with column
        // 2 leaves "ab" and inserts "cd" below, with the cursor at the start of "cd".
        String afterCursor = currentLine.substring(cursorColumn);
        currentLine.delete(cursorColumn, currentLine.length());
        
        cursorLine++;
        cursorColumn = 0;
        lines.add(cursorLine, new StringBuilder(afterCursor));
        
        ensureCursorVisible();
    }
    
    /**
     * Backspace (forward false) removes the character left of the cursor and Delete the one under
     * it; at a line edge each joins the neighbouring line, and at the very start or end of the
     * text nothing changes.
     */
    private void deleteCharacter(boolean forward) {
        if (!editable) return;
        
        StringBuilder currentLine = lines.get(cursorLine);
        
        if (forward) {
            if (cursorColumn < currentLine.length()) {
                currentLine.deleteCharAt(cursorColumn);
            } else if (cursorLine < lines.size() - 1) {
                // Join with next line
                StringBuilder nextLine = lines.remove(cursorLine + 1);
                currentLine.append(nextLine);
            }
        } else {
            if (cursorColumn > 0) {
                cursorColumn--;
                currentLine.deleteCharAt(cursorColumn);
            } else if (cursorLine > 0) {
                // Join with previous line
                lines.remove(cursorLine);
                cursorLine--;
                StringBuilder prevLine = lines.get(cursorLine);
                cursorColumn = prevLine.length();
                prevLine.append(currentLine);
            }
        }
        ensureCursorVisible();
    }
    
    /**
     * Vertical moves change the line within the list and pull the column back to the new line's
     * length; horizontal moves past either end wrap to the end of the previous line or the start
     * of the next, and stay put at the document's edges.
     */
    private void moveCursor(int lineDelta, int columnDelta) {
        if (lineDelta != 0) {
            // Bounds 0 and lines.size() - 1 are passed to method_15340 together with the target
            // line.
            cursorLine = class_3532.method_15340(cursorLine + lineDelta, 0, lines.size() - 1);
            cursorColumn = Math.min(cursorColumn, lines.get(cursorLine).length());
        }
        
        if (columnDelta != 0) {
            StringBuilder currentLine = lines.get(cursorLine);
            int newColumn = cursorColumn + columnDelta;
            
            if (newColumn < 0) {
                if (cursorLine > 0) {
                    cursorLine--;
                    cursorColumn = lines.get(cursorLine).length();
                }
            } else if (newColumn > currentLine.length()) {
                if (cursorLine < lines.size() - 1) {
                    cursorLine++;
                    cursorColumn = 0;
                }
            } else {
                cursorColumn = newColumn;
            }
        }
        
        ensureCursorVisible();
    }
    
    private void ensureCursorVisible() {
        int visibleLines = getVisibleLineCount();
        if (cursorLine < scrollOffset) {
            scrollOffset = cursorLine;
        } else if (cursorLine >= scrollOffset + visibleLines) {
            scrollOffset = cursorLine - visibleLines + 1;
        }
    }
    
    private int getVisibleLineCount() {
        // Content height after both paddings divided by the line height, e.g. height 100 gives
        // (100 - 8) / 12 = 7; the floor of 1 keeps very short boxes showing one line.
        return Math.max(1, (height - PADDING * 2) / LINE_HEIGHT);
    }
    
    /**
     * Splits the clipboard on '\n' and drops every '\r', so CRLF text pastes as clean lines; each
     * piece after the first begins with insertNewLine, and every step goes through the
     * editable-checked helpers.
     */
    private void paste() {
        if (!editable) return;
        
        class_310 client = class_310.method_1551();
        String clipboard = client.field_1774.method_1460();
        if (clipboard == null || clipboard.isEmpty()) return;
        
        // Insert clipboard text character by character
        String[] pasteLines = clipboard.split("\n", -1);
        for (int i = 0; i < pasteLines.length; i++) {
            if (i > 0) insertNewLine();
            for (char c : pasteLines[i].toCharArray()) {
                if (c != '\r') {
                    insertCharacter(c);
                }
            }
        }
    }
    
    /**
     * Copies the whole text, since there is no selection, and works whether or not the field is
     * editable.
     */
    private void copy() {
        class_310 client = class_310.method_1551();
        client.field_1774.method_1455(getText());
    }
    
    private void selectAll() {
        // No real selection; moves the cursor to the end of the text
        cursorLine = lines.size() - 1;
        cursorColumn = lines.get(cursorLine).length();
        ensureCursorVisible();
    }
    
    /**
     * Handles keys only while focused and visible; checks run in order, the first match acts and
     * returns true, and unmatched keys return false for other handlers. Editing helpers check
     * editable themselves, so a read-only field still allows navigation and copy.
     */
    @Override
    public boolean method_25404(class_11908 input) {
        if (!focused || !visible) return false;

        // Ctrl+A: Select all
        if (input.method_74241()) {
            selectAll();
            return true;
        }

        // Ctrl+C: Copy
        if (input.method_74242()) {
            copy();
            return true;
        }

        // Ctrl+V: Paste
        if (input.method_74243()) {
            paste();
            return true;
        }

        // Enter: new line
        if (input.method_74230()) {
            insertNewLine();
            return true;
        }

        if (input.comp_4795() == GLFW.GLFW_KEY_BACKSPACE) {
            deleteCharacter(false);
            return true;
        }

        if (input.comp_4795() == GLFW.GLFW_KEY_DELETE) {
            deleteCharacter(true);
            return true;
        }

        if (input.method_74232()) {
            moveCursor(0, -1);
            return true;
        }

        if (input.method_74233()) {
            moveCursor(0, 1);
            return true;
        }

        if (input.method_74234()) {
            moveCursor(-1, 0);
            return true;
        }

        if (input.method_74235()) {
            moveCursor(1, 0);
            return true;
        }

        // Home and End change only the column; the line stays the same, so the scroll position
        // does not need updating.
        if (input.comp_4795() == GLFW.GLFW_KEY_HOME) {
            cursorColumn = 0;
            return true;
        }

        if (input.comp_4795() == GLFW.GLFW_KEY_END) {
            cursorColumn = lines.get(cursorLine).length();
            return true;
        }

        if (input.method_74236()) {
            // Insert 4 spaces for tab
            for (int i = 0; i < 4; i++) {
                insertCharacter(' ');
            }
            return true;
        }

        return false;
    }
    
    /**
     * Inserts only the first character of the string from method_74226, and only after
     * method_74227 returns true; a read-only, hidden or unfocused field returns false.
     */
    @Override
    public boolean method_25400(class_11905 input) {
        if (!focused || !visible || !editable) return false;

        if (input.method_74227()) {
            String str = input.method_74226();
            if (!str.isEmpty()) {
                insertCharacter(str.charAt(0));
                return true;
            }
        }

        return false;
    }
    
    /**
     * A left click (button 0) inside focuses the field and moves the cursor; any click outside
     * clears focus, and other buttons inside are still reported as handled.
     */
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (!visible) return false;

        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.method_74245();

        boolean inside = method_25405(mouseX, mouseY);

        if (inside && button == 0) {
            focused = true;

            // Calculate clicked line
            int relativeY = (int)mouseY - y - PADDING;
            // Maps the click's y to a row, e.g. y 100 and a click at 130 give relativeY 26 and row
            // scrollOffset + 2; clicks below the last line are bounded to the last line.
            int clickedLine = scrollOffset + (relativeY / LINE_HEIGHT);
            clickedLine = class_3532.method_15340(clickedLine, 0, lines.size() - 1);

            // Calculate clicked column
            int relativeX = (int)mouseX - x - PADDING;
            String lineText = lines.get(clickedLine).toString();
            // Removes the same "000 " gutter width that render adds, so relativeX is measured from
            // where the line text starts.
            int lineNumWidth = textRenderer.method_1727("000 ");
            relativeX -= lineNumWidth;

            // Picks the longest prefix whose drawn width is at most relativeX, so a click left of
            // the text gives column 0 and a click past its end gives the line length.
            int column = 0;
            for (int i = 0; i <= lineText.length(); i++) {
                int textWidth = textRenderer.method_1727(lineText.substring(0, i));
                if (textWidth > relativeX) break;
                column = i;
            }

            cursorLine = clickedLine;
            cursorColumn = column;

            return true;
        }

        if (!inside) {
            focused = false;
        }

        return inside;
    }
    
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (!visible || !method_25405(mouseX, mouseY)) return false;
        
        // A wheel step of 1.0 scrolls 3 lines toward the top; fractional steps scroll in
        // proportion, truncated to whole lines.
        scrollOffset -= (int)(verticalAmount * 3);
        // The upper bound keeps the last page full, e.g. 20 lines with 7 visible allow offsets 0
        // to 13, and a list shorter than the view pins the offset at 0.
        scrollOffset = class_3532.method_15340(scrollOffset, 0, Math.max(0, lines.size() - getVisibleLineCount()));
        return true;
    }
    
    /**
     * Half-open bounds on both axes, and a hidden widget never reports a hit.
     */
    public boolean method_25405(double mouseX, double mouseY) {
        return visible && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
    
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!visible) return;
        
        // Draw background
        context.method_25294(x, y, x + width, y + height, 0xFF000000);
        
        // Draw border
        int borderColor = focused ? 0xFFFFFFFF : 0xFF808080;
        context.method_25294(x, y, x + width, y + 1, borderColor);
        context.method_25294(x, y + height - 1, x + width, y + height, borderColor);
        context.method_25294(x, y, x + 1, y + height, borderColor);
        context.method_25294(x + width - 1, y, x + width, y + height, borderColor);
        
        // Text rendering area
        int contentX = x + PADDING;
        int contentY = y + PADDING;
        
        // Enable scissor test for clipping
        context.method_44379(x + 1, y + 1, x + width - 1, y + height - 1);
        
        // Render visible lines
        int visibleLines = getVisibleLineCount();
        // Stops at the visible-line count or at the last line, whichever comes first.
        for (int i = 0; i < visibleLines && scrollOffset + i < lines.size(); i++) {
            int lineIndex = scrollOffset + i;
            String lineText = lines.get(lineIndex).toString();
            int lineY = contentY + i * LINE_HEIGHT;
            
            // Line number
            String lineNum = String.format("§8%3d§r ", lineIndex + 1);
            context.method_25303(textRenderer, lineNum, contentX, lineY, 0xFFFFFFFF);
            int textX = contentX + textRenderer.method_1727("000 ");
            
            // Regular text
            context.method_25303(textRenderer, lineText, textX, lineY, 0xFFE0E0E0);
            
            // Draw cursor if focused and on this line
            if (focused && lineIndex == cursorLine) {
                // The blink timer advances only while the cursor's line is drawn.
                long time = System.currentTimeMillis();
                if (time - lastCursorBlink > 500) {
                    cursorVisible = !cursorVisible;
                    lastCursorBlink = time;
                }
                
                if (cursorVisible) {
                    // Capping the prefix at the line length keeps substring in range if the column
                    // ever exceeds it.
                    String beforeCursor = lineText.substring(0, Math.min(cursorColumn, lineText.length()));
                    int cursorX = textX + textRenderer.method_1727(beforeCursor);
                    context.method_25294(cursorX, lineY, cursorX + 1, lineY + LINE_HEIGHT, 0xFFFFFFFF);
                }
            }
        }
        
        // Disable scissor test
        context.method_44380();
        
        // Draw scrollbar if needed
        if (lines.size() > visibleLines) {
            int scrollbarX = x + width - SCROLLBAR_WIDTH - 1;
            int scrollbarHeight = height - 2;
            
            // Scrollbar background
            context.method_25294(scrollbarX, y + 1, scrollbarX + SCROLLBAR_WIDTH, y + height - 1, 0xFF333333);
            
            // Scrollbar thumb
            float thumbRatio = (float)visibleLines / lines.size();
            // Thumb height is proportional with a 20-pixel minimum, e.g. height 100 gives a track
            // of 98, and 7 of 28 lines visible gives 24 pixels; at the maximum offset scrollRatio
            // is 1 and the thumb sits at the bottom of the track.
            int thumbHeight = Math.max(20, (int)(scrollbarHeight * thumbRatio));
            float scrollRatio = lines.size() > visibleLines ? 
                (float)scrollOffset / (lines.size() - visibleLines) : 0;
            int thumbY = y + 1 + (int)((scrollbarHeight - thumbHeight) * scrollRatio);
            
            context.method_25294(scrollbarX, thumbY, scrollbarX + SCROLLBAR_WIDTH, thumbY + thumbHeight, 0xFF888888);
        }
    }
    
    // Positioning methods
    public void setPosition(int x, int y) {
        // Moving or resizing does not call ensureCursorVisible; the scroll position is only
        // corrected by the next cursor move.
        this.x = x;
        this.y = y;
    }
    
    public void setDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }
    
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    
    public boolean isVisible() {
        return visible;
    }
    
    /**
     * A read-only field blocks insert, delete and paste but still allows cursor movement,
     * scrolling and copy.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
        if (focused) {
            cursorVisible = true;
            lastCursorBlink = System.currentTimeMillis();
        }
    }

    @Override
    public boolean method_25370() {
        return focused;
    }

    @Override
    public class_8016 method_48205(class_8023 navigation) {
        return null;
    }

    @Override
    public class_6379.class_6380 method_37018() {
        // Returns field_33786 while focused and field_33784 otherwise.
        return focused ? class_6379.class_6380.field_33786 : class_6379.class_6380.field_33784;
    }

    @Override
    public void method_37020(class_6382 builder) {
    }
}
