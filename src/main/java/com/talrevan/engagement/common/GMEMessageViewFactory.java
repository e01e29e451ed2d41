/*
 * Builds and configures the dialog-based views for in-app messages through one lazily created
 * shared instance. buildLayout constructs a GMEMessageView for a message. setMessageBodyLayout
 * asks loadBodyLayoutType for the message's layout kind, which is marked scaled or not from the
 * body size, and then sets the dialog window gravity. setDialogAnimation maps the message's
 * appearance and disappearance animation names onto a window animation style. buildLayout,
 * setMessageBodyLayout, setDialogAnimation and loadBodyLayoutType each catch their own exceptions,
 * log a fixed error text and, when a listener is given, forward the exception to it, so callers
 * get null or an unchanged dialog instead of a throw.
 */
package com.talrevan.engagement.common;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import java.util.ArrayList;

/**
 * Has only a private constructor, so getInstance is the only way to obtain an instance.
 */
class GMEMessageViewFactory
{
   // Fields
   private static final String LOG_TAG = GMEMessageViewFactory.class.getSimpleName();

   /**
    * Each ERROR_ text is used twice: as the log message and as the errorMessage handed to the
    * exception listener, so it tells which step failed.
    */
   private static final String ERROR_BUILD_LAYOUT = "Build layout.";
   private static final String ERROR_SET_MESSAGE_BODY_LAYOUT = "Set message body layout.";
   private static final String ERROR_SET_DIALOG_ANIMATION = "Set dialog animation.";
   private static final String ERROR_LOAD_BODY_LAYOUT_TYPE = "Load body layout type.";

   /**
    * These names are compared exactly and case-sensitively with the message's animation strings.
    * The FROM and IN values are matched only as the opening animation and the TO and OUT values
    * only as the closing one, while ANIMATION_NONE is accepted in either place.
    */
   private static final String ANIMATION_NONE = "no animation";
   private static final String ANIMATION_FADE_IN = "fade in";
   private static final String ANIMATION_FADE_OUT = "fade out";
   private static final String ANIMATION_SLIDE_FROM_LEFT = "slide from left";
   private static final String ANIMATION_SLIDE_FROM_RIGHT = "slide from right";
   private static final String ANIMATION_SLIDE_FROM_TOP = "slide from top";
   private static final String ANIMATION_SLIDE_FROM_BOTTOM = "slide from bottom";
   private static final String ANIMATION_SLIDE_TO_TOP = "slide to top";
   private static final String ANIMATION_SLIDE_TO_BOTTOM = "slide to bottom";
   private static final String ANIMATION_SLIDE_TO_LEFT = "slide to left";
   private static final String ANIMATION_SLIDE_TO_RIGHT = "slide to right";

   /**
    * FILL_TYPE_SOLID and BORDER_STYLE_SOLID share the text "solid", so a bare value cannot show
    * which of the two sets it belongs to.
    */
   public static final String FILL_TYPE_SOLID = "solid";
   public static final String FILL_TYPE_GRADIENT = "gradient";

   public static final String BORDER_STYLE_SOLID = "solid";
   public static final String BORDER_STYLE_DOTTED = "dotted";
   public static final String BORDER_STYLE_DASHED = "dashed";

   /**
    * volatile makes the fully built instance visible to other threads once getInstance has
    * published it under the lock.
    */
   private static volatile GMEMessageViewFactory sInstance = null;

   /**
    * Starts as an empty list and changes only through setKeys.
    */
   private ArrayList<String> _Keys = new ArrayList<>();

   protected ArrayList<String> getKeys()
   {
      return _Keys;
   }

   /**
    * Stores the caller's list reference itself, so later changes to that list show through
    * getKeys. Passing null makes getKeys return null.
    */
   protected void setKeys(final ArrayList<String> keys)
   {
      _Keys = keys;
   }

   private GMEMessageViewFactory()
   {
   }

