/*
 * Collects independent helpers with no fields, so nothing carries over from one call to the next.
 * The clock checks compare fresh System.currentTimeMillis reads with a saved one and print one of
 * three lines. The rethrow methods turn a checked Exception into a RuntimeException. The date
 * methods hand back the current time, the spin methods run a ten-step empty loop, and the static
 * methods print a greeting.
 */
package app.timing.probe;

import java.util.Date;

public class FailureSimulator {
   /**
    * Branch choice rests on three reads: t, then one for the less-than test, then one for the
    * equality test. Reads of 500, 500 and 500 print the standstill message; 500, 500 and 502 fall
    * through to the forward message.
    */
   void checkClockNow() {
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
    * Ten iterations of an empty body; spinRound, spinTurn, spinLoop and spinTick are copies.
    */
   void spinOnce() { for (int i = 0; i < 10; i++) {} }

   void checkClockNext() {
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

   void checkClockLatest() {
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

   void spinRound() { for (int i = 0; i < 10; i++) {} }

   void spinTurn() { for (int i = 0; i < 10; i++) {} }

   /**
    * Throws and catches its own checked Exception, then wraps it, so a caller always receives a
    * RuntimeException with the Failed exception as cause and no checked exception to declare.
    */
   void rethrowFailure() {
      try {
         throw new Exception("Failed");
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   void spinLoop() { for (int i = 0; i < 10; i++) {} }

   void checkClockSoon() {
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

   void rethrowProblem() {
      try {
         throw new Exception("Failed");
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   void spinTick() { for (int i = 0; i < 10; i++) {} }

   void checkClockEarlier() {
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
    * A fresh Date per call, set to the moment of construction; currentDateFirst and
    * currentDateLast behave the same.
    */
   Date currentDateOffset() {
      return new Date();
   }

   void rethrowIssue() {
      try {
         throw new Exception("Failed");
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   Date currentDateFirst() {
      return new Date();
   }

   Date currentDateLast() {
      return new Date();
   }

   void rethrowCrash() {
      try {
         throw new Exception("Failed");
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   void rethrowError() {
      try {
         throw new Exception("Failed");
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Static, so it is callable without an instance; it prints Hello regardless of args, including
    * null.
    */
   public static void printHelloFirst(String[] args) {
      System.out.println("Hello");
   }

   public static void printHelloSecond(String[] args) {
      System.out.println("Hello");
   }
}
