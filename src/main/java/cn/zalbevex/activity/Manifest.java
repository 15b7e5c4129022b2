/*
 * Holds one custom permission name as a public string constant.
 */
package cn.zalbevex.activity;

public final class Manifest {
    public static final class permission {
        public static final String GetuiService="getui.permission.GetuiService";
    }
}
