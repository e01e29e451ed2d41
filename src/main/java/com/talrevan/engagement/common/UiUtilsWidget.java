/*
 * Applies visibility, typeface, text and background settings to Android views, dispatching on each
 * view's nearest android.widget class name rather than on instanceof. setFontStyle resolves a
 * typeface through the two loadFontFamilyTypeface overloads, then picks a style and underline flag
 * from the style list's size and contents. setViewText and setFontStyle both route their type
 * checks through isInstanceOf, which relies on frameworkClassName walking up the class hierarchy.
 * The string constants name the accepted font families, style words and widget classes.
 */
package com.talrevan.engagement.common;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressWarnings({"UnusedDeclaration", "deprecation"})
class UiUtilsWidget {
    private static final String LOG_TAG = UiUtilsWidget.class.getSimpleName();

    public static final String DEFAULT = "default";
    public static final String DEFAULT_BOLD = "default_bold";
    public static final String MONOSPACE = "monospace";
    public static final String SANS_SERIF = "sans_serif";
    public static final String SERIF = "serif";

    public static final String FONT_STYLE_BOLD = "bold";
    public static final String FONT_STYLE_ITALIC = "italic";
    public static final String FONT_STYLE_UNDERLINE = "underline";

    public static final String VIEW_TYPE_TEXT_VIEW = "android.widget.TextView";
    public static final String VIEW_TYPE_EDIT_TEXT = "android.widget.EditText";
    public static final String VIEW_TYPE_BUTTON = "android.widget.Button";

    // Changes visibility only in the cases the switch covers: a request for INVISIBLE or GONE
    // applies only to a currently VISIBLE view, so a GONE view stays GONE when INVISIBLE is asked
    // for. Values other than the three constants are ignored, as is a null view.
    public static void setViewVisibilityState(View view, int visibility) {
        if (view != null)
            switch (visibility) {
                case View.VISIBLE:
                    if ((view.getVisibility() == View.GONE) || (view.getVisibility() == View.INVISIBLE))
                        view.setVisibility(View.VISIBLE);

                    break;
                case View.INVISIBLE:
                    if (view.getVisibility() == View.VISIBLE)
                        view.setVisibility(View.INVISIBLE);

                    break;
                case View.GONE:
                    if (view.getVisibility() == View.VISIBLE)
                        view.setVisibility(View.GONE);

                    break;
            }
    }

