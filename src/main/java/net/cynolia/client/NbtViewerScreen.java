/*
 * Shows an NBT value as a scrollable, collapsible tree on a client screen. Expansion state lives
 * in a set of path strings, and rebuildTree turns the root plus that set into a flat list of
 * visible rows. Drawing, clicks, the wheel and scrollbar dragging all index that list through
 * scrollOffset. Paths grow by ".key" for compound entries and "[i]" for list items, so the same
 * node gets the same path on every rebuild. Footer buttons go back to the parent screen, expand or
 * collapse every node, and copy the root's text form to the clipboard.
 */
package net.cynolia.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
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

/**
 * Screen that keeps a snapshot of visible rows and rebuilds it whenever the expanded set changes.
 */
@Environment(EnvType.CLIENT)
public class NbtViewerScreen extends class_437 {

    /**
     * Screen restored by the Back button.
     */
    private final class_437 parent;
    private final class_2520 rootNbt;
    private final String rootName;

    /**
     * Visible rows in display order; row i is drawn at screen line i - scrollOffset.
     */
    private final List<TreeNode> flattenedTree = new ArrayList<>();
    /**
     * Paths of expanded nodes, with "" for the root; key "Items" of the root and then its item 0
     * has the path ".Items[0]".
     */
    private final Set<String> expandedPaths = new HashSet<>();

    /**
     * Index of the first drawn row, kept within 0 and getMaxScroll().
     */
    private int scrollOffset = 0;
    private boolean isDraggingScrollbar = false;
    /**
     * Mouse Y and offset taken when a thumb drag starts, so each drag event measures from the
     * start instead of adding up small deltas.
     */
    private double dragStartY = 0;
    private int dragStartOffset = 0;

    private static final int HEADER_HEIGHT = 40;
    private static final int FOOTER_HEIGHT = 35;
    private static final int LINE_HEIGHT = 14;
    private static final int INDENT_SIZE = 12;
    private static final int SCROLLBAR_WIDTH = 6;
    private static final int PADDING = 10;

