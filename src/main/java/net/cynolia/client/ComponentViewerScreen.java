/*
 * Shows the data components of the stack passed in as a collapsible, scrollable tree drawn one row
 * per line. rebuildTree walks the components, sorted by simplified name, and flattens them
 * depth-first into flattenedTree. It descends only into nodes whose path is in expandedPaths, so
 * every toggle, Expand All or Collapse All edits that set and then rebuilds the list. Rendering,
 * wheel scrolling, thumb dragging and click hit-testing all index flattenedTree through
 * scrollOffset, which is clamped to getMaxScroll after each change. Copy writes out only the rows
 * currently in the list, so collapsed subtrees are left out.
 */
package net.cynolia.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_1799;
import net.minecraft.class_2479;
import net.minecraft.class_2481;
import net.minecraft.class_2487;
import net.minecraft.class_2489;
import net.minecraft.class_2494;
import net.minecraft.class_2495;
import net.minecraft.class_2497;
import net.minecraft.class_2499;
import net.minecraft.class_2501;
import net.minecraft.class_2503;
import net.minecraft.class_2516;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_9323;
import net.minecraft.class_9331;
import net.minecraft.class_9336;

/**
 * A screen for viewing ItemStack data components in a tree view.
 */
@Environment(EnvType.CLIENT)
public class ComponentViewerScreen extends class_437 {

    /**
     * Element switched back to by the Back button.
     */
    private final class_437 parent;
    private final class_1799 stack;
    private final String title;

    // Tree state
    private final List<TreeNode> flattenedTree = new ArrayList<>();
    /**
     * Paths of nodes whose children are listed; entries stay after a parent collapses, so
     * reopening the parent restores the deeper expansion.
     */
    private final Set<String> expandedPaths = new HashSet<>();
    /**
     * Index in flattenedTree of the first drawn row, kept within 0..getMaxScroll().
     */
    private int scrollOffset = 0;

    // Scrollbar state
    private boolean isDraggingScrollbar = false;
    /**
     * Mouse Y and scrollOffset captured when a thumb drag starts; the drag maps total movement
     * from this point, so rounding errors do not build up over many drag events.
     */
    private double dragStartY = 0;
    private int dragStartOffset = 0;

    // Layout constants
    private static final int HEADER_HEIGHT = 50;
    /**
     * The list area lies between HEADER_HEIGHT from the top and FOOTER_HEIGHT from the bottom; the
     * buttons sit 28 px above the bottom, inside the footer.
     */
    private static final int FOOTER_HEIGHT = 35;
    private static final int LINE_HEIGHT = 14;
    /**
     * Horizontal step per depth level, and also the width of the clickable arrow column of an
     * expandable row.
     */
    private static final int INDENT_SIZE = 12;
    private static final int SCROLLBAR_WIDTH = 6;
    private static final int PADDING = 10;

    /**
     * The label handed to super is fixed; the empty path starts in expandedPaths and is put back
     * by Collapse All.
     */
    public ComponentViewerScreen(class_437 parent, class_1799 stack, String title) {
        super(class_2561.method_30163("Component Viewer"));
        this.parent = parent;
        this.stack = stack;
        this.title = title;

        // Start with root expanded
        expandedPaths.add("");
    }

