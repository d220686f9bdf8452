/*
 * Serves as the view for presenter tests: as() wraps this handler in a dynamic proxy of a callback
 * interface, and each interface call is appended to calls as its method name followed by its
 * arguments. The optional also handler then sees the same call, so a test can react to it, for
 * example by starting the next request. await pumps Robolectric's main looper until the wanted
 * number of calls has arrived.
 */
package iptv.player.core.presenter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A view that records the callbacks it gets on the main thread, as "name" plus arguments. */
public class Recorder implements InvocationHandler {

    public final List<Object[]> calls = new ArrayList<>();
    public InvocationHandler also;

    @SuppressWarnings("unchecked")
    public <T> T as(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // equals, hashCode and toString run on the recorder itself; they are not recorded, and
        // they do not return null, which could not be unboxed to hashCode's int.
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        // args is null for a method with no parameters, so the array then holds only the name.
        Object[] call = new Object[1 + (args == null ? 0 : args.length)];
        call[0] = method.getName();
        if (args != null) {
            System.arraycopy(args, 0, call, 1, args.length);
        }
        calls.add(call);
        if (also != null) {
            also.invoke(proxy, method, args);
        }
        // Returns null, which is correct for the void callbacks these interfaces declare.
        return null;
    }

    /** Runs the main looper until count callbacks came (at most 10 s); returns the last one. */
    public Object[] await(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (calls.size() < count && System.currentTimeMillis() < end) {
            // idle() runs the tasks queued on the main looper, where the callbacks are delivered;
            // the sleep gives background network work time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (calls.size() < count) {
            throw new AssertionError("Only " + calls.size() + " of " + count + " callbacks came");
        }
        // count is a running total over the recorder's whole life: await(2) returns the second
        // call ever recorded, not the second call after the last await.
        return calls.get(count - 1);
    }
}
