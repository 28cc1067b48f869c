/*
 * Independent helpers with no shared fields. The clock checks print a message picked by comparing
 * later System.currentTimeMillis reads with one saved reading. The rethrow methods convert a
 * checked Exception into a RuntimeException, the date methods return the current time, the spin
 * methods loop ten times doing nothing, and two static methods print a greeting.
 */
package app.timing.probe;

import java.util.Date;

public class MixedUtilities {
   /**
    * Three reads decide the message: t, one for the backwards test and one for the equality test.
    * Reads of 700, 701 and 701 skip both tests and print the forward message, since the third read
    * differs from t.
    */
   void checkClockFirst() {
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

   /**
    * Ten empty iterations with no side effects; spinDelay, spinHold and spinFlux are identical.
    */
   void spinRepeat() { for (int i = 0; i < 10; i++) {} }

   /**
    * Never completes normally: the caught Exception becomes the cause of a new RuntimeException,
    * so callers handle it as unchecked. The other rethrow methods here do the same.
    */
   void rethrowBreak() {
      try {
         throw new Exception("Failed");
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   void spinDelay() { for (int i = 0; i < 10; i++) {} }

   void checkClockSecond() {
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

   void spinHold() { for (int i = 0; i < 10; i++) {} }

   void rethrowTrouble() {
      try {
         throw new Exception("Failed");
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   void rethrowFault() {
      try {
         throw new Exception("Failed");
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   void checkClockMid() {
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

   void rethrowGlitch() {
      try {
         throw new Exception("Failed");
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Returns a new Date per call, stamped at creation; currentDateSecond, currentDateShot,
    * currentDateBatch and currentDateEnd match.
    */
   Date currentDateSample() {
      return new Date();
   }

   Date currentDateSecond() {
      return new Date();
   }

   Date currentDateShot() {
      return new Date();
   }

   Date currentDateBatch() {
      return new Date();
   }

   void rethrowFaulting() {
      try {
         throw new Exception("Failed");
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   void rethrowMishap() {
      try {
         throw new Exception("Failed");
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   Date currentDateEnd() {
      return new Date();
   }

   void spinFlux() { for (int i = 0; i < 10; i++) {} }

   /**
    * Prints Hello for any args; printHelloFourth is the same.
    */
   public static void printHelloThird(String[] args) {
      System.out.println("Hello");
   }

   public static void printHelloFourth(String[] args) {
      System.out.println("Hello");
   }
}
