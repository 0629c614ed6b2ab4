// Stand-in for the crash SDK (not served here): only what aa calls, handed on to protobuf-java.
package com.crashlytics.android.core;

import com.google.protobuf.ByteString;

/**
 * An immutable byte string.
 */
final class b {
    final ByteString bytes;

    b(ByteString bytes) {
        this.bytes = bytes;
    }

    /** The UTF-8 bytes of text. */
    static b a(String text) {
        return new b(ByteString.copyFromUtf8(text));
    }
}
