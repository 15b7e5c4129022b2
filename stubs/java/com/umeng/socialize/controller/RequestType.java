// Stand-in for the outside Umeng social SDK, which no package registry serves.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
