/*
 * Runs every declared method of five probe classes, one shared instance per class, and checks each
 * by the prefix of its name. Each call's standard output is caught in a buffer that is cleared
 * first, so the text checked belongs to that call alone. A thrown exception is unwrapped and
 * checked as the result. Methods named print, checkClock, currentDate, rethrow or throw have their
 * own check, and any other name must start with spin.
 */
package app.timing.probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Date;

/** Calls every probe method, each checked by the kind its name gives. */
public class ProbesTest {
    private static final Class<?>[] PROBES =
            {ClockWatcher.class, ExceptionRelay.class, FailureSimulator.class, JunkRoutines.class, MixedUtilities.class};

    @Test
    public void everyProbeDoesWhatItsNameSays() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        for (Class<?> probe : PROBES) {
            // Each probe class needs a no-argument constructor, and static methods are called with
            // a null target instead.
            Object instance = probe.getDeclaredConstructor().newInstance();
            for (Method method : probe.getDeclaredMethods()) {
                String name = method.getName();
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                // A one-parameter method gets an empty String array, as a main method would; any
                // other method gets no arguments.
                Object[] args = method.getParameterCount() == 1 ? new Object[]{new String[0]} : new Object[0];
                // Taken before the call so that a date returned by the call can be checked to fall
                // inside it.
                long before = System.currentTimeMillis();
                Object result;
                printed.reset();
                // Autoflush makes println reach the buffer at once.
                System.setOut(new PrintStream(printed, true));
                try {
                    result = method.invoke(isStatic ? null : instance, args);
                } catch (InvocationTargetException e) {
                    // The exception the method threw becomes the result, so the throw and rethrow
                    // checks can look at it.
                    result = e.getCause();
                } finally {
                    // Restored in finally so that a failing call leaves output going to the
                    // console.
                    System.setOut(out);
                }
                String text = printed.toString().trim();
                if (name.startsWith("print")) {
                    assertTrue(name, isStatic && Modifier.isPublic(method.getModifiers()));
                    assertEquals(name, "Hello", text);
                } else if (name.startsWith("checkClock")) {
                    assertTrue(name + ": " + text, Arrays.asList("Time travelling, woo hoo!", "Time stood still!",
                            "Ok, time still moving forward").contains(text));
                } else if (name.startsWith("currentDate")) {
                    long time = ((Date) result).getTime();
                    assertTrue(name, time >= before && time <= System.currentTimeMillis());
                } else if (name.startsWith("rethrow") || name.startsWith("throw")) {
                    // The class must be exactly RuntimeException, not a subclass, and its cause
                    // must carry the message.
                    assertEquals(name, RuntimeException.class, result.getClass());
                    assertEquals(name, "Failed", ((Throwable) result).getCause().getMessage());
                } else {
                    assertTrue(name, name.startsWith("spin"));
                    // A void method invoked by reflection returns null, so a spin method must end
                    // normally and return nothing.
                    assertNull(name, result);
                }
            }
        }
    }
}
