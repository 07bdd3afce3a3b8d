package net.cynolia.client.widget;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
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

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Widget custom para editor de texto multilínea
 */
@Environment(EnvType.CLIENT)
public class MultiLineTextFieldWidget implements class_4068, class_364, class_6379 {
    private final class_327 textRenderer;
    private int x, y;
    private int width, height;
    
    /**
     * This list always holds at least one line. The constructor and setText add one, and deletes
     * only remove a line when another remains. cursorLine indexes into it.
     */
    private final List<StringBuilder> lines = new ArrayList<>();
    private int cursorLine = 0;
    private int cursorColumn = 0;
    private int scrollOffset = 0; // Scroll vertical
    
    private boolean focused = false;
    private boolean visible = true;
    private boolean editable = true;
    
    private long lastCursorBlink = 0;
    private boolean cursorVisible = true;
    
    private static final int LINE_HEIGHT = 12;
    private static final int PADDING = 4;
    private static final int SCROLLBAR_WIDTH = 4;
    
    public MultiLineTextFieldWidget(class_327 textRenderer, int x, int y, int width, int height) {
        this.textRenderer = textRenderer;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        lines.add(new StringBuilder());
    }
    
    /**
     * Obtém todo o texto como String
     */
    public String getText() {
        // Lines are joined with "\n" and no trailing break, which is the inverse of setText.
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            result.append(lines.get(i));
            if (i < lines.size() - 1) {
                result.append("\n");
            }
        }
        return result.toString();
    }
    
    /**
     * Define o texto completo
     */
    public void setText(String text) {
        lines.clear();
        if (text == null || text.isEmpty()) {
            lines.add(new StringBuilder());
        } else {
            // A limit of -1 keeps trailing empty strings, so "a\n" becomes ["a", ""] and getText
            // returns the same text.
            String[] split = text.split("\n", -1);
            for (String line : split) {
                lines.add(new StringBuilder(line));
            }
        }
        cursorLine = 0;
        cursorColumn = 0;
        scrollOffset = 0;
    }
    
    /**
     * Insere um caractere na posição do cursor
     */
    private void insertCharacter(char c) {
        if (!editable) return;
        
        StringBuilder currentLine = lines.get(cursorLine);
        currentLine.insert(cursorColumn, c);
        cursorColumn++;
    }
    
    /**
     * Insere uma quebra de linha
     */
    private void insertNewLine() {
        if (!editable) return;
        
        StringBuilder currentLine = lines.get(cursorLine);
        // The tail must be copied before the delete below removes it from the current line.
        String afterCursor = currentLine.substring(cursorColumn);
        
        // Remove resto da linha atual
        currentLine.delete(cursorColumn, currentLine.length());
        
        // Move cursor para nova linha
        cursorLine++;
        cursorColumn = 0;
        
        // Insere nova linha com resto do texto
        lines.add(cursorLine, new StringBuilder(afterCursor));
        ensureCursorVisible();
    }
    
    /**
     * Remove um caractere
     */
    private void deleteCharacter(boolean forward) {
        if (!editable) return;
        
        StringBuilder currentLine = lines.get(cursorLine);
        
        if (forward) {
            if (cursorColumn < currentLine.length()) {
                // Delete
                currentLine.deleteCharAt(cursorColumn);
            } else if (cursorLine < lines.size() - 1) {
                // Junta próxima linha
                StringBuilder nextLine = lines.remove(cursorLine + 1);
                currentLine.append(nextLine);
            }
        } else {
            if (cursorColumn > 0) {
                // Backspace
                cursorColumn--;
                currentLine.deleteCharAt(cursorColumn);
            } else if (cursorLine > 0) {
                // Junta com linha anterior
                lines.remove(cursorLine);
                cursorLine--;
                StringBuilder prevLine = lines.get(cursorLine);
                // The column is set to the previous line's length before appending, so the cursor
                // sits at the join point. "ab" joined with "cd" leaves the cursor at 2.
                cursorColumn = prevLine.length();
                prevLine.append(currentLine);
            }
        }
    }
    
    /**
     * Move o cursor
     */
    private void moveCursor(int lineDelta, int columnDelta) {
        if (lineDelta != 0) {
            cursorLine = class_3532.method_15340(cursorLine + lineDelta, 0, lines.size() - 1);
            // The column is capped to the new line's length and is kept when the new line is long
            // enough.
            cursorColumn = Math.min(cursorColumn, lines.get(cursorLine).length());
        }
        
        if (columnDelta != 0) {
            StringBuilder currentLine = lines.get(cursorLine);
            int newColumn = cursorColumn + columnDelta;
            
            // Moving past the start wraps to the end of the previous line, and past the end wraps
            // to the start of the next. On the first or last line the cursor stays put.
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
    
    /**
     * Garante que o cursor está visível (auto-scroll)
     */
    private void ensureCursorVisible() {
        int visibleLines = getVisibleLineCount();
        
        if (cursorLine < scrollOffset) {
            scrollOffset = cursorLine;
        } else if (cursorLine >= scrollOffset + visibleLines) {
            // With 5 visible lines and the cursor on line 7, the offset becomes 3, so lines 3 to 7
            // are shown.
            scrollOffset = cursorLine - visibleLines + 1;
        }
    }
    
    /**
     * Obtém número de linhas visíveis
     */
    private int getVisibleLineCount() {
        // With height 68 this gives (68 - 8) / 12 = 5 lines. The minimum of 1 keeps scrolling sane
        // for very small heights.
        return Math.max(1, (height - PADDING * 2) / LINE_HEIGHT);
    }
    
    /**
     * Cola texto do clipboard
     */
    private void paste() {
        if (!editable) return;
        
        String clipboard = class_310.method_1551().field_1774.method_1460();
        if (clipboard != null && !clipboard.isEmpty()) {
            // A limit of -1 keeps a trailing newline as an extra line. Dropping '\r' turns CRLF
            // into a single break. When not editable, every insert returns early, so nothing
            // changes.
            String[] pasteLines = clipboard.split("\n", -1);
            for (int i = 0; i < pasteLines.length; i++) {
                if (i > 0) {
                    insertNewLine();
                }
                for (char c : pasteLines[i].toCharArray()) {
                    if (c != '\r') { // Ignora CR
                        insertCharacter(c);
                    }
                }
            }
        }
    }
    
    /**
     * Copia texto para clipboard
     */
    private void copy() {
        class_310.method_1551().field_1774.method_1455(getText());
    }
    
    /**
     * Seleciona todo o texto
     */
    private void selectAll() {
        // Implementação básica: apenas move o cursor para o fim do texto
        cursorLine = lines.size() - 1;
        cursorColumn = lines.get(cursorLine).length();
    }
    
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!focused || !visible) return false;
        
        // Only Ctrl is checked, so keys below still act with Ctrl held, for example Ctrl+Enter
        // inserts a line.
        boolean ctrl = (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;
        
        // Ctrl+A - Select All
        if (ctrl && keyCode == GLFW.GLFW_KEY_A) {
            selectAll();
            return true;
        }
        
        // Ctrl+C - Copy
        if (ctrl && keyCode == GLFW.GLFW_KEY_C) {
            copy();
            return true;
        }
        
        // Ctrl+V - Paste
        if (ctrl && keyCode == GLFW.GLFW_KEY_V) {
            paste();
            return true;
        }
        
        // Enter - Nova linha
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            insertNewLine();
            return true;
        }
        
        // Backspace
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            deleteCharacter(false);
            return true;
        }
        
        // Delete
        if (keyCode == GLFW.GLFW_KEY_DELETE) {
            deleteCharacter(true);
            return true;
        }
        
        // Arrow keys
        if (keyCode == GLFW.GLFW_KEY_LEFT) {
            moveCursor(0, -1);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_RIGHT) {
            moveCursor(0, 1);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_UP) {
            moveCursor(-1, 0);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_DOWN) {
            moveCursor(1, 0);
            return true;
        }
        
        // Home/End
        if (keyCode == GLFW.GLFW_KEY_HOME) {
            cursorColumn = 0;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_END) {
            cursorColumn = lines.get(cursorLine).length();
            return true;
        }
        
        // Tab - Indentação (4 espaços)
        if (keyCode == GLFW.GLFW_KEY_TAB) {
            // Tab inserts four spaces through insertCharacter, so a read-only field ignores it.
            for (int i = 0; i < 4; i++) {
                insertCharacter(' ');
            }
            return true;
        }
        
        return false;
    }
    
    public boolean method_25400(char chr, int modifiers) {
        if (!focused || !visible || !editable) return false;
        
        // Only printable characters are accepted; control codes below 32 and DEL (127) are
        // ignored.
        if (chr >= 32 && chr != 127) {
            insertCharacter(chr);
            return true;
        }
        
        return false;
    }
    
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!visible) return false;
        
        boolean inside = method_25405(mouseX, mouseY);
        
        if (inside && button == 0) {
            focused = true;
            
            // Calcula linha clicada
            int relativeY = (int) mouseY - y - PADDING;
            // relativeY is negative for a click in the top padding, but integer division truncates
            // toward zero, so -3 / 12 is 0 and the click still lands on the first visible line.
            int clickedLine = scrollOffset + (relativeY / LINE_HEIGHT);
            clickedLine = class_3532.method_15340(clickedLine, 0, lines.size() - 1);
            
            // Calcula coluna
            int relativeX = (int) mouseX - x - PADDING;
            String lineText = lines.get(clickedLine).toString();
            // This must match the "000 " gutter width used when drawing at line 418, or clicks map
            // to the wrong column.
            int lineNumWidth = textRenderer.method_1727("000 ");
            relativeX -= lineNumWidth;
            
            int column = 0;
            // Picks the longest prefix whose width does not exceed relativeX. i reaches
            // lineText.length(), so a click past the text puts the cursor at the end. A click in
            // the gutter makes relativeX negative and gives column 0.
            for (int i = 0; i <= lineText.length(); i++) {
                int textWidth = textRenderer.method_1727(lineText.substring(0, i));
                if (textWidth > relativeX) break;
                column = i;
            }
            
            cursorLine = clickedLine;
            cursorColumn = column;
            
            return true;
        }
        
        // A click outside drops focus and returns false. A click inside with another button keeps
        // focus unchanged but is reported as handled.
        if (!inside) {
            focused = false;
        }
        
        return inside;
    }
    
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        if (!visible || !method_25405(mouseX, mouseY)) return false;
        
        // Scroll vertical
        scrollOffset -= (int) amount * 3;
        // The upper bound keeps the last page full. Math.max(0, ...) handles text shorter than the
        // view, where the offset stays 0.
        scrollOffset = class_3532.method_15340(scrollOffset, 0, Math.max(0, lines.size() - getVisibleLineCount()));
        
        return true;
    }
    
    public boolean method_25405(double mouseX, double mouseY) {
        return visible && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
    
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!visible) return;
        
        // Background
        context.method_25294(x, y, x + width, y + height, 0xFF000000);
        
        // Border
        int borderColor = focused ? 0xFFFFFFFF : 0xFF808080;
        context.method_25294(x, y, x + width, y + 1, borderColor);
        context.method_25294(x, y + height - 1, x + width, y + height, borderColor);
        context.method_25294(x, y, x + 1, y + height, borderColor);
        context.method_25294(x + width - 1, y, x + width, y + height, borderColor);
        
        // Linhas de texto
        int contentX = x + PADDING;
        int contentY = y + PADDING;
        
        // Clipping region
        context.method_44379(x + 1, y + 1, x + width - 1, y + height - 1);
        
        int visibleLines = getVisibleLineCount();
        for (int i = 0; i < visibleLines && scrollOffset + i < lines.size(); i++) {
            int lineIndex = scrollOffset + i;
            String lineText = lines.get(lineIndex).toString();
            int lineY = contentY + (i * LINE_HEIGHT);
            
            // Número da linha
            String lineNum = String.format("§8%3d§r ", lineIndex + 1);
            context.method_25303(textRenderer, lineNum, contentX, lineY, 0xFFFFFFFF);
            
            int textX = contentX + textRenderer.method_1727("000 ");
            context.method_25303(textRenderer, lineText, textX, lineY, 0xFFE0E0E0);
            
            // Cursor
            if (focused && lineIndex == cursorLine) {
                long time = System.currentTimeMillis();
                // The cursor toggles every 500 ms, and only while this line is drawn.
                if (time - lastCursorBlink > 500) {
                    cursorVisible = !cursorVisible;
                    lastCursorBlink = time;
                }
                
                if (cursorVisible) {
                    // Math.min keeps substring in range if the column exceeds the line length.
                    String beforeCursor = lineText.substring(0, Math.min(cursorColumn, lineText.length()));
                    int cursorX = textX + textRenderer.method_1727(beforeCursor);
                    context.method_25294(cursorX, lineY, cursorX + 1, lineY + LINE_HEIGHT, 0xFFFFFFFF);
                }
            }
        }
        
        context.method_44380();
        
        // Scrollbar
        if (lines.size() > visibleLines) {
            int scrollbarX = x + width - SCROLLBAR_WIDTH - 1;
            int scrollbarHeight = height - 2;
            
            // Background da scrollbar
            context.method_25294(scrollbarX, y + 1, scrollbarX + SCROLLBAR_WIDTH, y + height - 1, 0xFF333333);
            
            // Thumb da scrollbar
            float thumbRatio = (float) visibleLines / lines.size();
            // The thumb is at least 20 pixels. With 5 of 20 lines visible and a bar 98 pixels
            // tall, it is 24 pixels.
            int thumbHeight = Math.max(20, (int) (scrollbarHeight * thumbRatio));
            float scrollRatio = lines.size() > visibleLines ? 
                (float) scrollOffset / (lines.size() - visibleLines) : 0;
            // scrollRatio runs from 0 to 1, so at maximum scroll the thumb's bottom meets the
            // bar's bottom.
            int thumbY = y + 1 + (int) ((scrollbarHeight - thumbHeight) * scrollRatio);
            
            context.method_25294(scrollbarX, thumbY, scrollbarX + SCROLLBAR_WIDTH, thumbY + thumbHeight, 0xFF888888);
        }
    }
    
    public void method_25365(boolean focused) {
        this.focused = focused;
        if (focused) {
            // On focus, the cursor shows immediately and the blink timer restarts.
            cursorVisible = true;
            lastCursorBlink = System.currentTimeMillis();
        }
    }
    
    public boolean method_25370() {
        return focused;
    }
    
    @Nullable
    public class_8016 method_48205(class_8023 navigation) {
        return null;
    }
    
    public class_6379.class_6380 method_37018() {
        return focused ? class_6379.class_6380.field_33786 : class_6379.class_6380.field_33784;
    }
    
    public void method_37020(class_6382 builder) {}
    
    public void setPosition(int x, int y) {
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
    
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
    
    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