   /**
    * Double-checked locking: the unsynchronized first test skips the lock once the instance
    * exists. The second test inside the lock stops two threads that both saw null from each
    * creating an instance.
    */
   public static GMEMessageViewFactory getInstance()
   {
      if (GMEMessageViewFactory.sInstance == null)
      {
         synchronized (GMEMessageViewFactory.class)
         {
            if (GMEMessageViewFactory.sInstance == null)
            {
               GMEMessageViewFactory.sInstance = new GMEMessageViewFactory();
            }
         }
      }
      return GMEMessageViewFactory.sInstance;
   }

   /**
    * Returns null when message is null or when building the view throws. The orientation is logged
    * before construction, so a null orientation fails at its toString call and also yields null.
    */
   public GMEMessageView buildLayout(final Context context, final GMEMessage message, final IGMEInAppMessageListener inAppMessageListener, final GMEOrientation orientation, final int keyIndex, final boolean fullScreenMode, final int orientationResourceSize, final IExceptionLoggerListener exceptionLoggerListener)
   {
      GMEMessageView layout = null;

      if (message != null)
      {
         try
         {
            UiUtilsLogger.i(GMEMessageViewFactory.LOG_TAG, "Creating layout for message " + message.getId() + " with orientation " + orientation.toString());
            layout = new GMEMessageView(context, message, inAppMessageListener, orientation, fullScreenMode, orientationResourceSize, exceptionLoggerListener);
         }
         catch (final Exception exception)
         {
            UiUtilsLogger.e(GMEMessageViewFactory.LOG_TAG, GMEMessageViewFactory.ERROR_BUILD_LAYOUT);

            // reportToServer is passed as true and reportToContainerActivity as false, with no
            // additional parameters. Every catch block in this class uses the same flags.
            if (exceptionLoggerListener != null)
            {
               exceptionLoggerListener.onReportExceptionLogger(context, exception, GMEMessageViewFactory.ERROR_BUILD_LAYOUT, true, false, null);
            }
         }
      }

      return layout;
   }

   /**
    * Does nothing if dialog or message is null.
    */
   public void setMessageBodyLayout(final Dialog dialog, final GMEMessage message, final IExceptionLoggerListener exceptionLoggerListener)
   {
      if (dialog != null && message != null)
      {
         try
         {
            // getInstance returns this same object. loadBodyLayoutType returns null only after
            // catching an exception; otherwise it returns a layout type whose scaled flag it has
            // just set from the body size.
            final EnumLayoutType layoutType = GMEMessageViewFactory.getInstance().loadBodyLayoutType(dialog.getContext(), message, exceptionLoggerListener);

            // A scaled type goes to the switch, while a null or unscaled type takes the else
            // branch. The four named cases and the else branch all set Gravity.FILL; only the
            // default case leaves the gravity as it was.
            if (layoutType != null && layoutType.isScaled())
            {
               switch (layoutType)
               {
                  case INTERSTITIAL:
                  case CENTER:
                     dialog.getWindow().setGravity(Gravity.FILL);
                     break;
                  case BOTTOM:
                     dialog.getWindow().setGravity(Gravity.FILL);
                     break;
                  case TOP:
                     dialog.getWindow().setGravity(Gravity.FILL);
                     break;
                  default:
                     break;
               }
            }
            else
            {
               // Reached for a null or unscaled type. A null window from getWindow makes this line
               // throw, and the catch below logs and reports it.
               dialog.getWindow().setGravity(Gravity.FILL);
            }
         }
         catch (final Exception exception)
         {
            UiUtilsLogger.e(GMEMessageViewFactory.LOG_TAG, GMEMessageViewFactory.ERROR_SET_MESSAGE_BODY_LAYOUT);

            if (exceptionLoggerListener != null)
            {
               exceptionLoggerListener.onReportExceptionLogger(dialog.getContext(), exception, GMEMessageViewFactory.ERROR_SET_MESSAGE_BODY_LAYOUT, true, false, null);
            }
         }
      }
   }

