/*
 * Turns sensor angle readings into one of four screen orientations and notifies a listener,
 * passing along the held dialog. A notification is sent only when the reading falls in a different
 * bucket from the last one reported and the system configuration orientation has also changed
 * since then. onOrientationChanged reads the context stored by the four-argument constructor.
 */
package com.talrevan.engagement.common;

import android.content.Context;
import android.view.OrientationEventListener;

class ManagerOrientation extends OrientationEventListener
{
   // Fields
   private int newConfigOrientation = 0;

   private Context context;

   private GMEDialog dialog;

   public enum ScreenOrientation
   {
      REVERSED_LANDSCAPE, LANDSCAPE, PORTRAIT, REVERSED_PORTRAIT, NONE
   };

   /**
    * currScreenOrientation starts as NONE and changes only through its setter. The sensor callback
    * updates newScreenOrientation instead.
    */
   private ScreenOrientation currScreenOrientation;
   private ScreenOrientation newScreenOrientation;

   private OrientationListener listener;

   public interface OrientationListener
   {
      void onOrientationChange(GMEDialog messageDialog, ScreenOrientation newOrientation);
   }

   public ManagerOrientation(Context context)
   {
      super(context);
   }

   public ManagerOrientation(Context context, int rate)
   {
      super(context, rate);
   }

   public ManagerOrientation(Context context, int rate, GMEDialog dialog, OrientationListener listener)
   {
      super(context, rate);

      this.context = context;
      this.dialog = dialog;
      this.listener = listener;
      this.currScreenOrientation = ScreenOrientation.NONE;
   }

   @Override
   public void onOrientationChanged(int orientation)
   {
      if (orientation == ORIENTATION_UNKNOWN)
         return;

      ScreenOrientation newOrientation;

      // Angles are in degrees: 60–140 is reversed landscape, 141–220 reversed portrait, 221–300
      // landscape, and 0–59 or 301–359 portrait. A shared bound goes to the earlier branch, so 140
      // is reversed landscape. For example, 250 gives LANDSCAPE.
      if (orientation >= 60 && orientation <= 140)
         newOrientation = ScreenOrientation.REVERSED_LANDSCAPE;
      else if (orientation >= 140 && orientation <= 220)
         newOrientation = ScreenOrientation.REVERSED_PORTRAIT;
      else if (orientation >= 220 && orientation <= 300)
         newOrientation = ScreenOrientation.LANDSCAPE;
      else
         newOrientation = ScreenOrientation.PORTRAIT;

      // newScreenOrientation is updated only when a notification is sent, so a suppressed reading
      // is compared against the last reported bucket again next time.
      if (newOrientation == newScreenOrientation)
         return;

      final int configOrientation = context.getResources().getConfiguration().orientation;

      //
      // Only notify the listener when the configuration orientation has changed as well
      //
      if (configOrientation == newConfigOrientation)
         return;

      // Recorded only when notifying. Its starting value of 0 lets the first defined configuration
      // orientation pass the check above.
      newConfigOrientation = configOrientation;

      newScreenOrientation = newOrientation;
      if (listener != null)
         listener.onOrientationChange(dialog, newScreenOrientation);
   }

   public GMEDialog getDialog()
   {
      return dialog;
   }

   public void setDialog(GMEDialog dialog)
   {
      this.dialog = dialog;
   }

   public ScreenOrientation getCurrScreenOrientation()
   {
      return currScreenOrientation;
   }

   public void setCurrScreenOrientation(ScreenOrientation currScreenOrientation)
   {
      this.currScreenOrientation = currScreenOrientation;
   }

   public ScreenOrientation getNewScreenOrientation()
   {
      return newScreenOrientation;
   }

   public void setNewScreenOrientation(ScreenOrientation newScreenOrientation)
   {
      this.newScreenOrientation = newScreenOrientation;
   }

   public void setListener(OrientationListener listener)
   {
      this.listener = listener;
   }
}