    // Does nothing for a null view, and only TextView and Button, as resolved by
    // frameworkClassName, are styled; an EditText resolves to its own class and is left untouched.
    public static void setFontStyle(Context context, View view, String customFontFamily, String fontFamily, ArrayList<String> fontStyleList) {
        if (view != null) {
            Typeface typeface = loadFontFamilyTypeface(context, customFontFamily, fontFamily);

            if (!UiUtilsGeneral.isEmpty(fontStyleList)) {
                // A three-entry list is taken as bold, italic and underline together without
                // checking its contents; lists of four or more entries match no size branch and
                // leave the view unchanged.
                if (fontStyleList.size() == 3) {
                    if (isInstanceOf(view, VIEW_TYPE_TEXT_VIEW)) {
                        ((TextView) view).setTypeface(typeface, Typeface.BOLD_ITALIC);
                        ((TextView) view).setPaintFlags(((TextView) view).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    } else if (isInstanceOf(view, VIEW_TYPE_BUTTON)) {
                        ((Button) view).setTypeface(typeface, Typeface.BOLD_ITALIC);
                        ((Button) view).setPaintFlags(((Button) view).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    }
                } else if (fontStyleList.size() == 2) {
                    // When the two entries are not a pair of the known style words, no branch runs
                    // and the typeface is left unset.
                    if (isInstanceOf(view, VIEW_TYPE_TEXT_VIEW)) {
                        if (fontStyleList.contains(FONT_STYLE_BOLD) && fontStyleList.contains(FONT_STYLE_ITALIC)) {
                            ((TextView) view).setTypeface(typeface, Typeface.BOLD_ITALIC);
                        } else if (fontStyleList.contains(FONT_STYLE_BOLD) && fontStyleList.contains(FONT_STYLE_UNDERLINE)) {
                            ((TextView) view).setTypeface(typeface, Typeface.BOLD);
                            ((TextView) view).setPaintFlags(((TextView) view).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        } else if (fontStyleList.contains(FONT_STYLE_ITALIC) && fontStyleList.contains(FONT_STYLE_UNDERLINE)) {
                            ((TextView) view).setTypeface(typeface, Typeface.ITALIC);
                            ((TextView) view).setPaintFlags(((TextView) view).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        }
                    } else if (isInstanceOf(view, VIEW_TYPE_BUTTON)) {
                        if (fontStyleList.contains(FONT_STYLE_BOLD) && fontStyleList.contains(FONT_STYLE_ITALIC)) {
                            ((Button) view).setTypeface(typeface, Typeface.BOLD_ITALIC);
                        } else if (fontStyleList.contains(FONT_STYLE_BOLD) && fontStyleList.contains(FONT_STYLE_UNDERLINE)) {
                            ((Button) view).setTypeface(typeface, Typeface.BOLD);
                            ((Button) view).setPaintFlags(((Button) view).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        } else if (fontStyleList.contains(FONT_STYLE_ITALIC) && fontStyleList.contains(FONT_STYLE_UNDERLINE)) {
                            ((Button) view).setTypeface(typeface, Typeface.ITALIC);
                            ((Button) view).setPaintFlags(((Button) view).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        }
                    }
                } else if (fontStyleList.size() == 1) {
                    // In every branch, underline is added by OR-ing Paint.UNDERLINE_TEXT_FLAG into
                    // the paint flags and is never cleared here, so a view underlined earlier
                    // stays underlined after restyling.
                    if (isInstanceOf(view, VIEW_TYPE_TEXT_VIEW)) {
                        if (fontStyleList.contains(FONT_STYLE_BOLD))
                            ((TextView) view).setTypeface(typeface, Typeface.BOLD);
                        else if (fontStyleList.contains(FONT_STYLE_ITALIC))
                            ((TextView) view).setTypeface(typeface, Typeface.ITALIC);
                        else if (fontStyleList.contains(FONT_STYLE_UNDERLINE)) {
                            ((TextView) view).setTypeface(typeface, Typeface.NORMAL);
                            ((TextView) view).setPaintFlags(((TextView) view).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        }
                    } else if (isInstanceOf(view, VIEW_TYPE_BUTTON)) {
                        if (fontStyleList.contains(FONT_STYLE_BOLD))
                            ((Button) view).setTypeface(typeface, Typeface.BOLD);
                        else if (fontStyleList.contains(FONT_STYLE_ITALIC))
                            ((Button) view).setTypeface(typeface, Typeface.ITALIC);
                        else if (fontStyleList.contains(FONT_STYLE_UNDERLINE)) {
                            ((Button) view).setTypeface(typeface, Typeface.NORMAL);
                            ((Button) view).setPaintFlags(((Button) view).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        }
                    }
                }
            } else {
                // An empty style list still applies the resolved family, with Typeface.NORMAL.
                if (isInstanceOf(view, VIEW_TYPE_TEXT_VIEW))
                    ((TextView) view).setTypeface(typeface, Typeface.NORMAL);
                else if (isInstanceOf(view, VIEW_TYPE_BUTTON))
                    ((Button) view).setTypeface(typeface, Typeface.NORMAL);
            }
        }
    }

    // Built-in family names win, and the custom name is consulted only when fontFamily resolves to
    // Typeface.DEFAULT. A custom name with the gme_custom: prefix loads from the assets fonts
    // folder, so "gme_custom:Title.ttf" reads "fonts/Title.ttf", and a failed load falls back to
    // Typeface.DEFAULT. Without the prefix, the custom name is treated as another built-in name.
    private static Typeface loadFontFamilyTypeface(Context context, String customFontFamily, String fontFamily) {
        Typeface typeface = loadFontFamilyTypeface(fontFamily);

        if ((typeface == Typeface.DEFAULT) && (!TextUtils.isEmpty(customFontFamily)))
            if (customFontFamily.startsWith("gme_custom:"))
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + customFontFamily.replace("gme_custom:", ""));
                } catch (RuntimeException e) {
                    typeface = Typeface.DEFAULT;
                }
            else
                typeface = loadFontFamilyTypeface(customFontFamily);

        return typeface;
    }

    // Matches monospace, sans_serif and serif case-insensitively; any other name, including the
    // DEFAULT and DEFAULT_BOLD constants, yields Typeface.DEFAULT.
    private static Typeface loadFontFamilyTypeface(String fontFamily) {
        if (!TextUtils.isEmpty(fontFamily)) {
            if (fontFamily.compareToIgnoreCase(MONOSPACE) == 0)
                return Typeface.MONOSPACE;
            else if (fontFamily.compareToIgnoreCase(SANS_SERIF) == 0)
                return Typeface.SANS_SERIF;
            else if (fontFamily.compareToIgnoreCase(SERIF) == 0)
                return Typeface.SERIF;
        }

        return Typeface.DEFAULT;
    }

    // Null or empty text is ignored, so this cannot clear a view; setAsHint only matters for an
    // EditText, which then takes the text as its hint instead.
    public static void setViewText(View view, String text, boolean setAsHint) {
        if ((view != null) && (!TextUtils.isEmpty(text))) {
            if (isInstanceOf(view, VIEW_TYPE_TEXT_VIEW))
                ((TextView) view).setText(text);
            else if (isInstanceOf(view, VIEW_TYPE_EDIT_TEXT)) {
                if (!setAsHint)
                    ((EditText) view).setText(text);
                else
                    ((EditText) view).setHint(text);
            } else if (isInstanceOf(view, VIEW_TYPE_BUTTON))
                ((Button) view).setText(text);
        }
    }

    // view must be non-null; when UiUtilsData.hasJellyBean() is false the deprecated
    // setBackgroundDrawable is used, which the class-level deprecation suppression covers.
    public static void setBackground(View view, Drawable drawable) {
        if (UiUtilsData.hasJellyBean())
            view.setBackground(drawable);
        else
            view.setBackgroundDrawable(drawable);
    }

    // Compares exact class names after resolution, so a Button is never matched by the TextView
    // name even though Button extends TextView.
    private static boolean isInstanceOf(View view, String className) {
        boolean result = false;

        if ((view != null) && (!TextUtils.isEmpty(className)) && (frameworkClassName(view).compareTo(className) == 0))
            result = true;

        return result;
    }

    // Walks up from the runtime class to the first android.widget ancestor, so a subclass from
    // another package reports as, say, android.widget.Button; with no such ancestor it returns the
    // view's own class name.
    private static String frameworkClassName(View view) {
        Class<?> viewClass = view.getClass();

        while ((viewClass != null) && (!viewClass.getName().startsWith("android.widget.")))
            viewClass = viewClass.getSuperclass();

        return (viewClass != null) ? viewClass.getName() : view.getClass().getName();
    }
}
