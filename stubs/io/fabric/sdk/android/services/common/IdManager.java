// Stand-in for the crash SDK's host library (not served here): only what aa calls.
package io.fabric.sdk.android.services.common;

/**
 * The kinds of device id a crash record names, each with its field value in the record.
 */
public class IdManager {
    public enum DeviceIdentifierType {
        ANDROID_ID(1),
        INSTALLATION_ID(2);

        public final int protobufIndex;

        DeviceIdentifierType(int protobufIndex) {
            this.protobufIndex = protobufIndex;
        }
    }
}
