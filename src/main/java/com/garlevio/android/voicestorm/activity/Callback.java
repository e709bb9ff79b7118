package com.garlevio.android.voicestorm.activity;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A call of a method by name that can travel in an Intent or a Bundle: the method is looked up
 * on the target when invoked, so the target may have been recreated in between.
 */
public abstract class Callback implements Parcelable {
    protected final String methodName;

    protected Callback(String methodName) {
        this.methodName = methodName;
    }

    protected abstract Object getTarget(Activity activity);

    /** The arguments every later invoke passes first, before its own (alone: a retry of the same call). */
    private transient Object[] arguments;

    public Callback withArguments(Object... arguments) {
        this.arguments = arguments;
        return this;
    }

    /**
     * Calls the named method of the target with as many parameters as args (after the
     * arguments set by withArguments); false when the target or such a method is missing.
     */
    public boolean invoke(Activity activity, Object... args) {
        if (arguments != null) {
            Object[] all = new Object[arguments.length + args.length];
            System.arraycopy(arguments, 0, all, 0, arguments.length);
            System.arraycopy(args, 0, all, arguments.length, args.length);
            args = all;
        }
        Object target = getTarget(activity);
        if (target == null) {
            return false;
        }
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                    try {
                        method.setAccessible(true);
                        method.invoke(target, args);
                        return true;
                    } catch (InvocationTargetException e) {
                        Log.e("Callback", "invoke " + methodName, e.getCause());
                        return true;
                    } catch (ReflectiveOperationException e) {
                        Log.e("Callback", "invoke " + methodName, e);
                        return false;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(methodName);
    }
}
