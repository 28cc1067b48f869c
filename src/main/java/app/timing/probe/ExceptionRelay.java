/*
 * More stateless routines of the same kinds: a ten-pass loop, current-time Date factories, a run
 * of methods that each throw a RuntimeException wrapping a checked Exception, two three-way clock
 * comparisons, and static greeting printers. With no fields, the order of calls does not matter.
 */
package app.timing.probe;

import java.util.Date;

public class ExceptionRelay {
   /**
    * Loop of ten passes with nothing in its body; spinFlux below matches it.
    */
   void spinBurst() { for (int i = 0; i < 10; i++) {} }

   /**
    * Returns a new Date for the instant of the call; currentDateTrail, currentDatePatch and
    * currentDateBlock are the same.
    */
   Date currentDateHold() {
      return new Date();
   }

   /**
    * The try block throws straight into its own catch, so every call leaves with a
    * RuntimeException whose getCause() is the Exception with message Failed; the other rethrow
    * methods here share this body.
    */
   void rethrowLeak() {
      try {
         throw new Exception("Failed");
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * The clock is read afresh for each test, so the "stood still" case needs a second read below t
    * to fail and a third read equal to t.
    */
   void checkClockPrior() {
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

   Date currentDateTrail() {
      return new Date();
   }

   void rethrowHitch() {
      try {
         throw new Exception("Failed");
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   Date currentDatePatch() {
      return new Date();
   }

   void rethrowSlip() {
      try {
         throw new Exception("Failed");
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   void rethrowStall() {
      try {
         throw new Exception("Failed");
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   Date currentDateBlock() {
      return new Date();
   }

   void rethrowCollapse() {
      try {
         throw new Exception("Failed");
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   void checkClockRound() {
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

   void rethrowDrop() {
      try {
         throw new Exception("Failed");
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Writes Hello to standard output whatever args holds; the later static print methods do the
    * same.
    */
   public static void printHelloFourth(String[] args) {
      System.out.println("Hello");
   }

   void spinFlux() { for (int i = 0; i < 10; i++) {} }

   public static void printHelloFifth(String[] args) {
      System.out.println("Hello");
   }

   public static void printHelloSixth(String[] args) {
      System.out.println("Hello");
   }

   public static void printHelloSeventh(String[] args) {
      System.out.println("Hello");
   }

   public static void printHelloEighth(String[] args) {
      System.out.println("Hello");
   }

   public static void printHelloNinth(String[] args) {
      System.out.println("Hello");
   }
}
