/*
 * Names a method to call by reflection on every object in the app's TargetRegistry, with arguments
 * that accumulate through withArgs. dispatchTo looks the method up by name on each target's own
 * class and posts each call to the main thread, so dispatch returns before any target runs.
 * Because it is Parcelable, the name and the collected arguments can travel in a Bundle or Intent
 * and be dispatched later.
 */
package com.garlevio.android.voicestorm;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class TargetCallback implements Parcelable {
    /**
     * Bound to the main looper, so every invocation runs on the UI thread, whichever thread
     * dispatches.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until withArgs is first called; Method.invoke takes a null array as no arguments.
     */
    private Object[] args;
    private String methodName;

    public TargetCallback(String methodName) {
        this.methodName = methodName;
    }

    /**
     * Adds the target to the registry once, since contains guards against duplicates. The returned
     * callback does not hold the target; dispatch reaches every registered one.
     */
    public static TargetCallback forTarget(Object target, String methodName) {
        TargetRegistry targetRegistry = VoiceStormApp.getInstance().getTargetRegistry();
        if (!targetRegistry.contains(target)) {
            targetRegistry.register(target);
        }
        return create(methodName);
    }

    public static TargetCallback create(String methodName) {
        return new TargetCallback(methodName);
    }

    private static Object[] concatArgs(Object[] first, Object[] second) {
        // A null array counts as empty: [a] and [b, c] give [a, b, c], and null with null gives an
        // empty array.
        int length = first != null ? first.length : 0;
        int secondLength = second != null ? second.length : 0;
        Object[] result = new Object[(length + secondLength)];
        if (length > 0) {
            System.arraycopy(first, 0, result, 0, length);
        }
        if (secondLength > 0) {
            System.arraycopy(second, 0, result, length, secondLength);
        }
        return result;
    }

    private static String describeCall(Method method, Object[] args, Object target) {
        return "invoking method " + method.toString() + " with actual args " + Arrays.toString(args) + " on target " + target;
    }

    @Nullable
    public static Method findMethod(Class<?> type, @NonNull String methodName) {
        // getDeclaredMethods covers only this class, not its superclasses, and returns methods in
        // no fixed order, so with overloads of one name, any one of them may be picked.
        Method[] declaredMethods = type.getDeclaredMethods();
        for (int i = 0; i < declaredMethods.length; i++) {
            Method method = declaredMethods[i];
            if (methodName.equals(method.getName())) {
                return method;
            }
        }
        return null;
    }

    public static boolean fire(String methodName, Object... args) {
        // Uses the app-wide registry, so VoiceStormApp.onCreate must have set the instance first.
        return new TargetCallback(methodName).dispatch(VoiceStormApp.getInstance().getTargetRegistry(), args);
    }

    // Invokes the method on the main thread; reflection failures are only logged.
    private static void invokeOnMain(Object target, Method method, Object[] args) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A mismatch between args and the method's parameter count or types is caught
                    // as IllegalArgumentException; an exception thrown inside the target arrives
                    // wrapped in InvocationTargetException.
                    method.invoke(target, args);
                } catch (IllegalAccessException e) {
                    Log.e("TargetCallback", "IllegalAccessException: " + TargetCallback.describeCall(method, args, target), e);
                } catch (IllegalArgumentException e) {
                    Log.e("TargetCallback", "IllegalArgumentException: " + TargetCallback.describeCall(method, args, target), e);
                } catch (InvocationTargetException e) {
                    Log.e("TargetCallback", "InvocationTargetException: " + TargetCallback.describeCall(method, args, target), e);
                }
            }
        });
    }

    private boolean invokeOn(Object target) {
        Method method = findMethod(target.getClass(), this.methodName);
        if (method == null) {
            return false;
        }
        // Lets private methods on the target be called as well.
        method.setAccessible(true);
        invokeOnMain(target, method, this.args);
        return true;
    }

    public TargetCallback withArgs(Object... args) {
        // The first call keeps the passed array itself and later calls append: withArgs(1) then
        // withArgs(2, 3) leaves [1, 2, 3].
        if (this.args == null) {
            this.args = args;
        } else {
            this.args = concatArgs(this.args, args);
        }
        return this;
    }

    public Object[] getArgs() {
        return this.args;
    }

    public String getMethodName() {
        return this.methodName;
    }

    public boolean dispatch(TargetRegistry targetRegistry, Object... args) {
        // Arguments add to those already collected, so calling dispatch twice on one callback
        // passes the first call's arguments again, followed by the new ones.
        withArgs(args);
        return dispatchTo(targetRegistry);
    }

    // Returns true if at least one registered target declared the method.
    public boolean dispatchTo(TargetRegistry targetRegistry) {
        boolean invokedAny = false;
        for (Object next : targetRegistry) {
            // Null entries are skipped; each target that declares the method gets its own posted
            // call.
            if (next != null && invokeOn(next)) {
                invokedAny = true;
            }
        }
        return invokedAny;
    }

    @Override
    public String toString() {
        return "TargetCallback: " + getMethodName() + ", " + Arrays.toString(getArgs());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.methodName);
        // Every element must be a type Parcel can write, or writeArray throws while writing.
        parcel.writeArray(this.args);
    }

    private TargetCallback(Parcel parcel) {
        this.methodName = parcel.readString();
        // Read in the order written; the class loader is used to recreate Parcelable elements in
        // the array.
        this.args = parcel.readArray(TargetCallback.class.getClassLoader());
    }

    public static final Parcelable.Creator<TargetCallback> CREATOR = new Parcelable.Creator<TargetCallback>() {
        @Override
        public TargetCallback createFromParcel(Parcel parcel) {
            return new TargetCallback(parcel);
        }

        @Override
        public TargetCallback[] newArray(int size) {
            return new TargetCallback[size];
        }
    };
}
