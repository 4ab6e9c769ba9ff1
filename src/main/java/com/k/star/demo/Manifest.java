/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.k.star.demo;

public final class Manifest {
    public final static class permission {
        public static final String bridge = "com.k.star.pu.andpermission.bridge";
    }
}