    public NbtViewerScreen(class_437 parent, class_2520 nbt, String name) {
        super(class_2561.method_30163("NBT Viewer"));
        this.parent = parent;
        this.rootNbt = nbt;
        this.rootName = name;
        // The root starts expanded so its first level shows when the screen opens.
        expandedPaths.add("");
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Rows are built here so they exist before the first render.
        rebuildTree();

        // Buttons are 20 px high at 28 px above the bottom, inside the 35 px footer.
        int buttonY = field_22790 - 28;

        method_37063(class_4185.method_46430(class_2561.method_30163("\u2190 Back"), button -> {
            if (field_22787 != null)
                field_22787.method_1507(parent);
        }).method_46434(PADDING, buttonY, 70, 20).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_30163("Expand All"), button -> {
            // Adds every compound and list path, empty ones included; the rebuild is needed
            // because flattenedTree is only a snapshot of the set.
            expandAll(rootNbt, "");
            rebuildTree();
        }).method_46434(PADDING + 80, buttonY, 80, 20).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_30163("Collapse All"), button -> {
            expandedPaths.clear();
            // The root path is added back so the first level stays visible after collapsing.
            expandedPaths.add("");
            rebuildTree();
        }).method_46434(PADDING + 170, buttonY, 80, 20).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_30163("Copy"), button -> {
            if (field_22787 != null) {
                // Copies the root's toString text; the confirmation is sent only when a player
                // object exists.
                field_22787.field_1774.method_1455(rootNbt.toString());
                if (field_22787.field_1724 != null) {
                    field_22787.field_1724.method_7353(class_2561.method_30163("\u00a7aNBT copied to clipboard!"), true);
                }
            }
        }).method_46434(PADDING + 260, buttonY, 60, 20).method_46431());
    }

    /**
     * Walks the whole tree and adds each compound and list path, built the same way as in
     * buildTreeRecursive so the entries match the rows' paths.
     */
    private void expandAll(class_2520 nbt, String path) {
        if (nbt instanceof class_2487 compound) {
            expandedPaths.add(path);
            for (String key : compound.method_10541()) {
                class_2520 child = compound.method_10580(key);
                expandAll(child, path + "." + key);
            }
        } else if (nbt instanceof class_2499 list) {
            expandedPaths.add(path);
            for (int i = 0; i < list.size(); i++) {
                expandAll(list.method_10534(i), path + "[" + i + "]");
            }
        }
    }

    /**
     * Clamping is needed because collapsing can shrink the list: with 100 rows, 11 visible lines
     * and offset 80, collapsing to 30 rows gives a max of 19, so the offset drops to 19.
     */
    private void rebuildTree() {
        flattenedTree.clear();
        buildTreeRecursive(rootNbt, rootName, "", 0);
        scrollOffset = class_3532.method_15340(scrollOffset, 0, getMaxScroll());
    }

    /**
     * Pre-order depth-first walk: each node is added before its children, so a parent row sits
     * directly above them.
     */
    private void buildTreeRecursive(class_2520 nbt, String name, String path, int depth) {
        TreeNode node = new TreeNode();
        node.name = name;
        node.path = path;
        node.depth = depth;
        node.nbt = nbt;
        // Only non-empty compounds and lists get an arrow, so an empty container whose path is in
        // the set shows none.
        node.isExpandable = (nbt instanceof class_2487 compound && !compound.method_33133())
                || (nbt instanceof class_2499 list && !list.isEmpty());
        node.isExpanded = expandedPaths.contains(path);
        flattenedTree.add(node);

        // Recursion follows the expanded set alone; an expanded empty container just adds no
        // children.
        if (node.isExpanded) {
            if (nbt instanceof class_2487 compound) {
                // Keys are copied into a new list and sorted, so compound rows appear in a stable
                // alphabetical order.
                List<String> keys = new ArrayList<>(compound.method_10541());
                Collections.sort(keys);
                for (String key : keys) {
                    class_2520 child = compound.method_10580(key);
                    buildTreeRecursive(child, key, path + "." + key, depth + 1);
                }
            } else if (nbt instanceof class_2499 list) {
                for (int i = 0; i < list.size(); i++) {
                    class_2520 child = list.method_10534(i);
                    buildTreeRecursive(child, "[" + i + "]", path + "[" + i + "]", depth + 1);
                }
            }
        }
    }

    /**
     * List area spans from the 40 px header down to 35 px above the screen bottom.
     */
    private int getListTop() {
        return HEADER_HEIGHT;
    }

    private int getListBottom() {
        return field_22790 - FOOTER_HEIGHT;
    }

    private int getListHeight() {
        return getListBottom() - getListTop();
    }

    private int getScrollbarX() {
        return field_22789 - SCROLLBAR_WIDTH - 3;
    }

    /**
     * Whole rows that fit, at least one; a height of 240 gives 240 - 35 - 40 = 165 px, and 165 /
     * 14 gives 11 lines.
     */
    private int getLinesOnScreen() {
        return Math.max(1, getListHeight() / LINE_HEIGHT);
    }

    /**
     * Rows beyond one screenful, never negative.
     */
    private int getMaxScroll() {
        return Math.max(0, flattenedTree.size() - getLinesOnScreen());
    }

    /**
     * Thumb height matches the visible share with a 20 px minimum: 11 of 44 rows over 165 px gives
     * 0.25 * 165, about 41 px.
     */
    private int getScrollbarThumbHeight() {
        int total = flattenedTree.size();
        int visible = getLinesOnScreen();
        if (total <= visible)
            return getListHeight();
        return class_3532.method_15340((int) (((float) visible / total) * getListHeight()), 20, getListHeight());
    }

    /**
     * Maps the offset onto the free track: with 44 rows, max 33 and track 165 - 41 = 124, an
     * offset of 33 puts the thumb at 40 + 124 = 164.
     */
    private int getScrollbarThumbY() {
        int maxScroll = getMaxScroll();
        if (maxScroll <= 0)
            return getListTop();
        int trackSpace = getListHeight() - getScrollbarThumbHeight();
        return getListTop() + (int) (((float) scrollOffset / maxScroll) * trackSpace);
    }

    /**
     * Wheel scrolling moves three rows per unit, and a positive amount moves toward the top.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double amount) {
        if (amount != 0) {
            scrollOffset -= (int) (amount * 3);
            scrollOffset = class_3532.method_15340(scrollOffset, 0, getMaxScroll());
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, amount);
    }

    /**
     * Order of checks: scrollbar thumb, then expand arrow, then the element under the mouse such
     * as a button.
     */
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.method_74245();
        if (button == 0) {
            int sbX = getScrollbarX();
            int thumbY = getScrollbarThumbY();
            int thumbH = getScrollbarThumbHeight();
            // Hit test includes the thumb's edges, the same test renderScrollbar uses for hover.
            if (mouseX >= sbX && mouseX <= sbX + SCROLLBAR_WIDTH && mouseY >= thumbY && mouseY <= thumbY + thumbH) {
                isDraggingScrollbar = true;
                dragStartY = mouseY;
                dragStartOffset = scrollOffset;
                this.method_25398(true);
                return true;
            }
            // Row from height: mouseY 75 with top 40 gives 35 / 14 = 2, so row scrollOffset + 2.
            if (mouseY >= getListTop() && mouseY < getListBottom() && mouseX < getScrollbarX()) {
                int clickedIndex = scrollOffset + (int) ((mouseY - getListTop()) / LINE_HEIGHT);
                if (clickedIndex - scrollOffset < getLinesOnScreen() && clickedIndex >= 0 && clickedIndex < flattenedTree.size()) {
                    TreeNode node = flattenedTree.get(clickedIndex);
                    if (node.isExpandable) {
                        // Only a click on the arrow toggles the node
                        int nodeX = PADDING + node.depth * INDENT_SIZE;
                        // The hit zone is the 10 px the name is shifted by in renderTree; clicking
                        // the name does not toggle.
                        if (mouseX >= nodeX && mouseX < nodeX + 10) {
                            if (node.isExpanded)
                                expandedPaths.remove(node.path);
                            else
                                expandedPaths.add(node.path);
                            rebuildTree();
                            return true;
                        }
                    }
                }
            }
        }
        // Clicks not used above go to the element under the mouse, which becomes focused when it
        // handles the click.
        Optional<class_364> hovered = method_19355(mouseX, mouseY);
        if (hovered.isPresent()) {
            class_364 element = hovered.get();
            if (element.method_25402(click, doubled)) {
                this.method_25395(element);
                if (button == 0)
                    this.method_25398(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25406(class_11909 click) {
        int button = click.method_74245();
        // Release ends a thumb drag only for the left button; other releases go to the parent
        // class.
        if (button == 0 && isDraggingScrollbar) {
            isDraggingScrollbar = false;
            this.method_25398(false);
            return true;
        }
        return super.method_25406(click);
    }

    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        double mouseY = click.comp_4799();
        int button = click.method_74245();
        // Returns true for every left drag during a thumb drag, even when nothing can scroll, so
        // the parent class never sees it.
        if (isDraggingScrollbar && button == 0) {
            int maxScroll = getMaxScroll();
            if (maxScroll > 0) {
                int trackSpace = getListHeight() - getScrollbarThumbHeight();
                if (trackSpace > 0) {
                    double delta = mouseY - dragStartY;
                    // Mouse distance scales to rows: with track 124 and max 33, moving 62 px adds
                    // 0.5 * 33, truncated to 16 rows.
                    scrollOffset = class_3532.method_15340(dragStartOffset + (int) ((delta / trackSpace) * maxScroll), 0,
                            maxScroll);
                }
            }
            return true;
        }
        return super.method_25403(click, deltaX, deltaY);
    }

    /**
     * Background, header and footer bars, and title are drawn first; the tree and scrollbar
     * follow, and super comes last so the buttons draw on top.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xEE000000);
        context.method_25294(0, 0, field_22789, HEADER_HEIGHT - 5, 0xFF0A0A0A);
        context.method_25294(0, HEADER_HEIGHT - 5, field_22789, HEADER_HEIGHT - 4, 0xFF444444);
        context.method_25294(0, field_22790 - FOOTER_HEIGHT, field_22789, field_22790, 0xFF0A0A0A);
        context.method_25294(0, field_22790 - FOOTER_HEIGHT, field_22789, field_22790 - FOOTER_HEIGHT + 1, 0xFF444444);
        context.method_25300(field_22793, "\u00A7l\u00A7bNBT Viewer", field_22789 / 2, 8, 0xFFFFFFFF);
        context.method_25300(field_22793, "\u00A77" + rootName, field_22789 / 2, HEADER_HEIGHT - 18,
                0xFFFFFFFF);
        renderTree(context, mouseX, mouseY);
        renderScrollbar(context, mouseX, mouseY);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Draws at most one screenful of rows starting at scrollOffset.
     */
    private void renderTree(class_332 context, int mouseX, int mouseY) {
        if (flattenedTree.isEmpty()) {
            context.method_25300(field_22793, "\u00A77Empty NBT", field_22789 / 2, getListTop() + 20,
                    0xFFFFFFFF);
            return;
        }

        int maxLines = getLinesOnScreen();
        for (int i = 0; i < maxLines && (scrollOffset + i) < flattenedTree.size(); i++) {
            int index = scrollOffset + i;
            TreeNode node = flattenedTree.get(index);
            int y = getListTop() + (i * LINE_HEIGHT);
            int x = PADDING + (node.depth * INDENT_SIZE);

            // Highlights the hovered row across the list width, left of the scrollbar.
            if (mouseY >= y && mouseY < y + LINE_HEIGHT && mouseX < getScrollbarX()) {
                context.method_25294(PADDING, y, getScrollbarX() - 3, y + LINE_HEIGHT, 0x22FFFFFF);
            }

            if (node.isExpandable) {
                String arrow = node.isExpanded ? "\u25BC" : "\u25B6";
                context.method_25303(field_22793, arrow, x, y + 2, 0xFF888888);
            }

            // Names of expandable rows are shifted past the arrow.
            int nameX = x + (node.isExpandable ? 10 : 0);
            int nameColor = getTypeColor(node.nbt);
            context.method_25303(field_22793, node.name, nameX, y + 2, nameColor);

            int valueX = nameX + field_22793.method_1727(node.name) + 5;
            String typeIcon = getTypeIcon(node.nbt);
            context.method_25303(field_22793, typeIcon, valueX, y + 2, 0xFF666666);

            // Leaf rows show their value; compound and list rows show an entry count.
            if (!(node.nbt instanceof class_2487) && !(node.nbt instanceof class_2499)) {
                int valX = valueX + field_22793.method_1727(typeIcon) + 5;
                String value = formatValue(node.nbt);
                int maxWidth = getScrollbarX() - valX - 10;
                // Shorten the value until it fits, ending with an ellipsis
                if (field_22793.method_1727(value) > maxWidth) {
                    while (field_22793.method_1727(value + "...") > maxWidth && value.length() > 0)
                        value = value.substring(0, value.length() - 1);
                    value += "...";
                }
                context.method_25303(field_22793, "\u00A7f" + value, valX, y + 2, 0xFFFFFFFF);
            } else {
                int count = node.nbt instanceof class_2487 compound ? compound.method_10546()
                        : ((class_2499) node.nbt).size();
                String countStr = "\u00A78(" + count + " entries)";
                int countX = valueX + field_22793.method_1727(typeIcon) + 5;
                context.method_25303(field_22793, countStr, countX, y + 2, 0xFFFFFFFF);
            }
        }
    }

    /**
     * The track is always drawn; the thumb is drawn only when there are more rows than lines.
     */
    private void renderScrollbar(class_332 context, int mouseX, int mouseY) {
        int sbX = getScrollbarX();
        context.method_25294(sbX, getListTop(), sbX + SCROLLBAR_WIDTH, getListBottom(), 0xFF1A1A1A);

        if (flattenedTree.size() > getLinesOnScreen()) {
            int thumbY = getScrollbarThumbY();
            int thumbH = getScrollbarThumbHeight();
            boolean hovered = mouseX >= sbX && mouseX <= sbX + SCROLLBAR_WIDTH && mouseY >= thumbY
                    && mouseY <= thumbY + thumbH;
            // Dragging wins over hover, which wins over the idle color.
            int color = isDraggingScrollbar ? 0xFFAAAAAA : (hovered ? 0xFF888888 : 0xFF555555);
            context.method_25294(sbX, thumbY, sbX + SCROLLBAR_WIDTH, thumbY + thumbH, color);
        }
    }

    /**
     * Compounds, lists and strings each get their own color; the types shown as b, s, i and L in
     * getTypeIcon share one color, f and d another, and the three array types a third, with white
     * for anything else.
     */
    private int getTypeColor(class_2520 nbt) {
        if (nbt instanceof class_2487)
            return 0xFFFFAA00;
        if (nbt instanceof class_2499)
            return 0xFFAAAAFF;
        if (nbt instanceof class_2519)
            return 0xFF55FF55;
        if (nbt instanceof class_2497 || nbt instanceof class_2503 || nbt instanceof class_2516 || nbt instanceof class_2481)
            return 0xFF55FFFF;
        if (nbt instanceof class_2494 || nbt instanceof class_2489)
            return 0xFFFFFF55;
        if (nbt instanceof class_2479 || nbt instanceof class_2495 || nbt instanceof class_2501)
            return 0xFFFF55FF;
        return 0xFFFFFFFF;
    }

    /**
     * Short type marker drawn after the name; "?" covers any type not listed.
     */
    private String getTypeIcon(class_2520 nbt) {
        if (nbt instanceof class_2487)
            return "{}";
        if (nbt instanceof class_2499)
            return "[]";
        if (nbt instanceof class_2519)
            return "\"\"";
        if (nbt instanceof class_2481)
            return "b";
        if (nbt instanceof class_2516)
            return "s";
        if (nbt instanceof class_2497)
            return "i";
        if (nbt instanceof class_2503)
            return "L";
        if (nbt instanceof class_2494)
            return "f";
        if (nbt instanceof class_2489)
            return "d";
        if (nbt instanceof class_2479)
            return "[B;]";
        if (nbt instanceof class_2495)
            return "[I;]";
        if (nbt instanceof class_2501)
            return "[L;]";
        return "?";
    }

    /**
     * Strings are shown with quotes around their content; all other values use toString.
     */
    private String formatValue(class_2520 nbt) {
        if (nbt instanceof class_2519 string) {
            return "\"" + string.method_10714() + "\"";
        }
        return nbt.toString();
    }

    /**
     * One display row. isExpanded is copied from the set at build time, so the set must be
     * followed by rebuildTree before this field is read again.
     */
    @Environment(EnvType.CLIENT)
    private static class TreeNode {
        String name;
        String path;
        int depth;
        class_2520 nbt;
        boolean isExpandable;
        boolean isExpanded;
    }
}
