package throwableutil;

import runtime.Checks;

import java.lang.reflect.Method;

/**
 * Looks up Throwable.addSuppressed(Throwable) once at class load; the field stays null if it is
 * not found.
 */
public abstract class ThrowableSuppression {
    public static final Method addSuppressedMethod;

    static {
        Object obj;
        Method[] methods = Throwable.class.getMethods();
        Checks.checkNotNull(methods);
        int length = methods.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                obj = null;
                break;
            }
            Method method = methods[i];
            if (Checks.areEqual(method.getName(), "addSuppressed")) {
                Class[] parameterTypes = method.getParameterTypes();
                Checks.checkExpressionValue(parameterTypes, "getParameterTypes(...)");
                // Requires exactly one parameter of type Throwable, so other overloads do not
                // match.
                if (parameterTypes.length == 1 && Checks.areEqual(parameterTypes[0], Throwable.class)) {
                    obj = method;
                    break;
                }
            }
            i++;
        }
        addSuppressedMethod = (Method) obj;
        // Looks for getSuppressed; the result is not kept.
        for (Method candidate : methods) {
            if (Checks.areEqual(candidate.getName(), "getSuppressed")) {
                break;
            }
        }
    }
}
