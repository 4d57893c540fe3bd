/*
 * Runnable whose mode depends on which constructor built it: 2 for the code-only form, 3 for the
 * form with extras, and the given value for the id-and-mode form. Whatever the mode, run does the
 * same check on the host binding's current record.
 */
package app.common;

import android.os.Bundle;

public final class DispatchRunnable implements Runnable {
   public final int mode;
   public final CallbackHost.Binding host;

   public DispatchRunnable(CallbackHost.Binding host, int code) {
      // The mode here is fixed at 2, whatever code is passed.
      this.mode = 2;
      this.host = host;
   }


   public DispatchRunnable(CallbackHost.Binding host, String id, int mode) {
      // The only constructor where the caller picks the mode, so 0 and 1 can only come from here.
      this.mode = mode;
      this.host = host;
   }

   public DispatchRunnable(CallbackHost.Binding host, String id, int code, Bundle extras) {
      // The mode here is fixed at 3.
      this.mode = 3;
      this.host = host;
   }

   @Override
   public final void run() {
      // Each branch reads host.record at run time, not at construction, so it sees whatever record
      // is set when the task runs.
      switch(this.mode) {
      case 0: {
         CallbackHost.Record record = this.host.record;
         if (record != null) {
            if (record.mStyle == null) {
               // throw null raises a NullPointerException, so a record with no mStyle makes run
               // fail, while a null record or a record with a style returns quietly.
               throw null;
            } else {
               return;
            }
         } else {
            return;
         }
      }
      case 1: {
         CallbackHost.Record record = this.host.record;
         if (record != null) {
            if (record.mStyle == null) {
               throw null;
            } else {
               return;
            }
         } else {
            return;
         }
      }
      case 2: {
         CallbackHost.Record record = this.host.record;
         if (record != null) {
            if (record.mStyle == null) {
               throw null;
            } else {
               return;
            }
         } else {
            return;
         }
      }
      default: {
         CallbackHost.Record record = this.host.record;
         if (record != null) {
            if (record.mStyle == null) {
               throw null;
            } else {
               return;
            }
         } else {
            return;
         }
      }
      }
   }
}
