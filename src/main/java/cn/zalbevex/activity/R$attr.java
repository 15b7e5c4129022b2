/*
 * Declares no attribute ids; the class has no members at all.
 */
package cn.zalbevex.activity;

public final class R$attr {
}
