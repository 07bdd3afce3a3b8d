// Stand-in for Minecraft's Screen (class_437) with the parent-element behaviour it inherits:
// children, drawables, the hovered element, focus, dragging, and keys and characters sent to the
// focused element. Init clears the children and runs method_25426 at the window's size.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public abstract class class_437 implements class_4068, class_364 {
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private class_364 focused;
    private boolean dragging;

    /**
     * The title is dropped here, while Minecraft's Screen keeps it and returns it from getTitle.
     */
    protected class_437(class_2561 title) {
    }

    /** What the client does when it shows a screen: size it, drop old children, build it again. */
    public void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.textRenderer;
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        drawables.clear();
        focused = null;
        method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends class_364 & class_4068> T method_37063(T child) {
        children.add(child);
        drawables.add(child);
        return child;
    }

    protected void method_37066(class_364 child) {
        children.remove(child);
        drawables.remove(child);
        if (focused == child) focused = null;
    }

    public List<class_364> children() {
        return children;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_4068 drawable : drawables) {
            drawable.method_25394(context, mouseX, mouseY, delta);
        }
    }

    public Optional<class_364> method_19355(double mouseX, double mouseY) {
        for (class_364 child : children) {
            if (child.method_25405(mouseX, mouseY)) return Optional.of(child);
        }
        return Optional.empty();
    }

    public void method_25395(class_364 element) {
        if (focused == element) return;
        if (focused != null) focused.method_25365(false);
        focused = element;
        if (element != null) element.method_25365(true);
    }

    public void method_25398(boolean dragging) {
        this.dragging = dragging;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        Optional<class_364> hovered = method_19355(click.comp_4798(), click.comp_4799());
        if (hovered.isPresent() && hovered.get().method_25402(click, doubled)) {
            method_25395(hovered.get());
            if (click.method_74245() == 0) method_25398(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25406(class_11909 click) {
        if (click.method_74245() == 0 && dragging) {
            dragging = false;
            return focused != null && focused.method_25406(click);
        }
        return false;
    }

    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        return focused != null && dragging && click.method_74245() == 0 && focused.method_25403(click, offsetX, offsetY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        Optional<class_364> hovered = method_19355(mouseX, mouseY);
        return hovered.isPresent() && hovered.get().method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * Keys only reach the focused element here, while Minecraft's Screen first closes on Escape
     * and moves focus with Tab and the arrow keys.
     */
    @Override
    public boolean method_25404(class_11908 input) {
        return focused != null && focused.method_25404(input);
    }

    @Override
    public boolean method_25400(class_11905 input) {
        return focused != null && focused.method_25400(input);
    }

    @Override
    public void method_25365(boolean focused) {
    }

    @Override
    public boolean method_25370() {
        return true;
    }
}
