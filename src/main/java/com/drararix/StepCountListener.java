/*
 * Callback contract for receiving step count updates and reset notifications.
 */
package com.drararix;

public interface StepCountListener {
   void onSteps(int steps);

   void onReset();
}
