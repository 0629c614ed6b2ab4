// Stand-in for the crash SDK (not served here): only what aa calls, and the way to add a line.
package com.crashlytics.android.core;

import com.google.protobuf.ByteString;

/**
 * A crash session's log.
 */
final class q {
    private final StringBuilder lines = new StringBuilder();

    /** Adds one line to the log. */
    void a(String line) {
        lines.append(line).append('\n');
    }

    /** The log's bytes; null when there are none. */
    ByteString a() {
        return lines.length() == 0 ? null : ByteString.copyFromUtf8(lines.toString());
    }

    /** Clears the log. */
    void b() {
        lines.setLength(0);
    }
}
