/*
 * Stateless utilities with no fields, callable in any order. There are checked-to-unchecked
 * exception wrappers, clock-order checks that print a message chosen from successive
 * System.currentTimeMillis readings, current-time Date factories, ten-pass empty loops and static
 * greeting printers.
 */
package app.timing.probe;

import java.util.Date;

public class JunkRoutines {
   /**
    * Always ends in a RuntimeException carrying the caught Exception as its cause; rethrowSnag,
    * rethrowRupture, rethrowTangle, rethrowJam and rethrowSnap are built the same way.
    */
   void rethrowClash() {
      try {
         throw new Exception("Failed");
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Prints Hello on its own line for any args value.
    */
   public static void printHelloTenth(String[] args) {
      System.out.println("Hello");
   }

   void rethrowSnag() {
      try {
         throw new Exception("Failed");
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Each call allocates a new Date for the current millisecond; currentDateFresh and
    * currentDateLatch match it.
    */
   Date currentDateWrap() {
      return new Date();
   }

   /**
    * Empty loop run ten times; spinStep, spinSwing and spinMark are the same.
    */
   void spinHold() { for (int i = 0; i < 10; i++) {} }

   /**
    * t holds only the first reading, and both conditions take new readings, so if t is 2000 and
    * the next two reads are 1999 and anything, the backwards message prints. checkClockPause and
    * checkClockWindow repeat this logic.
    */
   void checkClockTick() {
      long t = System.currentTimeMillis();
      if (System.currentTimeMillis() < t) {
         // Horrible possibility - time just went backwards
         System.out.println("Time travelling, woo hoo!");
      } else if (System.currentTimeMillis() == t) {
         System.out.println("Time stood still!");
      } else {
         System.out.println("Ok, time still moving forward");
      }
   }

   void spinStep() { for (int i = 0; i < 10; i++) {} }

   void spinSwing() { for (int i = 0; i < 10; i++) {} }

   void rethrowRupture() {
      try {
         throw new Exception("Failed");
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   public static void printHelloEleventh(String[] args) {
      System.out.println("Hello");
   }

   void rethrowTangle() {
      try {
         throw new Exception("Failed");
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   Date currentDateFresh() {
      return new Date();
   }

   void rethrowJam() {
      try {
         throw new Exception("Failed");
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   public static void printHelloTwelfth(String[] args) {
      System.out.println("Hello");
   }

   public static void printHelloThirteenth(String[] args) {
      System.out.println("Hello");
   }

   Date currentDateLatch() {
      return new Date();
   }

   void checkClockPause() {
      long t = System.currentTimeMillis();
      if (System.currentTimeMillis() < t) {
         // Horrible possibility - time just went backwards
         System.out.println("Time travelling, woo hoo!");
      } else if (System.currentTimeMillis() == t) {
         System.out.println("Time stood still!");
      } else {
         System.out.println("Ok, time still moving forward");
      }
   }

   void checkClockWindow() {
      long t = System.currentTimeMillis();
      if (System.currentTimeMillis() < t) {
         // Horrible possibility - time just went backwards
         System.out.println("Time travelling, woo hoo!");
      } else if (System.currentTimeMillis() == t) {
         System.out.println("Time stood still!");
      } else {
         System.out.println("Ok, time still moving forward");
      }
   }

   void rethrowSnap() {
      try {
         throw new Exception("Failed");
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   void spinMark() { for (int i = 0; i < 10; i++) {} }
}
