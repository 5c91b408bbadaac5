// Stand-in for the native engine (C++, not rebuilt): the shadows below take the Java layer's
// native calls, and this keeps each one in order, with its pointer and arguments, and logs it.
package stubs.engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class NativeCalls {
    public record Call(String method, long ptr, List<Object> args) {
        @Override
        public String toString() {
            return method + "(" + ptr + (args.isEmpty() ? "" : ", " + args) + ")";
        }
    }

    public static final List<Call> sCalls = new ArrayList<>();

    static void Add(String method, long ptr, Object... args) {
        Call call = new Call(method, ptr, Arrays.asList(args));
        sCalls.add(call);
        Log.i("NativeEngine", call.toString());
    }
}
