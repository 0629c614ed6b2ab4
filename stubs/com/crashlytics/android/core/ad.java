// Stand-in for the crash SDK (not served here): only what aa calls.
package com.crashlytics.android.core;

/**
 * A trimmed throwable: a the message, b the class name, c the stack, d the cause.
 */
final class ad {
    final String a;
    final String b;
    final StackTraceElement[] c;
    final ad d;

    ad(Throwable throwable) {
        a = throwable.getLocalizedMessage();
        b = throwable.getClass().getName();
        c = throwable.getStackTrace();
        d = throwable.getCause() == null ? null : new ad(throwable.getCause());
    }
}
