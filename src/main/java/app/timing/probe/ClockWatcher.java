/*
 * A grab bag of small routines that share no fields, so they pass no state between calls and can
 * run in any order. The clock checks read System.currentTimeMillis and print one of three
 * messages. The date methods return the current instant. throwWrapped always ends in an unchecked
 * exception. The spin methods run a fixed loop, and the static print methods write a greeting to
 * standard output.
 */
package app.timing.probe;

import java.util.Date;

public class ClockWatcher {
    /**
     * Only the first read is kept in t; each condition below reads the clock again, so three
     * separate reads pick the message. For example, with t = 1000, a second read of 1000 passes
     * over the first branch, and a third read of 1001 then lands in the last one.
     */
    void checkClockOrder() {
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
     * Same body as checkClockOrder, so the same three-read rule picks the message; checkClockAgain
     * and checkClockLast repeat it too.
     */
    void checkClockSteady() {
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

    void checkClockAgain() {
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

    void checkClockLast() {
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
     * Each call builds a new Date fixed at the moment of construction, to the millisecond, so no
     * two callers share a mutable instance; the five date methods below work the same way.
     */
    Date currentDate() {
        return new Date();
    }

    Date currentDateLocal() {
        return new Date();
    }

    Date currentDateExtra() {
        return new Date();
    }

    Date currentDateStamp() {
        return new Date();
    }

    Date currentDateSnapshot() {
        return new Date();
    }

    Date currentDateMarker() {
        return new Date();
    }

    /**
     * Never returns normally: the checked Exception is caught at once and rethrown as a
     * RuntimeException with it as cause, so callers need no throws clause; the outer message reads
     * java.lang.Exception: Failed.
     */
    void throwWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs i from 0 to 9 with an empty body and touches no state; spinWait and spinPause are the
     * same.
     */
    void spinIdle() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void spinWait() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void spinPause() {
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * Prints Hello and a line break; the output is the same for any args, empty or null, since the
     * array is never dereferenced.
     */
    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    public static void printGreeting(String[] args) {
        System.out.println("Hello");
    }

    public static void printSalute(String[] args) {
        System.out.println("Hello");
    }

    public static void printWelcome(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloAlt(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloThird(String[] args) {
        System.out.println("Hello");
    }

}