    /**
     * Rebuilds the rows before adding buttons; buttons are placed at x 10, 90, 180 and 270 with
     * widths 70, 80, 80 and 60, leaving 10 px gaps.
     */
    @Override
    protected void method_25426() {
        super.method_25426();

        // Build the tree
        rebuildTree();

        // Back button
        int buttonY = this.field_22790 - 28;
        // Switches field_22787 back to parent, and does nothing while field_22787 is null.
        this.method_37063(class_4185.method_46430(class_2561.method_30163("← Back"), button -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(this.parent);
            }
        }).method_46434(PADDING, buttonY, 70, 20).method_46431());

        // Expand All button
        this.method_37063(class_4185.method_46430(class_2561.method_30163("Expand All"), button -> {
            // expandAll only sees rows already in the list, so each press opens one more level of
            // nesting before the rebuild shows it.
            expandAll();
            rebuildTree();
        }).method_46434(PADDING + 80, buttonY, 80, 20).method_46431());

        // Collapse All button
        this.method_37063(class_4185.method_46430(class_2561.method_30163("Collapse All"), button -> {
            // Clearing and re-adding the empty path restores the constructor's starting state.
            expandedPaths.clear();
            expandedPaths.add("");
            rebuildTree();
        }).method_46434(PADDING + 170, buttonY, 80, 20).method_46431());

        // Copy button
        this.method_37063(class_4185.method_46430(class_2561.method_30163("Copy"), button -> {
            copyToClipboard();
        }).method_46434(PADDING + 260, buttonY, 60, 20).method_46431());
    }

    /**
     * Marks every expandable row currently listed as expanded; children of still-collapsed nodes
     * are not in flattenedTree, so they stay unchanged until a later press.
     */
    private void expandAll() {
        for (TreeNode node : flattenedTree) {
            if (node.isExpandable) {
                expandedPaths.add(node.path);
            }
        }
    }

    /**
     * Regenerates all rows from the stack on every call, so the list always mirrors the stack's
     * current components and expandedPaths.
     */
    private void rebuildTree() {
        flattenedTree.clear();
        class_9323 components = stack.method_57353();

        // A component map that reports empty yields one placeholder row with an empty path that
        // cannot expand.
        if (components.method_57837()) {
            flattenedTree.add(new TreeNode("§7(empty)", "", 0, "No components", false, false));
            return;
        }

        // Build a sorted list of component entries
        List<class_9336<?>> sortedComponents = new ArrayList<>();
        for (class_9336<?> comp : components) {
            sortedComponents.add(comp);
        }
        // Sorting by the simplified name keeps row order the same across rebuilds, which keeps
        // scrollOffset and the row under the mouse meaningful after a toggle.
        sortedComponents.sort((a, b) -> getComponentName(a.comp_2443()).compareTo(getComponentName(b.comp_2443())));

        // Build tree from components
        for (class_9336<?> component : sortedComponents) {
            String name = getComponentName(component.comp_2443());
            String path = name;

            Object value = component.comp_2444();
            // Top-level rows sit at depth 0 and use the simplified component name as their path.
            addValueToTree(name, path, 0, value);
        }
        // Collapsing shrinks the row list, so the old offset may now be past the end.
        scrollOffset = class_3532.method_15340(scrollOffset, 0, getMaxScroll());
    }

    /**
     * Appends the row for one value and, when it is a container with content whose path is
     * expanded, its children one level deeper. Compound and list values are handed on to
     * addNbtToTree, while maps, collections and Optionals recurse here. Empty containers are shown
     * with their count but cannot expand.
     */
    private void addValueToTree(String name, String path, int depth, Object value) {
        if (value == null) {
            flattenedTree.add(new TreeNode(name, path, depth, "§7null", false, false));
            return;
        }

        // Handle NbtCompound
        if (value instanceof class_2487 nbt) {
            boolean isExpanded = expandedPaths.contains(path);
            boolean hasChildren = !nbt.method_33133();
            flattenedTree.add(new TreeNode(name, path, depth, "§6{" + nbt.method_10546() + " entries}", hasChildren, isExpanded));

            // Children are listed by key in alphabetical order, using a sorted copy of the key
            // set.
            if (isExpanded && hasChildren) {
                List<String> keys = new ArrayList<>(nbt.method_10541());
                Collections.sort(keys);
                for (String key : keys) {
                    class_2520 child = nbt.method_10580(key);
                    // Child paths join with a dot for keys and brackets for indexes, so key "b" at
                    // index 2 under component "a" has path "a.b[2]".
                    addNbtToTree(key, path + "." + key, depth + 1, child);
                }
            }

            // Handle NbtList
        } else if (value instanceof class_2499 nbtList) {
            boolean isExpanded = expandedPaths.contains(path);
            boolean hasChildren = !nbtList.isEmpty();
            flattenedTree.add(new TreeNode(name, path, depth, "§b[" + nbtList.size() + " items]", hasChildren, isExpanded));

            if (isExpanded && hasChildren) {
                for (int i = 0; i < nbtList.size(); i++) {
                    class_2520 child = nbtList.get(i);
                    addNbtToTree("[" + i + "]", path + "[" + i + "]", depth + 1, child);
                }
            }

            // Handle Map
        } else if (value instanceof Map<?, ?> map) {
            boolean isExpanded = expandedPaths.contains(path);
            boolean hasChildren = !map.isEmpty();
            flattenedTree.add(new TreeNode(name, path, depth, "§6{Map: " + map.size() + "}", hasChildren, isExpanded));

            if (isExpanded && hasChildren) {
                // Map entries follow the map's own iteration order; keys are not sorted here.
                for (Map.Entry<?, ?> entry : map.entrySet()) {
                    String key = String.valueOf(entry.getKey());
                    addValueToTree(key, path + "." + key, depth + 1, entry.getValue());
                }
            }

            // Handle Collection
        } else if (value instanceof Collection<?> collection) {
            boolean isExpanded = expandedPaths.contains(path);
            boolean hasChildren = !collection.isEmpty();
            flattenedTree.add(new TreeNode(name, path, depth, "§b[List: " + collection.size() + "]", hasChildren, isExpanded));

            if (isExpanded && hasChildren) {
                int i = 0;
                for (Object item : collection) {
                    addValueToTree("[" + i + "]", path + "[" + i + "]", depth + 1, item);
                    i++;
                }
            }

            // Handle Optional
        } else if (value instanceof Optional<?> opt) {
            // A present Optional is unwrapped in place with the same name, path and depth, so it
            // adds no level of its own.
            if (opt.isPresent()) {
                addValueToTree(name, path, depth, opt.get());
            } else {
                flattenedTree.add(new TreeNode(name, path, depth, "§7Optional.empty", false, false));
            }

            // Handle simple types
        } else {
            String valueStr = formatValue(value);
            flattenedTree.add(new TreeNode(name, path, depth, valueStr, false, false));
        }
    }

    /**
     * Counterpart of addValueToTree for tag values; compounds and lists nest with the same path
     * scheme, and any other tag becomes a leaf row through formatNbtValue.
     */
    private void addNbtToTree(String name, String path, int depth, class_2520 nbt) {
        if (nbt instanceof class_2487 compound) {
            boolean isExpanded = expandedPaths.contains(path);
            boolean hasChildren = !compound.method_33133();
            flattenedTree.add(new TreeNode(name, path, depth, "§6{" + compound.method_10546() + "}", hasChildren, isExpanded));

            if (isExpanded && hasChildren) {
                List<String> keys = new ArrayList<>(compound.method_10541());
                Collections.sort(keys);
                for (String key : keys) {
                    addNbtToTree(key, path + "." + key, depth + 1, compound.method_10580(key));
                }
            }
        } else if (nbt instanceof class_2499 list) {
            boolean isExpanded = expandedPaths.contains(path);
            boolean hasChildren = !list.isEmpty();
            flattenedTree.add(new TreeNode(name, path, depth, "§b[" + list.size() + "]", hasChildren, isExpanded));

            if (isExpanded && hasChildren) {
                for (int i = 0; i < list.size(); i++) {
                    addNbtToTree("[" + i + "]", path + "[" + i + "]", depth + 1, list.get(i));
                }
            }
        } else {
            String valueStr = formatNbtValue(nbt);
            flattenedTree.add(new TreeNode(name, path, depth, valueStr, false, false));
        }
    }

    /**
     * Keeps only the text after the last colon of toString, so "ns:foo" becomes "foo"; a name
     * without a colon is returned unchanged.
     */
    private String getComponentName(class_9331<?> type) {
        String name = type.toString();
        // Simplify the name
        if (name.contains(":")) {
            name = name.substring(name.lastIndexOf(':') + 1);
        }
        return name;
    }

    private String formatValue(Object value) {
        if (value == null) {
            return "§7null";
        }

        if (value instanceof String str) {
            // Strings over 40 characters keep their first 37 plus "...", so a 45-character string
            // shows 40 characters inside the quotes.
            if (str.length() > 40) {
                return "§a\"" + str.substring(0, 37) + "...\"";
            }
            return "§a\"" + str + "\"";
        }

        if (value instanceof Number) {
            return "§e" + value;
        }

        if (value instanceof Boolean bool) {
            return bool ? "§atrue" : "§cfalse";
        }

        if (value instanceof Enum<?> enumVal) {
            return "§d" + enumVal.name();
        }

        if (value instanceof UUID) {
            return "§9" + value;
        }

        // Generic object
        String typeName = value.getClass().getSimpleName();
        String str = value.toString();
        // Other objects show their simple class name and a toString cut to 47 characters plus
        // "..." once it passes 50.
        if (str.length() > 50) {
            str = str.substring(0, 47) + "...";
        }
        return "§7<" + typeName + "> " + str;
    }

    /**
     * Numeric tags get suffix letters b, s, L, f and d, with none for class_2497; the three array
     * tag types show only a label, not their contents.
     */
    private String formatNbtValue(class_2520 nbt) {
        if (nbt instanceof class_2519 str) {
            // An absent string value is shown as an empty quoted string.
            String val = str.method_68658().orElse("");
            if (val.length() > 40) {
                return "§a\"" + val.substring(0, 37) + "...\"";
            }
            return "§a\"" + val + "\"";
        }

        if (nbt instanceof class_2481 b) {
            return "§e" + b.method_10698() + "b";
        }

        if (nbt instanceof class_2516 s) {
            return "§e" + s.method_10696() + "s";
        }

        if (nbt instanceof class_2497 i) {
            return "§e" + i.method_10701();
        }

        if (nbt instanceof class_2503 l) {
            return "§e" + l.method_10699() + "L";
        }

        if (nbt instanceof class_2494 f) {
            return "§e" + f.method_10700() + "f";
        }

        if (nbt instanceof class_2489 d) {
            return "§e" + d.method_10697() + "d";
        }

        if (nbt instanceof class_2479) {
            return "§d[byte array]";
        }

        if (nbt instanceof class_2495) {
            return "§d[int array]";
        }

        if (nbt instanceof class_2501) {
            return "§d[long array]";
        }

        // Any tag type not matched above falls back to its toString.
        return "§7" + nbt.toString();
    }

    /**
     * Builds a plain-text dump with a header and one line per current row, indented two spaces per
     * depth level, with the § formatting codes stripped from names and values.
     */
    private void copyToClipboard() {
        StringBuilder sb = new StringBuilder();
        sb.append("=== ItemStack Components ===\n");
        sb.append("Item: ").append(stack.method_7909()).append("\n");
        sb.append("Count: ").append(stack.method_7947()).append("\n\n");

        for (TreeNode node : flattenedTree) {
            sb.append("  ".repeat(node.depth));
            sb.append(node.name.replaceAll("§[0-9a-fk-or]", ""));
            sb.append(": ");
            sb.append(node.value.replaceAll("§[0-9a-fk-or]", ""));
            sb.append("\n");
        }

        // Passes the text to field_1774 of field_22787 and, only when field_1724 is present, sends
        // it a confirmation; with field_22787 null nothing is copied.
        if (this.field_22787 != null) {
            this.field_22787.field_1774.method_1455(sb.toString());
            if (this.field_22787.field_1724 != null) {
                this.field_22787.field_1724.method_7353(class_2561.method_30163("§aComponents copied to clipboard!"), true);
            }
        }
    }

    // === Layout Helpers ===

    private int getListTop() {
        return HEADER_HEIGHT;
    }

    private int getListBottom() {
        return this.field_22790 - FOOTER_HEIGHT;
    }

    private int getListHeight() {
        return getListBottom() - getListTop();
    }

    private int getScrollbarX() {
        return this.field_22789 - SCROLLBAR_WIDTH - 3;
    }

    /**
     * At least one line, so with field_22790 at 240 the list is 155 px high and holds 155 / 14 =
     * 11 rows.
     */
    private int getLinesOnScreen() {
        return Math.max(1, getListHeight() / LINE_HEIGHT);
    }

    /**
     * Highest first-row index that still fills the view; with 30 rows and 11 lines it is 19, and
     * it is 0 whenever everything fits.
     */
    private int getMaxScroll() {
        return Math.max(0, flattenedTree.size() - getLinesOnScreen());
    }

    /**
     * Thumb height is proportional to the visible share, clamped to 20..list height; 11 of 30 rows
     * over 155 px gives 56.
     */
    private int getScrollbarThumbHeight() {
        int totalLines = flattenedTree.size();
        int visibleLines = getLinesOnScreen();
        if (totalLines <= visibleLines) {
            return getListHeight();
        }
        return class_3532.method_15340((int) ((float) visibleLines / totalLines * getListHeight()), 20, getListHeight());
    }

    /**
     * Maps scrollOffset linearly over the track left below the thumb; at offset 19 of 19 with a 56
     * px thumb, Y is 50 + 99 = 149.
     */
    private int getScrollbarThumbY() {
        int maxScroll = getMaxScroll();
        if (maxScroll <= 0) return getListTop();
        int thumbHeight = getScrollbarThumbHeight();
        int availableSpace = getListHeight() - thumbHeight;
        return getListTop() + (int)((float)scrollOffset / maxScroll * availableSpace);
    }

    // === Input Handling ===

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Each wheel notch moves three rows, and a positive amount moves toward the top;
        // horizontal-only input goes to super.
        if (verticalAmount != 0) {
            scrollOffset -= (int) (verticalAmount * 3);
            scrollOffset = class_3532.method_15340(scrollOffset, 0, getMaxScroll());
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.method_74245();

        if (button == 0) {
            // Check scrollbar
            int scrollbarX = getScrollbarX();
            int thumbY = getScrollbarThumbY();
            int thumbHeight = getScrollbarThumbHeight();

            // A left press on the thumb starts a drag and is consumed before any row hit-test.
            if (mouseX >= scrollbarX && mouseX <= scrollbarX + SCROLLBAR_WIDTH &&
                    mouseY >= thumbY && mouseY <= thumbY + thumbHeight) {
                isDraggingScrollbar = true;
                dragStartY = mouseY;
                dragStartOffset = scrollOffset;
                this.method_25398(true);
                return true;
            }

            // Check tree click (expand/collapse)
            if (mouseY >= getListTop() && mouseY < getListBottom() && mouseX < getScrollbarX()) {
                // Row under the mouse, counted from the first drawn row; 30 px below the list top
                // with offset 5 gives 5 + 2 = 7.
                int clickedIndex = scrollOffset + (int) ((mouseY - getListTop()) / LINE_HEIGHT);
                // The first test rejects the partial row below the last full line, which is never
                // drawn, such as the single leftover pixel of a 155 px list.
                if (clickedIndex - scrollOffset < getLinesOnScreen() && clickedIndex >= 0 && clickedIndex < flattenedTree.size()) {
                    TreeNode node = flattenedTree.get(clickedIndex);
                    if (node.isExpandable) {
                        int nodeX = PADDING + node.depth * INDENT_SIZE;
                        // Only the arrow column toggles a node; clicks on the name or value fall
                        // through to the other handlers.
                        if (mouseX >= nodeX && mouseX < nodeX + INDENT_SIZE) {
                            if (node.isExpanded) {
                                expandedPaths.remove(node.path);
                            } else {
                                expandedPaths.add(node.path);
                            }
                            // rebuildTree keeps scrollOffset within the new maximum after a collapse.
                            rebuildTree();
                            return true;
                        }
                    }
                }
            }
        }

        // Clicks not used by the tree go to the element under the mouse, which is then given
        // focus.
        Optional<class_364> hovered = this.method_19355(mouseX, mouseY);
        if (hovered.isPresent() && hovered.get().method_25402(click, doubled)) {
            this.method_25395(hovered.get());
            if (button == 0) this.method_25398(true);
            return true;
        }

        return false;
    }

    @Override
    public boolean method_25406(class_11909 click) {
        // Release is consumed only when it ends a thumb drag; other releases go to super.
        if (click.method_74245() == 0 && isDraggingScrollbar) {
            isDraggingScrollbar = false;
            this.method_25398(false);
            return true;
        }
        return super.method_25406(click);
    }

    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        // Movement since the press scales by maxScroll over the track length; 50 px on a 99 px
        // track with maxScroll 19 gives 9 rows, added to the offset at drag start.
        if (isDraggingScrollbar && click.method_74245() == 0) {
            int maxScroll = getMaxScroll();
            if (maxScroll > 0) {
                int thumbHeight = getScrollbarThumbHeight();
                int trackHeight = getListHeight() - thumbHeight;
                if (trackHeight > 0) {
                    double deltaY = click.comp_4799() - dragStartY;
                    int offsetDelta = (int)(deltaY / trackHeight * maxScroll);
                    scrollOffset = class_3532.method_15340(dragStartOffset + offsetDelta, 0, maxScroll);
                }
            }
            return true;
        }
        return super.method_25403(click, offsetX, offsetY);
    }

    // === Rendering ===

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Background
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xEE000000);

        // Header
        context.method_25294(0, 0, this.field_22789, HEADER_HEIGHT - 5, 0xFF0A0A0A);
        context.method_25294(0, HEADER_HEIGHT - 5, this.field_22789, HEADER_HEIGHT - 4, 0xFF444444);

        // Footer
        context.method_25294(0, this.field_22790 - FOOTER_HEIGHT, this.field_22789, this.field_22790, 0xFF0A0A0A);
        context.method_25294(0, this.field_22790 - FOOTER_HEIGHT, this.field_22789, this.field_22790 - FOOTER_HEIGHT + 1, 0xFF444444);

        // Title
        context.method_25300(this.field_22793, "§l§bComponent Viewer", this.field_22789 / 2, 8, 0xFFFFFFFF);

        // Item info
        String itemName = stack.method_7909().toString();
        // Names over 50 characters keep the first 47 plus "...".
        if (itemName.length() > 50) {
            itemName = itemName.substring(0, 47) + "...";
        }
        context.method_25300(this.field_22793, "§f" + itemName + " §7x" + stack.method_7947(), this.field_22789 / 2, 22, 0xFFFFFFFF);

        // Component count
        context.method_25300(this.field_22793, "§7" + stack.method_57353().method_57835() + " components", this.field_22789 / 2, 35, 0xFFFFFFFF);

        // Tree
        renderTree(context, mouseX, mouseY);

        // Scrollbar
        renderScrollbar(context, mouseX, mouseY);

        // super runs last, so whatever it draws lands on top of the panels and the tree.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    private void renderTree(class_332 context, int mouseX, int mouseY) {
        // Shows a fallback message whenever the row list holds nothing.
        if (flattenedTree.isEmpty()) {
            context.method_25300(this.field_22793, "§7No components", this.field_22789 / 2, getListTop() + 20, 0xFFFFFFFF);
            return;
        }

        int linesVisible = getLinesOnScreen();

        // Draws at most one screenful starting at scrollOffset, stopping early at the end of the
        // list.
        for (int i = 0; i < linesVisible && scrollOffset + i < flattenedTree.size(); i++) {
            int index = scrollOffset + i;
            TreeNode node = flattenedTree.get(index);
            int y = getListTop() + i * LINE_HEIGHT;
            int x = PADDING + node.depth * INDENT_SIZE;

            // Hover highlight
            if (mouseY >= y && mouseY < y + LINE_HEIGHT && mouseX < getScrollbarX()) {
                // The highlight spans from PADDING to 3 px left of the scrollbar, whatever the
                // row's depth.
                context.method_25294(PADDING, y, getScrollbarX() - 3, y + LINE_HEIGHT, 0x22FFFFFF);
            }

            // Expand/collapse indicator
            if (node.isExpandable) {
                String arrow = node.isExpanded ? "§7▼" : "§7▶";
                context.method_25303(this.field_22793, arrow, x, y + 2, 0xFFFFFFFF);
            }

            // Name
            int nameX = x + (node.isExpandable ? 10 : 0);
            // Expandable rows have their name moved 10 px right of the arrow and drawn in a
            // different colour from leaves.
            int nameColor = node.isExpandable ? 0xFFFFAA00 : 0xFFFFFFFF;
            context.method_25303(this.field_22793, node.name, nameX, y + 2, nameColor);

            // Value
            int valueX = nameX + this.field_22793.method_1727(node.name.replaceAll("§[0-9a-fk-or]", "")) + 8;
            // The value starts 8 px after the name, whose width is measured without formatting
            // codes, since those codes take no space when drawn.
            String valueDisplay = node.value;

            // Truncate if needed
            int maxValueWidth = getScrollbarX() - valueX - 10;
            // Width is measured on the text without codes, and characters are dropped from its end
            // until text plus "..." fits.
            String strippedValue = valueDisplay.replaceAll("§[0-9a-fk-or]", "");
            if (this.field_22793.method_1727(strippedValue) > maxValueWidth) {
                // The loop also stops at an empty string, so a very narrow space leaves just
                // "...".
                while (this.field_22793.method_1727(strippedValue + "...") > maxValueWidth && strippedValue.length() > 0) {
                    strippedValue = strippedValue.substring(0, strippedValue.length() - 1);
                }
                // Rebuild with color prefix
                if (valueDisplay.startsWith("§") && valueDisplay.length() >= 2) {
                    // Only the leading two-character formatting code is put back before the
                    // shortened text.
                    valueDisplay = valueDisplay.substring(0, 2) + strippedValue + "...";
                } else {
                    valueDisplay = strippedValue + "...";
                }
            }

            context.method_25303(this.field_22793, valueDisplay, valueX, y + 2, 0xFFFFFFFF);
        }
    }

    private void renderScrollbar(class_332 context, int mouseX, int mouseY) {
        int x = getScrollbarX();

        // Track
        context.method_25294(x, getListTop(), x + SCROLLBAR_WIDTH, getListBottom(), 0xFF1A1A1A);

        // The track is always drawn, but the thumb only when rows exceed what fits on screen.
        if (flattenedTree.size() > getLinesOnScreen()) {
            int thumbY = getScrollbarThumbY();
            int thumbHeight = getScrollbarThumbHeight();
            boolean hovered = mouseX >= x && mouseX <= x + SCROLLBAR_WIDTH &&
                    mouseY >= thumbY && mouseY <= thumbY + thumbHeight;
            // While being dragged the thumb is lightest, when hovered it is medium, and otherwise
            // it is darkest.
            int color = isDraggingScrollbar ? 0xFFAAAAAA : (hovered ? 0xFF888888 : 0xFF555555);
            context.method_25294(x, thumbY, x + SCROLLBAR_WIDTH, thumbY + thumbHeight, color);
        }
    }

    /**
     * Represents a node in the component tree.
     */
    @Environment(EnvType.CLIENT)
    private record TreeNode(
            String name,
            String path,
            int depth,
            String value,
            boolean isExpandable,
            boolean isExpanded
    ) {}
}
