// Stand-in for the outside Umeng common SDK's log switch, which no package registry serves. The
// flag is only kept; nothing else reads it.
package com.umeng.common;

public class Log {

	public static boolean LOG = false;
}
