package com.talrevan.engagement.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InAppMessageDataTest {

    @Test
    public void aMessagesButtonsSavedAsJsonLoadBack() {
        Map<String, Object> title = new HashMap<>();
        title.put("text", "Got it");
        Map<String, Object> button = new HashMap<>();
        button.put("title", title);
        ArrayList<Object> buttons = new ArrayList<>();
        buttons.add(button);
        Map<String, Object> actions = new HashMap<>();
        actions.put("buttons", buttons);

        ModelActions saved = new ModelActions(RuntimeEnvironment.getApplication(), actions, null);
        ModelActions loaded = ModelActions.fromJson(saved.toJson());

        assertEquals(1, loaded.getButtons().size());
        assertEquals("Got it", loaded.getButtons().get(0).getTitle().getText());
    }
}
