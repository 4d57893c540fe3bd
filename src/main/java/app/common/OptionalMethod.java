/*
 * Looks up a public method by name, parameter types and an optional required return type on an
 * object's runtime class, then calls it by reflection. invokeOptional requires the method and
 * fails with an AssertionError when it is absent. invokeOptionalVoid does nothing when the method
 * is absent. Both build on findMethod.
 */
package app.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.net.ssl.SSLSocket;

class OptionalMethod<T> {
   /**
    * Required return type; null accepts any return type.
    */
   public final Class returnType;
   public final String name;
   public final Class[] parameterTypes;

   public OptionalMethod(Class<?> returnType, String name, Class... parameterTypes) {
      this.returnType = returnType;
      this.name = name;
      this.parameterTypes = parameterTypes;
   }

   // Returns the public method with the expected return type, or null when there is none.
   public final Method findMethod(Class clazz) {
      Method method = null;
      String name = this.name;
      // With no name, no lookup is done and null is returned.
      if (name != null) {
         Method candidate;
         try {
            // getMethod searches public methods, including inherited ones; the modifier check is a
            // second guard on that.
            candidate = clazz.getMethod(name, this.parameterTypes);
            if ((candidate.getModifiers() & Modifier.PUBLIC) == 0) {
               candidate = null;
            }
         } catch (NoSuchMethodException e) {
            candidate = null;
         }

         if (candidate != null) {
            Class returnType = this.returnType;
            // For example, with returnType byte[].class and a method returning String, the check
            // fails and null is returned even though the method exists.
            if (returnType != null && !returnType.isAssignableFrom(candidate.getReturnType())) {
               return method;
            }
         }

         method = candidate;
      }
      return method;
   }

   public final Object invokeOptional(Object target, Object... args) {
      // The lookup uses the target's runtime class; a null target throws NullPointerException
      // here.
      Method method = this.findMethod(target.getClass());
      if (method == null) {
         String name = this.name;
         throw new AssertionError("Method " + name + " not supported for object " + target);
      } else {
         try {
            return method.invoke(target, args);
         } catch (IllegalAccessException e) {
            AssertionError error = new AssertionError("Unexpectedly could not call: " + method);
            error.initCause(e);
            throw error;
         } catch (InvocationTargetException e) {
            // Rethrows the InvocationTargetException itself, not its cause, without declaring it.
            throw sneakyThrow(e);
         }
      }
   }

   public final void invokeOptionalVoid(SSLSocket socket, Object... args) {
      Method method = this.findMethod(socket.getClass());
      // A missing method makes this a silent no-op.
      if (method != null) {
         try {
            method.invoke(socket, args);
         } catch (IllegalAccessException e) {
            ;
         } catch (InvocationTargetException e) {
            Throwable target = e.getTargetException();
            // Unchecked exceptions from the method pass through as they are; checked exceptions
            // and Errors are wrapped in an AssertionError with the original as its cause.
            if (target instanceof RuntimeException) {
               throw (RuntimeException)target;
            } else {
               AssertionError error = new AssertionError("Unexpected exception");
               error.initCause(target);
               throw error;
            }
         }
      }
   }

   // Rethrows a checked exception without declaring it.
   private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
      // The cast is erased at runtime, so any throwable passes through unchecked.
      throw (E) thrown;
   }
}
