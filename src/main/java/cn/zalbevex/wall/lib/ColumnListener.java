/*
 * Declares no methods; MultiColumnListView only stores one in its columnListener field.
 */
package cn.zalbevex.wall.lib;

public interface ColumnListener {}
