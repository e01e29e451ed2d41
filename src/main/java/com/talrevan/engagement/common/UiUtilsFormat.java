/*
 * Converts between dp and pixels using the display density, checks whether strings parse as a
 * numeric type or as "true", and turns an rgba(r,g,b,a) string into a packed ARGB color int.
 * parseRgbaColor uses initializePattern to build and fully match the rgba regex with either a
 * decimal or an integer alpha. It then uses isValidNumber to take each channel or fall back to
 * 255.
 */
package com.talrevan.engagement.common;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("UnusedDeclaration")
class UiUtilsFormat {
    private static final String LOG_TAG = UiUtilsFormat.class.getSimpleName();

    /**
     * Scales by densityDpi/160, the baseline density: at densityDpi 480, 10dp gives 10 * 3 = 30px.
     * Returns -1 when the context, its resources or its display metrics are null, so callers must
     * treat a negative result as no conversion.
     */
    public static float convertDpToPixel(float dp, Context context) {
        float result = -1.0f;

        if ((context != null) && (context.getResources() != null) && (context.getResources().getDisplayMetrics() != null))
            result = dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);

        return result;
    }

    /**
     * Inverse of convertDpToPixel: at densityDpi 480, 30px gives 30 / 3 = 10dp, and -1 signals the
     * same missing-context cases.
     */
    public static float convertPixelsToDp(float px, Context context) {
        float result = -1.0f;

        if ((context != null) && (context.getResources() != null) && (context.getResources().getDisplayMetrics() != null))
            result = px / (context.getResources().getDisplayMetrics().densityDpi / 160f);

        return result;
    }

    /**
     * Returns false for null or empty input and when the matching parse throws, because the catch
     * swallows the NumberFormatException. For example, (Integer.class, "12") is true and
     * (Integer.class, "1.5") is false.
     */
    public static boolean isValidNumber(Class<?> numberClassType, String value) {
        boolean result = false;

        try {
            if (!TextUtils.isEmpty(value)) {
                if ((numberClassType == Double.TYPE) || (numberClassType == Double.class)) {
                    Double.parseDouble(value);
                } else if ((numberClassType == Integer.TYPE) || (numberClassType == Integer.class)) {
                    Integer.parseInt(value);
                } else if ((numberClassType == Float.TYPE) || (numberClassType == Float.class)) {
                    Float.parseFloat(value);
                } else if ((numberClassType == Long.TYPE) || (numberClassType == Long.class)) {
                    Long.parseLong(value);
                }

                // Any non-empty value of an unchecked class type counts as valid
                result = true;
            }
        } catch (Exception ex) {}

        return result;
    }

    /**
     * Only a case-insensitive "true" yields true; null, empty, "1" or "yes" all yield false.
     */
    public static boolean isBooleanValue(String value) {
        boolean result = false;

        try {
            if (!TextUtils.isEmpty(value) && value.equalsIgnoreCase("true"))
                result = true;
        } catch (Exception ex) {}

        return result;
    }

    /**
     * Tries the decimal-alpha pattern first, so "rgba(10,20,30,0.5)" gives alpha (int)(0.5 * 255)
     * = 127; otherwise the integer pattern, where "rgba(10,20,30,1)" gives alpha 1 * 255 = 255.
     * Groups 3, 5, 7 and 9 hold red, green, blue and alpha because every literal token is its own
     * group. Spaces inside the parentheses stop either pattern matching, and a string neither
     * pattern matches returns Color.WHITE.
     */
    public static int parseRgbaColor(String rgbaColor) {
        int color = Color.WHITE;

        Matcher floatPatternMatcher = initializePattern(rgbaColor, "([+-]?\\d*\\.\\d+)(?![-+0-9\\.])");
        Matcher integerPatternMatcher = initializePattern(rgbaColor, "(\\d+)");

        if (floatPatternMatcher != null) {
            final int redValue = isValidNumber(Integer.class, floatPatternMatcher.group(3)) ? Integer.valueOf(floatPatternMatcher.group(3)) : 255;
            final int greenValue = isValidNumber(Integer.class, floatPatternMatcher.group(5)) ? Integer.valueOf(floatPatternMatcher.group(5)) : 255;
            final int blueValue = isValidNumber(Integer.class, floatPatternMatcher.group(7)) ? Integer.valueOf(floatPatternMatcher.group(7)) : 255;
            final int alphaValue = (int) ((isValidNumber(Float.class, floatPatternMatcher.group(9)) ? Float.valueOf(floatPatternMatcher.group(9)) : 1.0f) * 255);
            color = Color.argb(alphaValue, redValue, greenValue, blueValue);
        } else if (integerPatternMatcher != null) {
            final int redValue = isValidNumber(Integer.class, integerPatternMatcher.group(3)) ? Integer.valueOf(integerPatternMatcher.group(3)) : 255;
            final int greenValue = isValidNumber(Integer.class, integerPatternMatcher.group(5)) ? Integer.valueOf(integerPatternMatcher.group(5)) : 255;
            final int blueValue = isValidNumber(Integer.class, integerPatternMatcher.group(7)) ? Integer.valueOf(integerPatternMatcher.group(7)) : 255;
            final int alphaValue = (isValidNumber(Integer.class, integerPatternMatcher.group(9)) ? Integer.valueOf(integerPatternMatcher.group(9)) : 1) * 255;
            color = Color.argb(alphaValue, redValue, greenValue, blueValue);
        }

        return color;
    }

    /**
     * Returns a matcher only when the whole string matches, since matches() anchors both ends;
     * null or empty input and partial matches give null.
     */
    private static Matcher initializePattern(String rgbaColor, String regex) {
        Matcher result = null;

        if (!TextUtils.isEmpty(rgbaColor)) {
            // rgba(<red>,<green>,<blue>,<alpha>) where the alpha part is given by regex
            Pattern pattern = Pattern.compile(String.format("(rgba)(\\()(\\d+)(,)(\\d+)(,)(\\d+)(,)%s(\\))", regex), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

            if (pattern != null) {
                Matcher matcher = pattern.matcher(rgbaColor);

                if ((matcher != null) && (matcher.matches()))
                    result = matcher;
            }
        }

        return result;
    }
}
