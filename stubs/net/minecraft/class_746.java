// Stand-in for Minecraft's ClientPlayerEntity (class_746): messages sent to the player are printed
// and kept, with whether they went to the action bar.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_746 {
    public final List<String> messages = new ArrayList<>();

    public void method_7353(class_2561 message, boolean overlay) {
        String text = class_327.strip(message.getString());
        messages.add(text);
        System.out.println((overlay ? "[action bar] " : "[chat] ") + text);
    }

    public String lastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
