// Stand-in for Fast Android Networking's com.androidnetworking.common.Priority (not served by
// Maven Central): queued requests run in order of priority.
package com.androidnetworking.common;

public enum Priority {
    /**
     * The library also has LOW and IMMEDIATE.
     */
    MEDIUM, HIGH
}
