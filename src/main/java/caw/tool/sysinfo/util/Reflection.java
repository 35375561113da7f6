/*
 * Names the calling method for log lines by walking a fresh stack trace. It counts only frames
 * that are not native, not in Log, and not reflection or method-handle plumbing. getCallerClass
 * turns the chosen frame into "SimpleClass.method", or "" when the stack is too short.
 */
package caw.tool.sysinfo.util;

public class Reflection {

    public static String getCallerClass(int frameCount) {
        if (frameCount < 0) {
            throw new IndexOutOfBoundsException(Integer.toString(frameCount));
        }
        // Counted frame 0 is getEquivalentStackTraceElement and frame 1 is this method. So
        // getCallerClass(1), called from Log, lands on counted frame 2, the first frame outside
        // Log, which is the code that called log.
        StackTraceElement stackElement = getEquivalentStackTraceElement(frameCount + 1);
        if (stackElement == null) {
            return "";
        } else {
            return getSimpleName(stackElement.getClassName()) + "." + stackElement.getMethodName();
        }
    }
    
    private static String getSimpleName(String className) {
        if (className == null || className.isEmpty()) {
            return "";
        }

        return className.substring(className.lastIndexOf(".") + 1);
    }
    
    static StackTraceElement getEquivalentStackTraceElement(int equivIndex) {
        StackTraceElement[] elements = new Throwable().getStackTrace();
        int i = 0;

        for (StackTraceElement element : elements) {
            if (isValid(element)) {
                if (i == equivIndex) {
                    return element;
                }
                i++;
            }
        }
        return null;
    }

    private static boolean isValid(StackTraceElement element) {
        if (element.isNativeMethod()) {
            return false;
        }

        final String name = element.getClassName();

        if (name.equals("caw.tool.sysinfo.util.Log")) {
            return false;
        }

        if (name.startsWith("sun.reflect.")) {
            return false;
        }

        final String mname = element.getMethodName();
        // Any method named newInstance is skipped whatever its class, as are invoke methods of
        // java.lang.reflect classes.
        if ((name.startsWith("java.lang.reflect.") && mname.equals("invoke"))
                || mname.equals("newInstance")) {
            return false;
        }

        if (name.equals("java.lang.Class") && mname.equals("newInstance")) {
            return false;
        }

        if (name.equals("java.lang.invoke.MethodHandle") && mname.startsWith("invoke")) {
            return false;
        }

        return true;
    }
    
    private Reflection() {
	}

}
