package com.talrevan.engagement.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonResourcesTest {

    // the app's own theme names, not the SDK's resources
    private static final List<String> NOT_SDK_RESOURCES = Arrays.asList("AppTheme", "AppBaseTheme");

    @Test
    public void committedIdsNameTheSdkResourcesAndTheyLoad() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Resources resources = context.getResources();
        for (Class<?> type : R.class.getClasses()) {
            if (type == R.styleable.class) {
                continue;
            }
            for (Field field : type.getFields()) {
                if (!NOT_SDK_RESOURCES.contains(field.getName())) {
                    int id = field.getInt(null);
                    assertEquals(type.getSimpleName() + "/" + field.getName(),
                            resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id));
                }
            }
        }

        View notification = LayoutInflater.from(context).inflate(R.layout.com_gme_common_custom_notification, null);
        assertTrue(notification.findViewById(R.id.image_view_notification_bg) instanceof ImageView);
        assertTrue(notification.findViewById(R.id.image_view_notification_left) instanceof ImageView);
        assertTrue(notification.findViewById(R.id.text_view_notification_title) instanceof TextView);
        assertTrue(notification.findViewById(R.id.text_view_notification_message) instanceof TextView);

        TypedArray animations = context.obtainStyledAttributes(R.style.GMEDA_SlideFromLeft_FadeOut,
                new int[]{android.R.attr.windowEnterAnimation, android.R.attr.windowExitAnimation});
        assertEquals(R.animator.com_gme_common_slide_from_left, animations.getResourceId(0, 0));
        assertEquals(R.animator.com_gme_common_fade_out, animations.getResourceId(1, 0));
        assertTrue(AnimationUtils.loadAnimation(context, animations.getResourceId(0, 0)) instanceof TranslateAnimation);
        animations.recycle();
    }
}
