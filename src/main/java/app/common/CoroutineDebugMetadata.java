package app.common;

/**
 * Debug metadata of a compiled coroutine continuation (kotlin.coroutines.jvm.internal.DebugMetadata under
 * this name): c = the class, f = the source file, l = the line numbers of the suspension points, m = the
 * method.
 */
@interface CoroutineDebugMetadata {
    String c();

    String f();

    int[] l();

    String m();
}