   /**
    * Leaves the dialog's animation untouched unless the message has both a non-empty appearance
    * animation and a non-empty disappearance animation, and the dialog, its window and its window
    * attributes all exist.
    */
   public void setDialogAnimation(final Dialog dialog, final GMEMessage message, final IExceptionLoggerListener exceptionLoggerListener)
   {
      try
      {
         // TextUtils.isEmpty treats null and "" alike, so either value for either animation skips
         // the whole mapping.
         if (message != null && message.getAppearance() != null && !TextUtils.isEmpty(message.getAppearance().getAnimation()) && message.getDisappearance() != null && !TextUtils.isEmpty(message.getDisappearance().getAnimation()))
         {
            final String open = message.getAppearance().getAnimation();
            final String close = message.getDisappearance().getAnimation();

            if (dialog != null && dialog.getWindow() != null && dialog.getWindow().getAttributes() != null)
            {
               // Thirty-six branches pair six opening names (none, slide from bottom, top, left,
               // right, fade in) with six closing names (none, slide to bottom, top, left, right,
               // fade out). For example, open "fade in" with close "slide to left" selects
               // GMEDA_FadeIn_SlideToLeft. A pair outside this set, such as a closing name given
               // as the opening one, matches no branch and leaves windowAnimations as it was.
               if (open.compareTo(GMEMessageViewFactory.ANIMATION_NONE) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_NONE) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_None_None;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_NONE) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_TO_BOTTOM) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_None_SlideToButtom;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_NONE) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_TO_TOP) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_None_SlideToTop;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_NONE) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_TO_LEFT) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_None_SlideToLeft;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_NONE) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_TO_RIGHT) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_None_SlideToRight;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_NONE) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_FADE_OUT) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_None_FadeOut;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_FROM_BOTTOM) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_NONE) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_SlideFromButtom_None;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_FROM_BOTTOM) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_TO_BOTTOM) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_SlideFromBottom_SlideToButtom;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_FROM_BOTTOM) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_TO_TOP) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_SlideFromBottom_SlideToTop;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_FROM_BOTTOM) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_TO_LEFT) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_SlideFromButtom_SlideToLeft;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_FROM_BOTTOM) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_TO_RIGHT) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_SlideFromButtom_SlideToRight;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_FROM_BOTTOM) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_FADE_OUT) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_SlideFromButtom_FadeOut;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_FROM_TOP) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_NONE) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_SlideFromTop_None;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_FROM_TOP) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_TO_BOTTOM) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_SlideFromTop_SlideToButtom;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_FROM_TOP) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_TO_TOP) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_SlideFromTop_SlideToTop;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_FROM_TOP) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_TO_LEFT) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_SlideFromTop_SlideToLeft;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_FROM_TOP) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_TO_RIGHT) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_SlideFromTop_SlideToRight;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_FROM_TOP) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_FADE_OUT) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_SlideFromTop_FadeOut;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_FROM_LEFT) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_NONE) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_SlideFromLeft_None;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_FROM_LEFT) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_TO_BOTTOM) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_SlideFromLeft_SlideToButtom;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_FROM_LEFT) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_TO_TOP) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_SlideFromLeft_SlideToTop;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_FROM_LEFT) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_TO_LEFT) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_SlideFromLeft_SlideToLeft;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_FROM_LEFT) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_TO_RIGHT) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_SlideFromLeft_SlideToRight;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_FROM_LEFT) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_FADE_OUT) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_SlideFromLeft_FadeOut;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_FROM_RIGHT) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_NONE) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_SlideFromRight_None;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_FROM_RIGHT) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_TO_BOTTOM) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_SlideFromRight_SlideToButtom;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_FROM_RIGHT) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_TO_TOP) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_SlideFromRight_SlideToTop;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_FROM_RIGHT) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_TO_LEFT) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_SlideFromRight_SlideToLeft;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_FROM_RIGHT) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_TO_RIGHT) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_SlideFromRight_SlideToRight;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_FROM_RIGHT) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_FADE_OUT) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_SlideFromRight_FadeOut;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_FADE_IN) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_NONE) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_FadeIn_None;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_FADE_IN) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_TO_BOTTOM) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_FadeIn_SlideToButtom;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_FADE_IN) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_TO_TOP) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_FadeIn_SlideToTop;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_FADE_IN) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_TO_LEFT) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_FadeIn_SlideToLeft;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_FADE_IN) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_SLIDE_TO_RIGHT) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_FadeIn_SlideToRight;
               }
               else if (open.compareTo(GMEMessageViewFactory.ANIMATION_FADE_IN) == 0 && close.compareTo(GMEMessageViewFactory.ANIMATION_FADE_OUT) == 0)
               {
                  dialog.getWindow().getAttributes().windowAnimations = R.style.GMEDA_FadeIn_FadeOut;
               }
            }
         }
      }
      catch (final Exception exception)
      {
         UiUtilsLogger.e(GMEMessageViewFactory.LOG_TAG, GMEMessageViewFactory.ERROR_SET_DIALOG_ANIMATION);

         if (exceptionLoggerListener != null)
         {
            exceptionLoggerListener.onReportExceptionLogger(dialog.getContext(), exception, GMEMessageViewFactory.ERROR_SET_DIALOG_ANIMATION, true, false, null);
         }
      }
   }

   /**
    * Returns INTERSTITIAL when message is null, when the body or its layout text is missing or
    * empty, or when the layout matches none of the four type strings. It returns null only when an
    * exception was caught. On a match it returns the matching constant after initializeLayoutType
    * has set its scaled flag.
    */
   public EnumLayoutType loadBodyLayoutType(final Context context, final GMEMessage message, final IExceptionLoggerListener exceptionLoggerListener)
   {
      EnumLayoutType layoutType = null;

      if (message != null)
      {
         try
         {
            // A null body is checked before getLayout is called, and initializeLayoutType relies
            // on that same non-null body.
            if (message.getBody() != null && !TextUtils.isEmpty(message.getBody().getLayout()))
            {
               final String layout = message.getBody().getLayout();

               // Each check compares exactly with a constant's getType() text, in the order
               // interstitial, center, bottom, top. The first match returns at once.
               if (layout.compareTo(EnumLayoutType.INTERSTITIAL.getType()) == 0)
               {
                  return this.initializeLayoutType(EnumLayoutType.INTERSTITIAL, message);
               }
               if (layout.compareTo(EnumLayoutType.CENTER.getType()) == 0)
               {
                  return this.initializeLayoutType(EnumLayoutType.CENTER, message);
               }
               if (layout.compareTo(EnumLayoutType.BOTTOM.getType()) == 0)
               {
                  return this.initializeLayoutType(EnumLayoutType.BOTTOM, message);
               }
               if (layout.compareTo(EnumLayoutType.TOP.getType()) == 0)
               {
                  return this.initializeLayoutType(EnumLayoutType.TOP, message);
               }
            }
         }
         catch (final Exception exception)
         {
            UiUtilsLogger.e(GMEMessageViewFactory.LOG_TAG, GMEMessageViewFactory.ERROR_LOAD_BODY_LAYOUT_TYPE);

            if (exceptionLoggerListener != null)
            {
               exceptionLoggerListener.onReportExceptionLogger(context, exception, GMEMessageViewFactory.ERROR_LOAD_BODY_LAYOUT_TYPE, true, false, null);
            }

            // layoutType is still null here, because every successful path returned directly.
            return layoutType;
         }
      }

      // No recognised layout: fall back to interstitial
      layoutType = EnumLayoutType.INTERSTITIAL;

      return layoutType;
   }

   /**
    * Marks the type scaled when the body size is below 1.0: a size of 0.8 gives scaled true, while
    * 1.0 or 1.5 gives false. The flag is set on the shared enum constant itself, not on anything
    * tied to this one message.
    */
   private EnumLayoutType initializeLayoutType(final EnumLayoutType layoutType, final GMEMessage message)
   {
      if (message.getBody().getSize() < 1.0)
      {
         layoutType.setScaled(true);
      }
      else
      {
         layoutType.setScaled(false);
      }

      return layoutType;
   }

   /**
    * Forwards the action type and url to the listener's onReportInAppMessageAction. With a null
    * listener nothing happens.
    */
   public void reportInAppMessageAction(final Context context, final IGMEInAppMessageListener inAppMessageListener, final EnumActionType actionType, final String url)
   {
      if (inAppMessageListener != null)
      {
         inAppMessageListener.onReportInAppMessageAction(actionType, url);
      }
   }
}
